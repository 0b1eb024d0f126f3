/*
 * Feeds hand-written XML replies to the SDKFunctions parsers and checks the codes they return and
 * the beans they fill, plus a round trip of BaseDeviceObject through its own string form. Each
 * parser returns 0 on success, the reply's errCode when it is nonzero, and -17 for input that is
 * not XML or is null.
 */
package com.ixralin.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixralin.bean.AppVersionBean;
import com.ixralin.bean.SmartAppliance;
import com.ixralin.bean.SmartDevice;
import com.ixralin.protocol.device.BaseDeviceObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SDKFunctionsTest {

	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

	@Test
	public void deviceListWithSubDevice() {
		String xml = HEAD + "<response errCode=\"0\"><deviceList><device idx=\"1\" devSerial=\"GW01\" devName=\"gw\""
				+ " devType=\"108\" onLine=\"1\" devIPAddress=\"\" devServicePort=\"0\"><subDevice devSerial=\"M01\""
				+ " devBrand=\"4138\" onLine=\"1\" devBelong=\"0\"/></device></deviceList></response>";
		List<SmartDevice> devices = new ArrayList<SmartDevice>();
		// Each device element becomes a SmartDevice, and each subDevice inside it a SmartAppliance
		// in that device's subDeviceList.
		assertEquals(0, SDKFunctions.parseDeviceList(xml.getBytes(), devices));
		assertEquals(1, devices.size());
		SmartDevice device = devices.get(0);
		assertEquals("GW01", device.devSerial);
		assertEquals(108, device.devType);
		// An attribute missing from the element leaves the field null, here the gateway's brand.
		assertNull(device.devBrand);
		assertEquals(1, device.subDeviceList.size());
		SmartAppliance sub = device.subDeviceList.get(0);
		assertEquals("M01", sub.devSerial);
		assertEquals("4138", sub.devBrand);
		assertEquals(1, sub.onLine);
	}

	@Test
	public void versionReply() {
		String xml = HEAD + "<response><result verCode=\"2\" verName=\"1.1\" downUrl=\"/download/eMilk.apk\"/></response>";
		AppVersionBean version = new AppVersionBean();
		// A response with no errCode attribute still counts as success.
		assertEquals(0, SDKFunctions.parseVersionInfo(xml.getBytes(), version));
		assertEquals(2, version.getVerCode());
		assertEquals("/download/eMilk.apk", version.getDownUrl());
	}

	@Test
	public void errorReplies() {
		byte[] error = (HEAD + "<response errCode=\"1005\"><deviceList><device devSerial=\"X\"/></deviceList></response>").getBytes();
		List<SmartDevice> devices = new ArrayList<SmartDevice>();
		assertEquals(1005, SDKFunctions.parseResultCode(error));
		// The nonzero errCode is returned and the device element in the same reply is never added.
		assertEquals(1005, SDKFunctions.parseDeviceList(error, devices));
		assertTrue(devices.isEmpty());
		assertEquals(-17, SDKFunctions.parseVersionInfo("no xml".getBytes(), new AppVersionBean()));
		assertEquals(-17, SDKFunctions.parseResultCode(null));
	}

	@Test
	public void pairingReport() {
		String xml = HEAD + "<device devSerial=\"GW02\" devBrand=\"4138\" devType=\"108\"><subDevice devSerial=\"M02\""
				+ " devBrand=\"4138\"/></device>";
		SmartDevice device = new SmartDevice();
		// The pairing report is a bare device element with no response wrapper, and the address
		// argument is stored as the device's IP.
		assertEquals(0, SDKFunctions.parseDevice(xml.getBytes(), device, "127.0.0.1"));
		assertEquals("GW02", device.devSerial);
		assertEquals("127.0.0.1", device.devIPAddress);
		assertEquals("M02", device.subDeviceList.get(0).devSerial);
	}

	@Test
	public void deviceObjectXmlRoundTrip() {
		BaseDeviceObject device = new BaseDeviceObject();
		device.idx = 3;
		device.devType = 108;
		device.onLine = 1;
		device.devName = "milk";
		device.devSerial = "M03";
		device.devVersion = "1.0";
		device.devBrand = "4138";
		device.devModel = "EM1";
		device.devApcVer = "2";
		device.devParent = "GW03";
		BaseDeviceObject copy = new BaseDeviceObject();
		// The string from objectToString is read back by stringToObject into a fresh object, so
		// every field checked below must survive the trip.
		copy.stringToObject(device.objectToString());
		assertEquals(3, copy.idx);
		assertEquals(108, copy.devType);
		assertEquals(1, copy.onLine);
		assertEquals("milk", copy.devName);
		assertEquals("M03", copy.devSerial);
		assertEquals("1.0", copy.devVersion);
		assertEquals("4138", copy.devBrand);
		assertEquals("GW03", copy.devParent);
	}
}
