/*
 * Turns the server's XML replies into the SDK's beans. Each parser parses the bytes into a DOM and
 * reads errCode from the root. Only when errCode is 0 does it copy attributes, by reflection
 * through fill, into a bean, a map or new list items. parseResult serves replies with one <result>
 * element and parseList those with repeated elements; fill also descends into the <subDevice>
 * children of a SmartDevice. Any exception on the way, from bad XML, a non-numeric errCode or a
 * value that doesn't fit a field, becomes BSDK_ERROR_DATA.
 */
package com.ixralin.xml;

import com.ixralin.base.FentaLiaConstants;
import com.ixralin.bean.AppVersionBean;
import com.ixralin.bean.MQTTBean;
import com.ixralin.bean.ShareDeviceBean;
import com.ixralin.bean.ShareUserBean;
import com.ixralin.bean.SmartAppliance;
import com.ixralin.bean.SmartDevice;
import com.ixralin.bean.UserBean;
import com.ixralin.bean.WeatherBean;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the server's replies, <?xml ...?><response errCode="N">...</response>: errCode absent or 0
 * is success, the data is in attributes named as the bean's fields. Each parser returns the
 * errCode, or BSDK_ERROR_DATA when the reply can't be read, and fills its bean or list only on 0.
 */
public class SDKFunctions {

	public static int parseResultCode(byte[] data) {
		try {
			// A non-numeric errCode throws NumberFormatException here and is reported as
			// BSDK_ERROR_DATA, like malformed XML.
			return code(root(data));
		} catch (Exception e) {
			return FentaLiaConstants.BSDK_ERROR_DATA;
		}
	}

	/** <response><deviceList><device devSerial=".." ...><subDevice devSerial=".." .../></device></deviceList></response> */
	public static int parseDeviceList(byte[] data, List<SmartDevice> devices) {
		return parseList(data, "device", devices, SmartDevice.class);
	}

	/** The pairing report: one <device ...> element with its <subDevice> children; ip is the sender's address. */
	public static int parseDevice(byte[] data, SmartDevice device, String ip) {
		// Set before parsing, so the address stays on the device even when the report can't be
		// read.
		device.devIPAddress = ip;
		try {
			// The root element is the device itself. No errCode is checked here, so any readable
			// report returns 0.
			fill(device, root(data));
			return 0;
		} catch (Exception e) {
			return FentaLiaConstants.BSDK_ERROR_DATA;
		}
	}

	/** <response><result verCode="2" verName="1.1" downUrl="..."/></response> */
	public static int parseVersionInfo(byte[] data, AppVersionBean version) {
		return parseResult(data, version);
	}

	/** <response><result id="7" username=".." mobile=".." email=".." nickName=".."/></response> */
	public static int parseUserInfo(byte[] data, UserBean user) {
		return parseResult(data, user);
	}

	/** <response><result id="7" sessionId=".." sessionKey=".." dataKey=".." username=".." mobile=".."/></response> */
	public static int parseLoginInfo(byte[] data, String userName, String password, String appKey, UserBean user) {
		return parseResult(data, user);
	}

	/** <response><result bindKey="N"/></response>: the key, or null when the reply holds none. */
	public static String parseBindDeviceKey(byte[] data) {
		HashMap<String, String> result = new HashMap<String, String>();
		// The parse code is dropped: on a nonzero errCode or unreadable data the map stays empty
		// and the lookup gives null.
		parseResult(data, result);
		return result.get("bindKey");
	}

	/** <response><userList><user shareId=".." toUser=".." shareType="0" startDate=".." endDate=".."/></userList></response> */
	public static int parseMineShareList(byte[] data, List<ShareUserBean> users) {
		return parseList(data, "user", users, ShareUserBean.class);
	}

	/** The device list's form, each <device> with shareId, fromUser, shareType, startDate, endDate. */
	public static int parseOtherShareList(byte[] data, List<ShareDeviceBean> devices) {
		return parseList(data, "device", devices, ShareDeviceBean.class);
	}

	/** <response><result city=".." weather=".." temperature=".." .../></response>: every attribute. */
	public static int parseWeather(byte[] data, WeatherBean weather) {
		return parseResult(data, weather);
	}

	/** <response><result serverAddr="host:port" token=".." user=".." pwd=".."/></response> */
	public static int parseMQTT(byte[] data, MQTTBean mqtt) {
		return parseResult(data, mqtt);
	}

	private static Element root(byte[] data) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(data)).getDocumentElement();
	}

	private static int code(Element root) {
		String code = root.getAttribute("errCode");
		// getAttribute gives "" for an absent attribute, which counts as success; errCode="5"
		// gives 5.
		return code.length() == 0 ? 0 : Integer.parseInt(code);
	}

	/** Fills bean from the reply's first <result> element. */
	private static int parseResult(byte[] data, Object bean) {
		try {
			Element root = root(data);
			int code = code(root);
			// Only the first <result> is used. When there is none, item(0) is null, fill throws,
			// and a 0 reply comes back as BSDK_ERROR_DATA.
			if (code == 0)
				fill(bean, root.getElementsByTagName("result").item(0));
			return code;
		} catch (Exception e) {
			return FentaLiaConstants.BSDK_ERROR_DATA;
		}
	}

	/** Adds one new item of type to list for each element named tag. */
	private static <T> int parseList(byte[] data, String tag, List<T> list, Class<T> type) {
		try {
			Element root = root(data);
			int code = code(root);
			// Matches descendants at any depth, in document order, so items inside wrappers such
			// as <deviceList> are found; <subDevice> has its own tag and isn't among them.
			NodeList items = root.getElementsByTagName(tag);
			// On a nonzero code the loop doesn't run and the list stays as it was. Items are only
			// appended, never cleared, so entries already in the list are kept.
			for (int i = 0; code == 0 && i < items.getLength(); i++) {
				// The type needs a no-argument constructor; reflection failures land in the catch.
				T item = type.getDeclaredConstructor().newInstance();
				fill(item, items.item(i));
				// A failure on a later element returns BSDK_ERROR_DATA but leaves the items
				// already added in the list.
				list.add(item);
			}
			return code;
		} catch (Exception e) {
			return FentaLiaConstants.BSDK_ERROR_DATA;
		}
	}

	/**
	 * Copies each attribute of node into bean: a map takes it under its name, another bean into its
	 * int or String field of that name. A SmartDevice also gets its <subDevice> children.
	 */
	@SuppressWarnings("unchecked")
	private static void fill(Object bean, Node node) throws Exception {
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.item(i).getNodeName();
			String value = attributes.item(i).getNodeValue();
			// A map stores every attribute as text. A bean takes only attributes with a same-named
			// field, searched up through its superclasses so inherited fields are filled too; the
			// rest are ignored.
			if (bean instanceof Map)
				((Map<String, String>) bean).put(name, value);
			else
				for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass())
					for (Field field : c.getDeclaredFields())
						if (field.getName().equals(name)) {
							// Lets private fields be written.
							field.setAccessible(true);
							// Only int is converted: id="7" sets an int field to 7 and a String
							// field to "7". A non-number for an int, or a field of any other type,
							// throws; the caller then returns BSDK_ERROR_DATA with the fields
							// already set left set.
							field.set(bean, field.getType() == int.class ? Integer.valueOf(value) : value);
						}
		}
		if (bean instanceof SmartDevice) {
			// Searches all descendants, so <subDevice> elements nested at any depth land in this
			// one list, in document order; subDeviceList must already exist.
			NodeList subs = ((Element) node).getElementsByTagName("subDevice");
			for (int i = 0; i < subs.getLength(); i++) {
				SmartAppliance sub = new SmartAppliance();
				// Each sub-device gets the same attribute copy, matched against the fields of
				// SmartAppliance.
				fill(sub, subs.item(i));
				((SmartDevice) bean).subDeviceList.add(sub);
			}
		}
	}
}
