/*
 * Builds the requests for a remote HTTP service. Each request is a URL ending in a sign value,
 * sometimes with an XML body. registerParams, loginParams, logoutParams and sendParams return a
 * ParamsBean that holds the signed URL and, where there is one, the body, which may be
 * AES-encrypted. The methods that return byte[] only build XML bodies, which callers then pass to
 * sendParams as datas. Every method shares the appId and appKey given to the constructor. The sign
 * is computed from the URL text plus secret bytes, so the query string must not change after
 * signing.
 */
package com.ixralin.utils;

import com.ixralin.BasicSDK.AliFentaLiaSDK;
import com.ixralin.BasicSDK.AliFentaLiaSDK.HTTP_INNER_COMMAND;
import com.ixralin.bean.ParamsBean;
import com.ixralin.bean.UserBean;
import com.tool.Encrypt.AESEncrypt;
import com.tool.Encrypt.MD5;
import com.tool.Util.TimeUtils;
import com.tool.Util.XMLProduct;
import com.tool.bean.XMLBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AliParamsUtil {

	/**
	 * Goes into query strings and the registration body.
	 */
	private String appId;
	/**
	 * Never appears in a URL. It is only mixed into signatures and into AES key derivation.
	 */
	private String appKey;

	public AliParamsUtil(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	/**
	 * Registration uses no user id or session. The body is encrypted with a key derived from
	 * appKey and authCode, and the sign covers the URL, the encrypted body and appKey plus
	 * authCode.
	 */
	public ParamsBean registerParams(String username, String password,
			String type, String authMethod, String mobile, String email,
			String authCode) {
		/** 没有用户id 和 sessionId **/
		String urlAddr = AliFentaLiaSDK
				.getUrlLocation(HTTP_INNER_COMMAND.HTTP_REGISTER);

		// enc is fixed to "1" here, so the registration body is always encrypted.
		String urlParams = String
				.format("appId=%s&format=xml&enc=%s&authCode=%s&funName=registerUser&type=%s&stamp=%s",
						appId, "1", authCode, type, TimeUtils.getCurStampTime());
		String md5Pwd = MD5.getMD5String(password);
		// password1 is the MD5 of "username:password" with the literal "media" appended. For
		// example, user "bob" with password "pw" hashes "bob:pwmedia". resetPasswordByPhoneParams
		// builds newPassword1 the same way, so the two must change together.
		String md5Pwd1 = MD5.getMD5String(String.format(
				"%s:%s%s",
				username,
				password,
				"media"));

		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		list.add(new XMLBean("appId", appId));
		list.add(new XMLBean("username", username));
		list.add(new XMLBean("password", md5Pwd));
		list.add(new XMLBean("password1", md5Pwd1));
		list.add(new XMLBean("authMethod", authMethod));
		list.add(new XMLBean("mobile", mobile));
		list.add(new XMLBean("email", email));
		byte[] datas = XMLProduct.writeXml("registerUser", list);

		// The AES key is the first 16 characters of the MD5 string of appKey followed by authCode.
		// sendParams derives resetPwdByPhoneKey the same way.
		String keys = MD5.getMD5String(String.format("%s%s", appKey, authCode))
				.substring(0, 16);
		// Encryption runs before signing, so the sign covers the ciphertext, and the bean carries
		// the ciphertext.
		datas = AESEncrypt.encryptData(keys, datas, 0,
				datas.length);

		String url = String.format("%s?%s", urlAddr, urlParams);
		String registerAppKey = appKey + authCode;

		byte[] urlByte = url.getBytes();
		byte[] appKeyByte = registerAppKey.getBytes();
		// The signed buffer holds the URL bytes, then the encrypted body, then appKey+authCode.
		// For example, a 100-byte URL, a 48-byte body and a 20-byte key give 168 bytes, with the
		// body at offset 100 and the key at 148.
		byte[] signByte = new byte[urlByte.length + datas.length
				+ appKeyByte.length];
		System.arraycopy(urlByte, 0, signByte, 0, urlByte.length);
		System.arraycopy(datas, 0, signByte, urlByte.length, datas.length);
		System.arraycopy(appKeyByte, 0, signByte, datas.length
				+ urlByte.length, appKeyByte.length);

		// sign is appended last and is not part of the text it signs.
		String strUrl = String.format("%s?%s&sign=%s", urlAddr, urlParams,
				MD5.getMD5String(signByte));
		ParamsBean bean = new ParamsBean();
		bean.setUrl(strUrl);
		bean.setDatas(datas);
		return bean;
	}

	/**
	 * 登录
	 * 
	 * */
	public ParamsBean loginParams(String username, String password, String code) {
		String urlAddr = AliFentaLiaSDK
				.getUrlLocation(HTTP_INNER_COMMAND.HTTP_LOGIN);
		// client=1 and ver=2.0 are fixed. username is inserted without URL encoding, so the signed
		// text and the sent text stay identical.
		String urlParams = String.format("appId=%s&username=%s&stamp=%s&client=%d"
						+ "&ver=%s&format=xml&simple=1&authCode=%s",
						appId,
						username, 
						TimeUtils.getCurStampTime(), 
						1,
						"2.0", code);
		
		String md5Pwd = MD5.getMD5String(password);
		// The signed input is the full URL followed by appKey and the MD5 of the password. The
		// password itself never appears in the request.
		String strSignData = String.format("%s?%s%s%s", urlAddr, urlParams, appKey, md5Pwd);
		String strUrl = String.format("%s?%s&sign=%s", urlAddr, urlParams, MD5.getMD5String(strSignData));

		// Login sends no body, so only the URL is set.
		ParamsBean bean = new ParamsBean();
		bean.setUrl(strUrl);
		return bean;
	}


	/**
	 * 注销
	 * 
	 * */
	public ParamsBean logoutParams(UserBean userBean) {
		String urlLoca = AliFentaLiaSDK
				.getUrlLocation(HTTP_INNER_COMMAND.HTTP_LOGOUT);

		// Unlike the other methods, this string already contains the address and "?".
		String urlParams = String.format("%s?userid=%s&sessionId=%s&funName=logout",
						urlLoca, userBean.getId(), userBean.getSessionId());
		// Signed with the user's session key through the two-argument MD5 helper. The sign is then
		// appended with "&" because the query has already started.
		String strSignData = MD5.getMD5String(urlParams, userBean.getSessionKey());
		String strUrl = String.format("%s&sign=%s", urlParams, strSignData);

		ParamsBean bean = new ParamsBean();
		bean.setUrl(strUrl);
		return bean;
	}

	/**
	 * 获取url和加密的data；
	 * 
	 * */
	public ParamsBean sendParams(UserBean userBean, String urlLoca, String enc,
			String deviceSerial, String funName, byte[] datas) {

		// Every path below sets sessionKey before it is used for signing. Check-code, SMS-code and
		// reset-by-phone requests use appKey; every other request uses the user's session key.
		byte[] sessionKey = null;
		byte[] codeByte = null;
		// Only the reset-by-phone branch fills this key.
		String resetPwdByPhoneKey = "";
		String urlParams = "";
		// SMS-code and reset-by-phone requests carry only appId, enc and stamp: no user id or
		// session id.
		if (urlLoca
				.equals(AliFentaLiaSDK
						.getUrlLocation(HTTP_INNER_COMMAND.HTTP_OBTAIN_SMS_AUTH_CODE))
				|| urlLoca
						.equals(AliFentaLiaSDK
								.getUrlLocation(HTTP_INNER_COMMAND.HTTP_RESETPWDBYPHONE))) {
			urlParams = String.format("%s?appId=%s&enc=%s&stamp=%s", urlLoca,
					appId, enc, TimeUtils.getCurStampTime());
		} else if (urlLoca
				.equals(AliFentaLiaSDK
						.getUrlLocation(HTTP_INNER_COMMAND.HTTP_CHECKED_CODE))) {
			// funName packs "name:authCode". For example, "chk:1234" gives funName "chk" and
			// authCode "1234". Without a colon, reading funNames[1] throws
			// ArrayIndexOutOfBoundsException.
			String[] funNames = funName.split(":");
			funName = funNames[0];
			String authCode = funNames[1];
			urlParams = String.format(
					"%s?appId=%s&enc=%s&stamp=%s&authCode=%s", urlLoca, appId,
					enc, TimeUtils.getCurStampTime(), authCode);
			sessionKey = appKey.getBytes();
		} else {
			// This default path requires a non-null userBean that has an id, a session id and a
			// session key.
			urlParams = String.format(
					"%s?appId=%s&userid=%s&sessionId=%s&enc=%s&stamp=%s",
					urlLoca, appId, userBean.getId(), userBean.getSessionId(),
					enc, TimeUtils.getCurStampTime());
			sessionKey = userBean.getSessionKey().getBytes();
		}

		// deviceSerial doubles as extra parameters. "public:k=v" appends the raw "k=v", and
		// "public" alone appends nothing. Any other value is sent as both devSN and devId.
		if (deviceSerial != null) {
			String[] params = deviceSerial.split(":");
			if (params != null && params[0].equals("public")) {
				if (params.length == 2) {
					urlParams = String.format("%s&%s", urlParams, params[1]);
				}
			} else {
				urlParams = String.format("%s&devSN=%s&devId=%s", urlParams,
						deviceSerial, deviceSerial);
			}
		}

		// A second dispatch on urlLoca unpacks further values that are packed into funName.
		if (urlLoca
				.equals(AliFentaLiaSDK
						.getUrlLocation(HTTP_INNER_COMMAND.HTTP_OBTAIN_IMAGE_AUTH_CODE))) {
			// funName is "corpId:oper". For example, "c1:reg" adds corpId=c1&oper=reg. funName is
			// then nulled, so no funName parameter is added.
			String[] funNames = funName.split(":");
			urlParams = String.format("%s&corpId=%s&oper=%s", urlParams,
					funNames[0], funNames[1]);
			funName = null;
		} else if (urlLoca
				.equals(AliFentaLiaSDK
						.getUrlLocation(HTTP_INNER_COMMAND.HTTP_OBTAIN_SMS_AUTH_CODE))) {
			// funName is "oper:name[:imgCode]", and oper must parse as an integer or a
			// NumberFormatException is thrown. For example, "2:getSms:ab12" adds
			// imgCode=ab12&oper=2 and keeps funName "getSms". Without a third part, imgCode is
			// empty.
			String[] funNames = funName.split(":");
			String imgCode = "";
			if (funNames.length > 2 && !funNames[2].equals(null)) {
				imgCode = funNames[2];
			}
			urlParams = String.format("%s&imgCode=%s&oper=%d", urlParams, imgCode,
					Integer.valueOf(funNames[0]));
			funName = funNames[1];
			sessionKey = appKey.getBytes();
		} else if (urlLoca
				.equals(AliFentaLiaSDK
						.getUrlLocation(HTTP_INNER_COMMAND.HTTP_RESETPWDBYPHONE))) {
			// funName is "name:authCode". The code goes into the URL, into codeByte (which extends
			// the signed bytes) and into the AES key derivation.
			String[] funNames = funName.split(":");
			urlParams = String.format("%s&authCode=%s", urlParams, funNames[1]);
			funName = funNames[0];
			codeByte = funNames[1].getBytes();
			sessionKey = appKey.getBytes();
			resetPwdByPhoneKey = MD5.getMD5String(
					String.format("%s%s", appKey, funNames[1])).substring(0, 16);
		} else if (urlLoca
				.equals(AliFentaLiaSDK
						.getUrlLocation(HTTP_INNER_COMMAND.HTTP_QUERY_WEATHER))) {
			// Weather queries always add these fixed values.
			urlParams = String
					.format("%s&bizId=2004&sendType=0&timeout=5000", urlParams);
		} else if (urlLoca
				.equals(AliFentaLiaSDK
						.getUrlLocation(HTTP_INNER_COMMAND.HTTP_CHECK_APP_VERSION))) {
			// funName is "name:packageName", and clientType is always 1.
			String[] funNames = funName.split(":");
			urlParams = String.format("%s&clientType=%d&packageName=%s", urlParams,
					1, funNames[1]);
			funName = funNames[0];
		}

		// getAppVer sends no funName parameter. lstSmartDeivce, spelled as it stands, also gets
		// bizId=1001.
		if (funName != null) {
			if(!funName.equals("getAppVer")){
				urlParams = String.format("%s&funName=%s", urlParams, funName);
			}
			if (funName.equals("lstSmartDeivce")) {
				urlParams = String.format("%s&bizId=1001", urlParams);
			}
		}

		// URL bytes are taken before the sign is appended, so the sign never covers itself.
		byte[] urlByte = urlParams.getBytes();
		// Only enc "1" encrypts. Reset-by-phone uses the derived key and every other request uses
		// the user's data key, so userBean must be non-null then. datas must never be null,
		// because its length is read below.
		if("1".equals(enc)){
			if (urlLoca
					.equals(AliFentaLiaSDK.getUrlLocation(HTTP_INNER_COMMAND.HTTP_RESETPWDBYPHONE))) {
				datas = AESEncrypt.encryptData(resetPwdByPhoneKey, datas,
						0, datas.length);
			} else {
				datas = AESEncrypt.encryptData(userBean.getDataKey(), datas,
						0, datas.length);
			}
		}
		
		// An empty array keeps the offset arithmetic uniform when there is no code.
		if (codeByte == null) {
			codeByte = new byte[0];
		}

		// The layout is URL, body, session key, code. For example, lengths 80, 32, 16 and 4 give
		// 132 bytes, with the code at offset 128.
		byte[] signByte = new byte[urlByte.length + datas.length
				+ sessionKey.length + codeByte.length];
		System.arraycopy(urlByte, 0, signByte, 0, urlByte.length);
		System.arraycopy(datas, 0, signByte, urlByte.length, datas.length);
		System.arraycopy(sessionKey, 0, signByte, datas.length
				+ urlByte.length, sessionKey.length);
		System.arraycopy(codeByte, 0, signByte, datas.length + urlByte.length
				+ sessionKey.length, codeByte.length);
		String strSignData = MD5.getMD5String(signByte);
		String strUrl = String.format("%s&sign=%s", urlParams, strSignData);
		ParamsBean bean = new ParamsBean();
		// When enc is "1", the bean carries the encrypted body.
		bean.setDatas(datas);
		bean.setUrl(strUrl);
		return bean;
	}

	/**
	 * Both passwords are MD5-hashed before going into the body. Encryption and signing happen
	 * later in sendParams.
	 */
	public byte[] modifyUserPwdParams(String funName, String username,
			String oldPwd, String newPwd) {
		String md5OldPwd = MD5.getMD5String(oldPwd);
		String md5NewPwd = MD5.getMD5String(newPwd);
		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		list.add(new XMLBean("username", username));
		list.add(new XMLBean("newPass", md5NewPwd));
		list.add(new XMLBean("oldPass", md5OldPwd));
		return XMLProduct.writeXml(funName, list);
	}

	/**
	 * Uses a dedicated XML writer that takes no function name.
	 */
	public byte[] modifyDeviceNameParams(String newDeviceName) {
		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		list.add(new XMLBean("EQUIPMENT_NAME", newDeviceName));
		return XMLProduct.modifyDeviceNameXml(list);
	}

	/**
	 * A null list yields a body that names only the function.
	 */
	public byte[] funNameParams(String funName) {
		return XMLProduct.writeXml(funName, null);
	}

	/**
	 * signCode is the MD5 of the serial followed by the device password. For example, "SN1" and
	 * "pw" hash "SN1pw". The serial is sent under both devId and devSN.
	 */
	public byte[] bindDeviceParams(String funName, String deviceName,
			String deviceSerial, String devicePasswd) {
		String sign = String.format("%s%s", deviceSerial, devicePasswd);
		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		list.add(new XMLBean("devId", deviceSerial));
		list.add(new XMLBean("devSN", deviceSerial));
		list.add(new XMLBean("devName", deviceName));
		list.add(new XMLBean("signCode", MD5.getMD5String(sign)));
		return XMLProduct.writeXml(funName, list);
	}

	public byte[] unbindDeviceParams(String funName, String deviceSerial) {
		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		list.add(new XMLBean("devId", deviceSerial));
		list.add(new XMLBean("devSN", deviceSerial));
		return XMLProduct.writeXml(funName, list);
	}

	public byte[] obtainMineShareParams(String funName, String deviceSerial,
			String applianceSerial) {
		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		list.add(new XMLBean("devSN", deviceSerial));
		list.add(new XMLBean("subSN", applianceSerial));
		return XMLProduct.writeXml(funName, list);
	}

	public byte[] addShareParams(String funName, String toUser,
			String deviceSerial, String applianceSerial, int shareType,
			String startTime, String endTime) {
		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		list.add(new XMLBean("destUser", toUser));
		list.add(new XMLBean("devSN", deviceSerial));
		list.add(new XMLBean("subSN", applianceSerial));
		// shareType is sent as its decimal string.
		list.add(new XMLBean("shareType", String.valueOf(shareType)));
		list.add(new XMLBean("startDate", startTime));
		list.add(new XMLBean("endDate", endTime));
		return XMLProduct.writeXml(funName, list);
	}

	public byte[] delShareParams(String funName, String shareId) {
		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		list.add(new XMLBean("sid", shareId));
		return XMLProduct.writeXml(funName, list);
	}

	public byte[] queryWeatherParams(String funName, String province,
			String city, String district) {
		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		list.add(new XMLBean("province", province));
		list.add(new XMLBean("city", city));
		list.add(new XMLBean("district", district));
		return XMLProduct.writeXml(funName, list);
	}

	public byte[] resetByEmailParams(String funName, String userName,
			String email) {
		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		list.add(new XMLBean("username", userName));
		list.add(new XMLBean("email", email));
		return XMLProduct.writeXml(funName, list);
	}

	public byte[] checkAppVersionParams(String funName, String packageName) {
		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		list.add(new XMLBean("packageName", packageName));
		return XMLProduct.writeXml(funName, list);
	}

	public byte[] obtainSMSAuthCodeParams(String funName, String phoneNumber) {
		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		list.add(new XMLBean("mobile", phoneNumber));
		return XMLProduct.writeXml(funName, list);
	}

	public byte[] resetPasswordByPhoneParams(String funName, String userName,
			String newPasswd, String phoneNumber) {
		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		list.add(new XMLBean("username", userName));
		list.add(new XMLBean("newPassword", MD5.getMD5String(newPasswd)));
		list.add(new XMLBean("mobile", phoneNumber));
		// Uses the same "user:password" plus "media" scheme as password1 in registerParams.
		String newPassword1 = String.format(
				"%s:%s%s",
				userName,
				newPasswd,
				"media");

		list.add(new XMLBean("newPassword1", MD5.getMD5String(newPassword1)));
		return XMLProduct.writeXml(funName, list);
	}

	public byte[] modiPhoneNumberParams(String funName, String userName,
			String password, String phoneNumber, String verifyCode) {
		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		list.add(new XMLBean("username", userName));

		String md5Pwd = MD5.getMD5String(password);
		// userAuthCode is MD5(MD5(password) + verifyCode). verifyCode is also sent on its own as
		// authCode.
		String userAuthCode = String.format("%s%s", md5Pwd, verifyCode);
		list.add(new XMLBean("userAuthCode", MD5.getMD5String(userAuthCode)));
		list.add(new XMLBean("newMobile", phoneNumber));
		list.add(new XMLBean("authCode", verifyCode));
		return XMLProduct.writeXml(funName, list);
	}

	public byte[] verifySmsCodeParams(String funName, String mobile,
			String authCode) {
		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		list.add(new XMLBean("mobile", mobile));
		list.add(new XMLBean("authCode", authCode));
		return XMLProduct.writeXml(funName, list);
	}

	public byte[] loginWithThirdParams(String funName, String wxAppId,
			String code) {
		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		list.add(new XMLBean("wxAppId", wxAppId));
		list.add(new XMLBean("code", code));
		return XMLProduct.writeXml(funName, list);
	}

	/**
	 * Each map value is cast to String, so a value of any other type throws ClassCastException.
	 * Entries follow HashMap iteration order, and the hashed password is always appended last. A
	 * null or empty map yields a body containing only the password.
	 */
	public byte[] modiUserInfoParams(String funName, String pwd,
			HashMap<String, Object> userInfo) {
		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		if (userInfo != null && userInfo.size() > 0) {
			Iterator iter = userInfo.entrySet().iterator();
			Map.Entry entry;
			String key;
			String val;
			while (iter.hasNext()) {
				entry = (Map.Entry) iter.next();
				key = (String) entry.getKey();
				val = (String) entry.getValue();
				list.add(new XMLBean(key, val));
			}
		}
		list.add(new XMLBean("password", MD5.getMD5String(pwd)));
		return XMLProduct.writeXml(funName, list);
	}
	
	/**
	 * Same conversion without a password. A null or empty map yields a body with no entries.
	 */
	public byte[] submitAdviseParams(String funName, HashMap<String, Object> info){
		ArrayList<XMLBean> list = new ArrayList<XMLBean>();
		if (info != null && info.size() > 0) {
			Iterator iter = info.entrySet().iterator();
			Map.Entry entry;
			String key;
			String val;
			while (iter.hasNext()) {
				entry = (Map.Entry) iter.next();
				key = (String) entry.getKey();
				val = (String) entry.getValue();
				list.add(new XMLBean(key, val));
			}
		}
		return XMLProduct.writeXml(funName, list);
	}

}
