package standin;

import com.ixralin.BasicSDK.BasicSDK;
import com.ixralin.base.FentaLiaConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native library libBasicSDK_share.so (with libcurl and libcares), which can't be had here:
 * a Robolectric shadow of com.ixralin.BasicSDK.BasicSDK, registered in src/test/resources/robolectric.properties.
 * Each native that FentaLiaServiceSDK and DeviceConfigSDK call is sent, with its arguments named by their callers'
 * meaning, to the stand-in server (standin.StandInServer) at the address given to bsdk_connect, as
 * POST /sdk/NAME; the reply comes back as the library gives it: receive_callback(code, data) before the call
 * returns, then the code. A login returns the user id, and its session is kept here and sent with that user's
 * calls; Wi-Fi pairing reports the new machine through conf_callback. A call the server does not serve returns
 * the server's error code; with no server connected it is -10, with no answer -12.
 */
@Implements(BasicSDK.class)
public class ShadowBasicSDK {
	@RealObject
	private BasicSDK sdk;
	private volatile String server;
	private int handles = 1000;
	private final Map<Integer, String> sessions = new ConcurrentHashMap<Integer, String>();

	private static class Reply {
		int code;
		byte[] body = new byte[0];
		String user, session;
	}

	@Implementation
	protected int bsdk_init(int debugLevel) {
		return 0;
	}

	@Implementation
	protected synchronized int bsdk_open() {
		return ++handles;
	}

	@Implementation
	protected int bsdk_free() {
		return 0;
	}

	@Implementation
	protected int bsdk_close(int sdkfd) {
		return 0;
	}

	@Implementation
	protected int bsdk_setDataCallback(int sdkfd, String className, long callback) {
		return 0;
	}

	@Implementation
	protected int bsdk_connect(int sdkfd, String addr, String appId, String appKey) {
		int code = post(addr, "connect", sdkfd, null, "appId", appId, "appKey", appKey).code;
		if (code == 0)
			server = addr;
		return code;
	}

	@Implementation
	protected int bsdk_login(int sdkfd, String username, String password, String extInfo) {
		return loggedIn(post(server, "login", sdkfd, null, "username", username, "password", password, "extInfo", extInfo));
	}

	@Implementation
	protected int bsdk_loginWithThird(int sdkfd, int thirdType, String authId, String authCode) {
		return loggedIn(post(server, "loginWithThird", sdkfd, null, "thirdType", "" + thirdType, "authId", authId, "authCode", authCode));
	}

	/** The user id, or a negative code: BSDK_ERROR_LOGIN_FAILED when the server refuses. */
	private int loggedIn(Reply r) {
		if (r.code != 0)
			return r.code < 0 ? r.code : FentaLiaConstants.BSDK_ERROR_LOGIN_FAILED;
		int id = Integer.parseInt(r.user);
		sessions.put(id, r.session);
		return id;
	}

	@Implementation
	protected int bsdk_logout(int userId) {
		int code = call("logout", userId, null);
		if (code == 0)
			sessions.remove(userId);
		return code;
	}

	@Implementation
	protected int bsdk_link_start(final int sdkfd, String ssid, String pass, String sn, int timeoutMS) {
		final Reply r = post(server, "link_start", sdkfd, null, "ssid", ssid, "pass", pass, "sn", sn, "timeoutMS", "" + timeoutMS);
		if (r.code == 0) {
			final String ip = URI.create(server).getHost();
			// the machine joins the Wi-Fi and reports itself a moment later
			new Thread(() -> {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					return;
				}
				sdk.conf_callback(sdkfd, ip, r.body, r.body.length, 1L);
			}).start();
		}
		return r.code;
	}

	@Implementation
	protected int bsdk_send(int userId, int bizId, byte[] data, int len, String extInfo) {
		return call("send", userId, Arrays.copyOf(data, len), "bizId", "" + bizId, "extInfo", extInfo);
	}

	@Implementation
	protected int bsdk_commonSend(int userId, String uri, String funName, String uriParams, byte[] data, int len) {
		return call("commonSend", userId, Arrays.copyOf(data, len), "uri", uri, "funName", funName, "uriParams", uriParams);
	}

	@Implementation
	protected int bsdk_commonSendUnLogin(int sdkfd, String uri, String funName, String uriParams, byte[] data, int len) {
		return call("commonSendUnLogin", sdkfd, Arrays.copyOf(data, len), "uri", uri, "funName", funName, "uriParams", uriParams);
	}

	@Implementation
	protected int bsdk_registerUser(int sdkfd, String userName, String password, String mobile, String smsCode, String email, String param3) {
		return call("registerUser", sdkfd, null, "userName", userName, "password", password, "mobile", mobile, "smsCode", smsCode,
				"email", email, "param3", param3);
	}

	@Implementation
	protected int bsdk_obtainSMSAuthCode(int sdkfd, int type, String mobile, String imageCode) {
		return call("obtainSMSAuthCode", sdkfd, null, "type", "" + type, "mobile", mobile, "imageCode", imageCode);
	}

	@Implementation
	protected int bsdk_resetPasswordByPhone(int sdkfd, String mobile, String password, String account, String smsCode) {
		return call("resetPasswordByPhone", sdkfd, null, "mobile", mobile, "password", password, "account", account, "smsCode", smsCode);
	}

	@Implementation
	protected int bsdk_modifyUserPwd(int userId, String userName, String oldPassword, String newPassword) {
		return call("modifyUserPwd", userId, null, "userName", userName, "oldPassword", oldPassword, "newPassword", newPassword);
	}

	@Implementation
	protected int bsdk_obtainUserInfo(int userId) {
		return call("obtainUserInfo", userId, null);
	}

	@Implementation
	protected int bsdk_checkAppVersion(int sdkfd, String packageName) {
		return call("checkAppVersion", sdkfd, null, "packageName", packageName);
	}

	@Implementation
	protected int bsdk_obtainDeviceList(int userId) {
		return call("obtainDeviceList", userId, null);
	}

	@Implementation
	protected int bsdk_bindDevice(int userId, String devName, String devSN, String password) {
		return call("bindDevice", userId, null, "devName", devName, "devSN", devSN, "password", password);
	}

	@Implementation
	protected int bsdk_unbindDevice(int userId, String devSN) {
		return call("unbindDevice", userId, null, "devSN", devSN);
	}

	@Implementation
	protected int bsdk_disconnect(int sdkfd) {
		return call("disconnect", sdkfd, null);
	}

	@Implementation
	protected int bsdk_link_open(int sdkfd) {
		return call("link_open", sdkfd, null);
	}

	@Implementation
	protected int bsdk_link_stop(int sdkfd) {
		return call("link_stop", sdkfd, null);
	}

	@Implementation
	protected int bsdk_link_close(int sdkfd) {
		return call("link_close", sdkfd, null);
	}

	// The natives below are called by FentaLiaServiceSDK or DeviceConfigSDK but not by the app: the server
	// answers them with its "unsupported" code.

	@Implementation
	protected int bsdk_link_startWithRandKey(int sdkfd, String ssid, String pass, String sn, int timeoutMS, int randKey) {
		return call("link_startWithRandKey", sdkfd, null, "ssid", ssid, "pass", pass, "sn", sn, "timeoutMS", "" + timeoutMS, "randKey", "" + randKey);
	}

	@Implementation
	protected int bsdk_scan_open(int sdkfd) {
		return call("scan_open", sdkfd, null);
	}

	@Implementation
	protected int bsdk_scan_start(int sdkfd, String brandID, String devType) {
		return call("scan_start", sdkfd, null, "brandID", brandID, "devType", devType);
	}

	@Implementation
	protected int bsdk_scan_stop(int sdkfd) {
		return call("scan_stop", sdkfd, null);
	}

	@Implementation
	protected int bsdk_scan_close(int sdkfd) {
		return call("scan_close", sdkfd, null);
	}

	@Implementation
	protected int bsdk_setWifiLinkParams(int sdkfd, String netLinkParams) {
		return call("setWifiLinkParams", sdkfd, null, "netLinkParams", netLinkParams);
	}

	@Implementation
	protected int bsdk_obtainAsyncBindDeviceKey(int userId, String params) {
		return call("obtainAsyncBindDeviceKey", userId, params.getBytes(StandardCharsets.UTF_8));
	}

	@Implementation
	protected int bsdk_asyncBindDeviceByKey(int userId, int optKey) {
		return call("asyncBindDeviceByKey", userId, null, "optKey", "" + optKey);
	}

	@Implementation
	protected int bsdk_addShare(int userId, String toUser, String devSN, String subSN, int shareType, String startTime, String endTime, String ext) {
		return call("addShare", userId, null, "toUser", toUser, "devSN", devSN, "subSN", subSN, "shareType", "" + shareType,
				"startTime", startTime, "endTime", endTime, "ext", ext);
	}

	@Implementation
	protected int bsdk_addShareEx(int userId, String toUser, String devSN, String subSN, int shareType, String startTime, String endTime,
			int shareMode, String ext) {
		return call("addShareEx", userId, null, "toUser", toUser, "devSN", devSN, "subSN", subSN, "shareType", "" + shareType,
				"startTime", startTime, "endTime", endTime, "shareMode", "" + shareMode, "ext", ext);
	}

	@Implementation
	protected int bsdk_delShare(int userId, String shareId) {
		return call("delShare", userId, null, "shareId", shareId);
	}

	@Implementation
	protected int bsdk_obtainMineShare(int userId, String devSN, String subSN) {
		return call("obtainMineShare", userId, null, "devSN", devSN, "subSN", subSN);
	}

	@Implementation
	protected int bsdk_obtainOthersShare(int userId) {
		return call("obtainOthersShare", userId, null);
	}

	@Implementation
	protected int bsdk_modiUserInfo(int userId, String password, String userInfo) {
		return call("modiUserInfo", userId, userInfo.getBytes(StandardCharsets.UTF_8), "password", password);
	}

	@Implementation
	protected int bsdk_obtainImageAuthCode(int sdkfd, String corpId, String operType) {
		return call("obtainImageAuthCode", sdkfd, null, "corpId", corpId, "operType", operType);
	}

	@Implementation
	protected int bsdk_reActiveByEmail(int sdkfd, String userName, String email) {
		return call("reActiveByEmail", sdkfd, null, "userName", userName, "email", email);
	}

	@Implementation
	protected int bsdk_resetPasswordByEmail(int sdkfd, String userName, String email) {
		return call("resetPasswordByEmail", sdkfd, null, "userName", userName, "email", email);
	}

	@Implementation
	protected int bsdk_modiPhoneNumber(int userId, String userName, String password, String mobile, String smsCode) {
		return call("modiPhoneNumber", userId, null, "userName", userName, "password", password, "mobile", mobile, "smsCode", smsCode);
	}

	@Implementation
	protected int bsdk_modifyApplianceName(int userId, String name, String devSN, String subSN) {
		return call("modifyApplianceName", userId, null, "name", name, "devSN", devSN, "subSN", subSN);
	}

	@Implementation
	protected int bsdk_modifyDeviceName(int userId, String name, String devSN) {
		return call("modifyDeviceName", userId, null, "name", name, "devSN", devSN);
	}

	@Implementation
	protected int bsdk_triggerDeviceUpgrade(int userId, String devSN) {
		return call("triggerDeviceUpgrade", userId, null, "devSN", devSN);
	}

	@Implementation
	protected int bsdk_checkDeviceNewVersion(int userId, String devSN, String mode, String softVer, byte[] newVersion) {
		return call("checkDeviceNewVersion", userId, null, "devSN", devSN, "mode", mode, "softVer", softVer);
	}

	@Implementation
	protected int bsdk_updateUserAvatar(int userId, String picType, byte[] data, int len) {
		return call("updateUserAvatar", userId, Arrays.copyOf(data, len), "picType", picType);
	}

	@Implementation
	protected int bsdk_updateMemberAvatar(int userId, int index, String indexName, String funName, String picType, byte[] data, int len) {
		return call("updateMemberAvatar", userId, Arrays.copyOf(data, len), "index", "" + index, "indexName", indexName, "funName", funName,
				"picType", picType);
	}

	@Implementation
	protected int bsdk_queryWeather(int sdkfd, String province, String city, String district) {
		return call("queryWeather", sdkfd, null, "province", province, "city", city, "district", district);
	}

	@Implementation
	protected int bsdk_checkUserInfoIntact(int userId) {
		return call("checkUserInfoIntact", userId, null);
	}

	@Implementation
	protected int bsdk_networkTest(int sdkfd) {
		return call("networkTest", sdkfd, null);
	}

	@Implementation
	protected int bsdk_verifySmsCode(int sdkfd, String mobile, String smsCode) {
		return call("verifySmsCode", sdkfd, null, "mobile", mobile, "smsCode", smsCode);
	}

	private int call(String name, int fd, byte[] data, String... args) {
		return post(server, name, fd, data, args).code;
	}

	/** Sends one native call to the server at base; its reply goes to receive_callback. */
	private Reply post(String base, String name, int fd, byte[] data, String... args) {
		Reply r = new Reply();
		if (base == null) {
			r.code = FentaLiaConstants.BSDK_ERROR_CONNECTION_FAILED;
			return r;
		}
		try {
			StringBuilder q = new StringBuilder("fd=" + fd);
			if (sessions.containsKey(fd))
				q.append("&session=").append(sessions.get(fd));
			for (int i = 0; i + 1 < args.length; i += 2)
				if (args[i + 1] != null)
					q.append('&').append(args[i]).append('=').append(URLEncoder.encode(args[i + 1], "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(base + "/sdk/" + name + "?" + q).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setConnectTimeout(5000);
			c.setReadTimeout(60000);
			try (OutputStream out = c.getOutputStream()) {
				if (data != null)
					out.write(data);
			}
			r.code = Integer.parseInt(c.getHeaderField("Err-Code"));
			r.user = c.getHeaderField("User-Id");
			r.session = c.getHeaderField("Session");
			r.body = c.getInputStream().readAllBytes();
		} catch (IOException | RuntimeException e) {
			r.code = FentaLiaConstants.BSDK_ERROR_NETWORK_EXCEPTION;
			return r;
		}
		sdk.receive_callback(fd, r.code, 0, r.body, r.body.length, 1L);
		return r;
	}
}
