package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the product's cloud, the server behind libBasicSDK_share.so (neither can be had here).
 * Plain Java on loopback; it keeps its state in memory while it runs. It serves:
 * <ul>
 * <li>/sdk/NAME: one call of a BasicSDK native, sent by the native library's stand-in (standin.ShadowBasicSDK)
 * with the call's arguments as query parameters and its data as the body. The reply is the body the library
 * hands to receive_callback, with the return code in the header Err-Code (and, for a login, User-Id and
 * Session). Accounts, SMS codes (printed on this console), sessions, bound devices, the app version, Wi-Fi
 * pairing of a new machine, frames relayed to the machine, and /private/service (see BabyService);</li>
 * <li>/private/aliLog?funName=putLog: the crash logs of CustomCrashHandler, kept and listed on this console;</li>
 * <li>/files/...: the uploaded images; /articles/...: the pages of the parenting articles' links; /web/...: the
 * pages of the app's web view (the shop's purchase, the online milk-powder query) from stubs/standin/web;
 * /download/NAME: the app's update file.</li>
 * </ul>
 * Requests carry XMLProduct's form, replies the errCode convention. Run from the project root:
 * {@code java -cp target/classes standin.StandInServer PORT [VERCODE VERNAME APKFILE]}.
 */
public class StandInServer {
	static final int REGISTERED = 1001, BAD_LOGIN = 1002, BAD_CODE = 1003, NO_ACCOUNT = 1004, NO_SESSION = 1005,
			BAD_PARAMS = 1006, UNSUPPORTED = 1007, NO_DEVICE = 1008, NO_DATA = 1009;

	/** A refused request: the reply carries this code. */
	static class Fail extends Exception {
		final int code;

		Fail(int code) {
			super(null, null, false, false);
			this.code = code;
		}
	}

	static class User {
		int id;
		String mobile, password;
		/** bound machines: serial to the name given at binding */
		final Map<String, String> devices = new LinkedHashMap<String, String>();
	}

	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Machine> machines = new LinkedHashMap<String, Machine>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<Map<String, String>> crashLogs = new ArrayList<Map<String, String>>();
	private final SecureRandom random = new SecureRandom();
	private final String verCode, verName;
	private final Path apk;
	private final BabyService babies;

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "1", args.length > 2 ? args[2] : "1.0",
				args.length > 3 ? args[3] : "eMilk.apk");
		System.out.println("Stand-in server on http://127.0.0.1:" + args[0]);
	}

	public static StandInServer start(int port, String verCode, String verName, String apk) throws IOException {
		StandInServer s = new StandInServer(verCode, verName, apk);
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", s::handle);
		http.start();
		return s;
	}

	private StandInServer(String verCode, String verName, String apk) throws IOException {
		this.verCode = verCode;
		this.verName = verName;
		this.apk = Paths.get(apk);
		babies = new BabyService(this);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		byte[] reply;
		int code = 0;
		try {
			if (path.startsWith("/sdk/"))
				reply = sdk(path.substring(5), query, body, ex);
			else if (path.equals("/private/aliLog"))
				reply = crashLog(query, body);
			else {
				reply = path.startsWith("/files/") ? files.get(path) : path.startsWith("/articles/") ? babies.article(path)
						: path.startsWith("/web/") ? page(path.substring(5))
						: path.equals("/download/" + apk.getFileName()) && Files.isRegularFile(apk) ? Files.readAllBytes(apk) : null;
				if (reply == null) {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
			}
		} catch (Fail | RuntimeException f) {
			code = f instanceof Fail ? ((Fail) f).code : BAD_PARAMS;
			reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><response errCode=\"" + code + "\"/>").getBytes();
		}
		ex.getResponseHeaders().set("Err-Code", String.valueOf(code));
		if (path.startsWith("/articles/") || path.startsWith("/web/"))
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply);
		}
	}

	/** One native call of the SDK. */
	private byte[] sdk(String name, Map<String, String> p, byte[] body, HttpExchange ex) throws Fail {
		String mobile = p.get("mobile");
		switch (name) {
		case "connect":
		case "disconnect":
		case "link_open":
		case "link_stop":
		case "link_close":
			return ok("");
		case "obtainSMSAuthCode": {
			if (empty(mobile))
				throw new Fail(BAD_PARAMS);
			if ("1".equals(p.get("type")) && users.containsKey(mobile))
				throw new Fail(REGISTERED);
			if ("2".equals(p.get("type")) && !users.containsKey(mobile))
				throw new Fail(NO_ACCOUNT);
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(mobile, code);
			System.out.println("SMS code for " + mobile + ": " + code);
			return ok("");
		}
		case "registerUser": {
			if (empty(mobile) || empty(p.get("password")))
				throw new Fail(BAD_PARAMS);
			if (users.containsKey(mobile))
				throw new Fail(REGISTERED);
			checkCode(mobile, p.get("smsCode"), true);
			User u = new User();
			u.id = users.size() + 1;
			u.mobile = mobile;
			u.password = p.get("password");
			users.put(mobile, u);
			return ok("");
		}
		case "login": {
			User u = users.get(p.get("username"));
			if (u == null)
				throw new Fail(NO_ACCOUNT);
			if (!u.password.equals(p.get("password")))
				throw new Fail(BAD_LOGIN);
			String session = Long.toHexString(random.nextLong());
			sessions.put(session, u);
			ex.getResponseHeaders().set("User-Id", String.valueOf(u.id));
			ex.getResponseHeaders().set("Session", session);
			return ok(userInfo(u));
		}
		case "resetPasswordByPhone": {
			User u = users.get(mobile);
			if (u == null)
				throw new Fail(NO_ACCOUNT);
			if (empty(p.get("password")))
				throw new Fail(BAD_PARAMS);
			checkCode(mobile, p.get("smsCode"), true);
			u.password = p.get("password");
			return ok("");
		}
		case "commonSendUnLogin":
			if (!"validateAuthcode".equals(p.get("funName")))
				throw new Fail(UNSUPPORTED);
			Map<String, String> v = params(body);
			checkCode(v.get("mobile"), v.get("authCode"), false);
			return ok("");
		case "checkAppVersion":
			return ok("<result verCode=\"" + xml(verCode) + "\" verName=\"" + xml(verName) + "\" downUrl=\"http://"
					+ xml(ex.getRequestHeaders().getFirst("Host")) + "/download/" + xml(apk.getFileName().toString()) + "\"/>");
		case "link_start": {
			Machine m = new Machine(String.format("CM%08d", machines.size() + 1));
			machines.put(m.serial, m);
			System.out.println("Machine " + m.serial + " joined Wi-Fi \"" + p.get("ssid") + "\" and reports itself");
			return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + device(m, m.serial.substring(m.serial.length() - 6), 0)).getBytes();
		}
		}
		if (!Arrays.asList("logout", "modifyUserPwd", "obtainUserInfo", "obtainDeviceList", "bindDevice", "unbindDevice",
				"send", "commonSend").contains(name))
			throw new Fail(UNSUPPORTED);
		User u = sessions.get(p.get("session"));
		if (u == null)
			throw new Fail(NO_SESSION);
		switch (name) {
		case "logout":
			sessions.remove(p.get("session"));
			return ok("");
		case "modifyUserPwd":
			if (!u.password.equals(p.get("oldPassword")))
				throw new Fail(BAD_LOGIN);
			if (empty(p.get("newPassword")))
				throw new Fail(BAD_PARAMS);
			u.password = p.get("newPassword");
			return ok("");
		case "obtainUserInfo":
			return ok(userInfo(u));
		case "obtainDeviceList": {
			StringBuilder list = new StringBuilder("<deviceList>");
			int idx = 0;
			for (Map.Entry<String, String> d : u.devices.entrySet())
				list.append(device(machines.get(d.getKey()), d.getValue(), ++idx));
			return ok(list.append("</deviceList>").toString());
		}
		case "bindDevice":
			if (!machines.containsKey(p.get("devSN")))
				throw new Fail(NO_DEVICE);
			u.devices.put(p.get("devSN"), URLDecoder.decode(String.valueOf(p.get("devName")), StandardCharsets.UTF_8));
			return ok("");
		case "unbindDevice":
			if (u.devices.remove(p.get("devSN")) == null)
				throw new Fail(NO_DEVICE);
			return ok("");
		case "send": {
			String serial = query(p.get("extInfo")).get("devSN");
			if (!u.devices.containsKey(serial))
				throw new Fail(NO_DEVICE);
			byte[] frame = machines.get(serial).answer(body);
			if (frame == null)
				throw new Fail(BAD_PARAMS);
			return frame;
		}
		default:
			if (!"/private/service".equals(p.get("uri")))
				throw new Fail(UNSUPPORTED);
			return ok(babies.handle(u, p.get("funName"), body, query(p.get("uriParams")), ex.getRequestHeaders().getFirst("Host")));
		}
	}

	private byte[] crashLog(Map<String, String> query, byte[] body) throws Fail {
		if (!"putLog".equals(query.get("funName")))
			throw new Fail(UNSUPPORTED);
		crashLogs.add(params(body));
		System.out.println("Crash logs (" + crashLogs.size() + "):");
		for (Map<String, String> log : crashLogs) {
			String trace;
			try {
				trace = new String(Base64.getMimeDecoder().decode(String.valueOf(log.get("errorLog"))), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				trace = log.get("errorLog");
			}
			System.out.println("- " + log.get("create_time") + " " + log.get("package") + " " + log.get("appName") + " on "
					+ log.get("deviceType") + " (Android " + log.get("deviceCode") + ")"
					+ (log.get("userName") == null ? "" : " user " + log.get("userName")) + "\n" + trace);
		}
		return ok("");
	}

	private void checkCode(String mobile, String code, boolean use) throws Fail {
		if (empty(code) || !code.equals(smsCodes.get(mobile)))
			throw new Fail(BAD_CODE);
		if (use)
			smsCodes.remove(mobile);
	}

	private static String userInfo(User u) {
		return "<result id=\"" + u.id + "\" username=\"" + u.mobile + "\" mobile=\"" + u.mobile + "\" email=\"\" nickName=\"\"/>";
	}

	/** A machine as parseDeviceList and parseDevice read it: the Wi-Fi module with the machine as its sub-device. */
	private static String device(Machine m, String name, int idx) {
		String common = " devSerial=\"" + m.serial + "\" devName=\"" + xml(name) + "\" devBrand=\"4138\" devModel=\"CM-1\""
				+ " devType=\"108\" onLine=\"1\" devBelong=\"0\"";
		return "<device idx=\"" + idx + "\"" + common + " devIPAddress=\"127.0.0.1\" devServicePort=\"0\"><subDevice" + common
				+ "/></device>";
	}

	/** A file of stubs/standin/web, or null when there is none under that name. */
	private static byte[] page(String name) throws IOException {
		Path web = Paths.get("stubs/standin/web"), file = web.resolve(name).normalize();
		return file.startsWith(web) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
	}

	/** Stores an uploaded file; the path it is served at. */
	String store(byte[] data, String ext) {
		String path = "/files/" + (files.size() + 1) + "-" + Long.toHexString(random.nextLong()) + "." + ext;
		files.put(path, data);
		return path;
	}

	boolean delete(String path) {
		int at = path.indexOf("/files/");
		return at >= 0 && files.remove(path.substring(at)) != null;
	}

	static byte[] ok(String inner) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><response errCode=\"0\">" + inner + "</response>").getBytes(StandardCharsets.UTF_8);
	}

	/** The attributes of XMLProduct's request form, {@code <request funName=".."><params k="v" .../></request>}. */
	static Map<String, String> params(byte[] body) throws Fail {
		Map<String, String> p = new HashMap<String, String>();
		try {
			Element e = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body))
					.getElementsByTagName("params").item(0);
			NamedNodeMap a = e == null ? null : e.getAttributes();
			for (int i = 0; a != null && i < a.getLength(); i++)
				p.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
		} catch (Exception e) {
			throw new Fail(BAD_PARAMS);
		}
		return p;
	}

	static Map<String, String> query(String q) {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : q == null ? new String[0] : q.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0)
				m.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
