// Stand-in for the tracking platform: the SOAP 1.1 web service that every DAL calls, and the GPS devices it commands.
package trackingplatform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Serves the platform's web methods on 127.0.0.1 from a fresh copy of seed.json; the calls change that copy.
 * Data replies are JSON texts {"state":..}; command replies are a code (1001 offline, 1002 unknown device, 2001 no
 * answer, 2005 name used, 3001 over limit) or a command ID whose answer GetResponse gives. Times are the server's
 * local time (the TimeZone, MapType, Language and ShowLBS values are taken but change nothing).
 */
public class PlatformServer {
	private static final String SEED = "stubs/trackingplatform/seed.json";
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final HttpServer http;
	private final JSONObject data;
	private final Map<String, String> answers = new HashMap<>(); // command ID -> the device's answer
	private int nextCommand = 10001;
	private int nextFence = 1;

	private PlatformServer(HttpServer http, JSONObject data) {
		this.http = http;
		this.data = data;
	}

	public static PlatformServer start(int port) throws IOException {
		JSONObject data;
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
			LocalDateTime now = LocalDateTime.now();
			JSONArray devices = data.getJSONArray("devices");
			for (int i = 0; i < devices.length(); i++) {
				JSONObject d = devices.getJSONObject(i);
				d.put("fences", new JSONArray());
				for (JSONObject p : objects(d.getJSONArray("track")))
					when(p, "date", now);
				for (JSONObject f : objects(d.getJSONArray("fuel")))
					when(f, "date", now);
			}
			for (JSONObject a : objects(data.getJSONArray("alarms")))
				when(a, "time", now);
		} catch (JSONException e) {
			throw new IOException(SEED, e);
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		PlatformServer server = new PlatformServer(http, data);
		http.createContext("/", server::handle);
		http.start();
		return server;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		PlatformServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(server.url());
	}

	// "day" (days from today) and a time of day in field become a date; today's times are scaled into the part of
	// today already past, so "today" holds them whenever the server starts
	private static void when(JSONObject o, String field, LocalDateTime now) throws JSONException {
		int days = o.getInt("day");
		o.remove("day");
		LocalDate day = now.toLocalDate().plusDays(days);
		if (!o.has(field)) {
			o.put(field, day.toString());
			return;
		}
		LocalTime t = LocalTime.parse(o.getString(field));
		if (days == 0)
			t = LocalTime.ofSecondOfDay((long) t.toSecondOfDay() * now.toLocalTime().toSecondOfDay() / 86400);
		o.put(field, LocalDateTime.of(day, t).format(TIME));
	}

	private void handle(HttpExchange ex) throws IOException {
		String reply;
		int code = HttpURLConnection.HTTP_OK;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Node body = f.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS(SOAP, "Body").item(0);
			Node method = body.getFirstChild();
			while (!(method instanceof Element))
				method = method.getNextSibling();
			Map<String, String> p = new LinkedHashMap<>();
			for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					p.put(n.getLocalName(), n.getTextContent());
			String m = method.getLocalName(), result;
			synchronized (this) {
				result = String.valueOf(call(m, p));
			}
			reply = "<" + m + "Response xmlns=\"http://tempuri.org/\"><" + m + "Result>" + esc(result) + "</" + m
					+ "Result></" + m + "Response>";
		} catch (Exception e) {
			code = HttpURLConnection.HTTP_INTERNAL_ERROR;
			reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e))
					+ "</faultstring></soap:Fault>";
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>"
				+ reply + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// a reply: a JSON object (data) or a plain text
	private Object call(String m, Map<String, String> p) throws JSONException {
		switch (m) {
		case "GetVersion":
			return data.getJSONObject("versions").optString(p.get("type"), "");
		case "UserRegistered":
			return register(p);
		case "AddDeviceToUser":
			return addDevice(find("users", "userID", p.get("userID")), p.get("SerialNumber"));
		case "Login":
			return login(p);
		case "GetDeviceList":
			return deviceList(p);
		case "GetGroupList":
			if (find("users", "userID", p.get("UserID")) == null)
				return state(1);
			JSONArray groups = new JSONArray();
			for (JSONObject g : objects(data.getJSONArray("groups")))
				if (g.getString("userID").equals(p.get("UserID")))
					groups.put(new JSONObject(g, new String[] { "groupID", "groupName" }));
			return state(0).put("list", groups);
		case "GetDevicesHistory":
			return history(p);
		case "GetTracking":
			return tracking(device(p.get("DeviceID")));
		case "GetGeofence":
			JSONObject fd = device(p.get("DeviceID"));
			return fd == null ? state(1) : state(0).put("list", fd.getJSONArray("fences"));
		case "GetWarmList":
			return alarms(p);
		case "GetWarmLocation":
			JSONObject a = find("alarms", "exceptionID", p.get("ExceptionID"));
			return a == null ? "" : a.getString("lat") + "," + a.getString("lng");
		case "GetAddress": // a plain geocoder: the address is made from the coordinates
			try {
				return String.format(Locale.US, "Lat %.4f, Lng %.4f", Double.parseDouble(p.get("Lat")),
						Double.parseDouble(p.get("Lng")));
			} catch (RuntimeException e) {
				return "";
			}
		case "GetResponse":
			return answers.getOrDefault(p.get("CommandID"), "");
		case "ChangePassword":
			return changePassword(find("users", "userID", p.get("UserID")), p);
		case "ChangeDevicePassword":
			return changePassword(device(p.get("DeviceID")), p);
		case "GetMonthAvgFuelList":
			return fuel(p, "avgFuel");
		case "GetMonthFuelLvList":
			return fuel(p, "totalFuel");
		case "SendGeofence": case "DeleteGeofence": case "SendGeofenceNew2": case "SendGeofenceEdit":
		case "DeleteGeofenceNew": case "SenSorSet": case "DefenseSet": case "DefenseMode": case "SendDeviceCommand":
		case "SendCommand":
			return command(m, p);
		default:
			throw new IllegalArgumentException("no web method " + m);
		}
	}

	// ---- accounts

	private JSONObject register(Map<String, String> p) throws JSONException {
		String login = p.getOrDefault("LoginName", ""), imei = p.getOrDefault("SerialNumber", "");
		if (login.isEmpty() || p.getOrDefault("Password", "").isEmpty() || !imei.isEmpty() && !imei.matches("\\d{15}"))
			return state(4);
		JSONObject d = find("devices", "imei", imei);
		if (find("users", "loginName", login) != null || d != null && d.getInt("userID") != 0)
			return state(3);
		JSONObject u = new JSONObject().put("userID", nextId("users", "userID")).put("loginName", login)
				.put("password", p.get("Password")).put("userName", p.getOrDefault("UserName", login))
				.put("timeZone", "8").put("contact", p.get("Contact")).put("contactPhone", p.get("ContactPhone"));
		data.getJSONArray("users").put(u);
		if (!imei.isEmpty()) { // the device, if one is given, joins the new account
			addDevice(u, imei);
			find("devices", "imei", imei).put("phone", p.get("PhoneNumber"));
		}
		return state(0);
	}

	// an IMEI the platform has not seen is taken in as a new device with no position yet
	private JSONObject addDevice(JSONObject u, String imei) throws JSONException {
		if (u == null)
			return state(1);
		if (imei == null || !imei.matches("\\d{15}"))
			return state(4);
		JSONObject d = find("devices", "imei", imei);
		if (d != null && d.getInt("userID") != 0)
			return state(3);
		if (d == null) {
			d = new JSONObject().put("id", nextId("devices", "id")).put("imei", imei).put("password", "123456")
					.put("name", imei.substring(9)).put("type", "").put("status", 4).put("acc", 0).put("isShowAcc", 0)
					.put("icon", 1).put("groupID", 0).put("timeZone", u.getString("timeZone")).put("battery", "").put("balance", "0.00")
					.put("lat", "0.0").put("lng", "0.0").put("track", new JSONArray()).put("fuel", new JSONArray())
					.put("fences", new JSONArray());
			data.getJSONArray("devices").put(d);
		}
		d.put("userID", u.getInt("userID"));
		return state(0);
	}

	private JSONObject changePassword(JSONObject who, Map<String, String> p) throws JSONException {
		if (who == null)
			return state(1);
		if (!who.getString("password").equals(p.get("OldPass")))
			return state(2);
		if (p.getOrDefault("NewPass", "").isEmpty())
			return state(4);
		who.put("password", p.get("NewPass"));
		return state(0);
	}

	// ---- device data

	private JSONObject login(Map<String, String> p) throws JSONException {
		boolean byImei = "1".equals(p.get("LoginType"));
		if (!byImei && !"0".equals(p.get("LoginType")))
			return state(4);
		JSONObject o = byImei ? find("devices", "imei", p.get("LoginName")) : find("users", "loginName", p.get("LoginName"));
		if (o == null)
			return state(1);
		if (!o.getString("password").equals(p.get("Password")))
			return state(2);
		JSONObject info = byImei
				? new JSONObject().put("deviceID", o.getInt("id")).put("deviceName", o.getString("name"))
				: new JSONObject().put("userID", o.getInt("userID")).put("userName", o.getString("userName"));
		return state(0).put("loginType", byImei ? 1 : 0).put("data", info.put("timeZone", o.getString("timeZone")));
	}

	// a user's devices (LoginType 0) or the one device of a device login (1); IsAll false: online ones only
	private JSONObject deviceList(Map<String, String> p) throws JSONException {
		String id = p.get("ID");
		boolean byDevice = "1".equals(p.get("LoginType"));
		if (byDevice ? device(id) == null : find("users", "userID", id) == null)
			return state(1);
		JSONArray list = new JSONArray();
		for (JSONObject d : objects(data.getJSONArray("devices"))) {
			int status = d.getInt("status");
			if (d.getString(byDevice ? "id" : "userID").equals(id)
					&& (!"false".equals(p.get("IsAll")) || status >= 1 && status <= 3))
				list.put(new JSONObject(d, new String[] { "id", "name", "type", "groupID", "status", "acc", "isShowAcc",
						"icon", "lat", "lng" }));
		}
		return state(0).put("list", list);
	}

	// the track points from StartTime to EndTime (times as yyyy-MM-dd HH:mm:ss)
	private JSONObject history(Map<String, String> p) throws JSONException {
		JSONObject d = device(p.get("DeviceID"));
		String from = p.getOrDefault("StartTime", ""), to = p.getOrDefault("EndTime", "");
		if (d == null)
			return state(1);
		String time = "\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?";
		if (!from.matches(time) || !to.matches(time))
			return state(4);
		JSONArray list = new JSONArray();
		for (JSONObject t : objects(d.getJSONArray("track")))
			if (t.getString("date").compareTo(from) >= 0 && t.getString("date").compareTo(to) <= 0)
				list.put(t);
		return state(0).put("list", list);
	}

	// an online device moves one point along its track per call; an offline one keeps its last fix
	private JSONObject tracking(JSONObject d) throws JSONException {
		if (d == null)
			return state(1);
		JSONArray track = d.getJSONArray("track");
		int status = d.getInt("status");
		String speed = "0";
		if (status >= 1 && status <= 3 && track.length() > 0) {
			int at = (d.optInt("at", -1) + 1) % track.length();
			JSONObject t = track.getJSONObject(at);
			double lat0 = d.getDouble("lat"), lng0 = d.getDouble("lng"), lat = t.getDouble("lat"), lng = t.getDouble("lng");
			double dx = (lng - lng0) * Math.cos(Math.toRadians(lat)) * 111.32, dy = (lat - lat0) * 110.57;
			d.put("at", at).put("lat", t.getString("lat")).put("lng", t.getString("lng")).put("time", LocalDateTime.now().format(TIME))
					.put("course", (int) (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360)
					.put("mileage", d.optDouble("mileage", 0) + Math.hypot(dx, dy));
			speed = t.getString("s");
		}
		String time = d.optString("time", track.length() > 0 ? track.getJSONObject(track.length() - 1).getString("date") : "");
		JSONObject m = new JSONObject().put("deviceUtcDate", time).put("lastCommunication", time)
				.put("latitude", d.getString("lat")).put("longitude", d.getString("lng")).put("Olat", d.getString("lat"))
				.put("Olng", d.getString("lng")).put("speed", speed).put("course", d.optInt("course", 0))
				.put("distance", String.format(Locale.US, "%.2f", d.optDouble("mileage", 0)))
				.put("isStop", status == 2 ? 1 : 0).put("icon", d.getInt("icon")).put("status", status)
				.put("acc", d.getInt("acc")).put("battery", d.getString("battery"));
		return state(0).put("data", m);
	}

	// the alarms of a user's devices (LoginType 0) or of one device (1); the address is left for GetAddress
	private JSONObject alarms(Map<String, String> p) throws JSONException {
		boolean byDevice = "1".equals(p.get("LoginType"));
		if (byDevice ? device(p.get("ID")) == null : find("users", "userID", p.get("ID")) == null)
			return state(1);
		JSONArray list = new JSONArray();
		for (JSONObject a : objects(data.getJSONArray("alarms"))) {
			JSONObject d = device(a.getString("deviceID"));
			if (d.getString(byDevice ? "id" : "userID").equals(p.get("ID")))
				list.put(new JSONObject(a, new String[] { "exceptionID", "deviceID", "warmType", "time" })
						.put("deviceName", d.getString("name")).put("address", ""));
		}
		return state(0).put("list", list);
	}

	private JSONObject fuel(Map<String, String> p, String kind) throws JSONException {
		JSONObject d = device(p.get("DeviceID"));
		String month = p.getOrDefault("Month", "");
		if (d == null)
			return state(1);
		if (!month.matches("\\d{4}-\\d{2}"))
			return state(4);
		JSONArray days = new JSONArray(), values = new JSONArray();
		for (JSONObject f : objects(d.getJSONArray("fuel")))
			if (f.getString("date").startsWith(month)) {
				days.put(f.getString("date"));
				values.put(f.getDouble(kind));
			}
		return state(0).put("data", new JSONObject().put("month", month).put("days", days).put(kind, values));
	}

	// ---- commands: the device's answer names the command and the values it took

	private String command(String m, Map<String, String> p) throws JSONException {
		String idKey = null;
		for (String k : p.keySet())
			if (k.equalsIgnoreCase("deviceID"))
				idKey = k;
		JSONObject d = idKey == null ? null : device(p.get(idKey));
		if (d == null)
			return "1002";
		if (d.getInt("status") == 0 || d.getInt("status") == 4)
			return "1001";
		String answer = m.equals("SendCommand") ? sendCommand(d, p.get("CommandType"), p.getOrDefault("Params", ""))
				: fences(m, p, d.getJSONArray("fences"));
		if (answer == null) {
			StringBuilder sb = new StringBuilder(m + " OK");
			String sep = ": ";
			for (Map.Entry<String, String> e : p.entrySet())
				if (!e.getKey().equals(idKey)) {
					sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
					sep = ", ";
				}
			answer = sb.toString();
		}
		if (answer.matches("\\d{4}"))
			return answer;
		String id = String.valueOf(nextCommand++);
		answers.put(id, answer);
		return id;
	}

	// SendCommand: the device keeps what the set commands give it and answers the queries from that; "2001" when it
	// does not know the command
	private static String sendCommand(JSONObject d, String type, String params) throws JSONException {
		JSONObject s = d.optJSONObject("settings");
		if (s == null)
			d.put("settings", s = new JSONObject());
		String[] v = params.split(",", -1), sos = s.optString("SOS", ",,,").split(",", -1);
		switch (type) {
		case "SOS_ADD": // a number per slot, "" leaves the slot alone
			for (int i = 0; i < v.length && i < sos.length; i++)
				if (!v[i].isEmpty())
					sos[i] = v[i];
			s.put("SOS", String.join(",", sos));
			return type + " OK: " + s.getString("SOS");
		case "SOS_DEL": // slot numbers to clear
			for (String slot : v)
				if (!slot.isEmpty())
					sos[Integer.parseInt(slot) - 1] = "";
			s.put("SOS", String.join(",", sos));
			return type + " OK: " + s.getString("SOS");
		case "SOS_QUERY": case "SOS_GET":
			return type + ": " + String.join(",", sos);
		case "MOVING": case "FAMILY": case "RELAY": case "VIBRATION":
			s.put(type, params);
			return type + " OK: " + params;
		case "MOVING_QUERY":
			return type + ": " + s.optString("MOVING", "OFF");
		case "MONEY_QUERY":
			return type + " " + params + ": balance " + d.getString("balance");
		case "PARAM_QUERY":
			StringBuilder sb = new StringBuilder(type + ": IMEI=" + d.getString("imei") + ", TimeZone=" + d.getString("timeZone"));
			for (java.util.Iterator<String> k = s.keys(); k.hasNext();) {
				String key = k.next();
				sb.append(", ").append(key).append('=').append(s.getString(key));
			}
			return sb.toString();
		case "RESET":
			return type + " OK";
		default:
			return "2001";
		}
	}

	// fence changes; a code when the device refuses, else null. Radius: SendGeofence in metres, the new calls in 100 m
	private String fences(String m, Map<String, String> p, JSONArray fences) throws JSONException {
		int limit = data.getInt("fenceLimit");
		switch (m) {
		case "SendGeofence": // the old single fence replaces the device's fences
			for (int i = fences.length() - 1; i >= 0; i--)
				fences.remove(i);
			fences.put(fence(nextFence++, 1, "", p.get("Lat"), p.get("Lng"), Integer.parseInt(p.get("Radius")), ""));
			return null;
		case "DeleteGeofence":
			for (int i = fences.length() - 1; i >= 0; i--)
				fences.remove(i);
			return null;
		case "SendGeofenceNew2":
			if (fences.length() >= limit)
				return "3001";
			for (JSONObject f : objects(fences))
				if (f.getString("name").equals(p.get("FenceName")))
					return "2005";
			int no = 1;
			while (fenceAt(fences, "fenceNo", no) >= 0)
				no++;
			fences.put(fence(nextFence++, no, p.get("FenceName"), p.get("Lat"), p.get("Lng"), Integer.parseInt(p.get("Radius")) * 100,
					p.get("alarmType")));
			return null;
		case "SendGeofenceEdit":
			int i = fenceAt(fences, "id", Integer.parseInt(p.get("GeofenceID")));
			if (i < 0)
				return "2001";
			JSONObject f = fences.getJSONObject(i);
			fences.put(i, fence(f.getInt("id"), f.getInt("fenceNo"), p.get("FenceName"), p.get("Lat"), p.get("Lng"),
					Integer.parseInt(p.get("Radius")) * 100, p.get("alarmType")));
			return null;
		case "DeleteGeofenceNew":
			int j = fenceAt(fences, "fenceNo", Integer.parseInt(p.get("FenceNo")));
			if (j < 0)
				return "2001";
			fences.remove(j);
			return null;
		default:
			return null;
		}
	}

	private static JSONObject fence(int id, int no, String name, String lat, String lng, int radius, String type)
			throws JSONException {
		return new JSONObject().put("id", id).put("fenceNo", no).put("name", name).put("latitude", lat)
				.put("longitude", lng).put("radius", radius).put("AlarmType", type);
	}

	private static int fenceAt(JSONArray fences, String key, int value) throws JSONException {
		for (int i = 0; i < fences.length(); i++)
			if (fences.getJSONObject(i).getInt(key) == value)
				return i;
		return -1;
	}

	// ---- helpers

	private JSONObject device(String id) throws JSONException {
		return find("devices", "id", id);
	}

	private JSONObject find(String table, String key, String value) throws JSONException {
		for (JSONObject o : objects(data.getJSONArray(table)))
			if (o.getString(key).equals(value))
				return o;
		return null;
	}

	private int nextId(String table, String key) throws JSONException {
		int max = 0;
		for (JSONObject o : objects(data.getJSONArray(table)))
			max = Math.max(max, o.getInt(key));
		return max + 1;
	}

	private static JSONObject[] objects(JSONArray a) throws JSONException {
		JSONObject[] out = new JSONObject[a.length()];
		for (int i = 0; i < out.length; i++)
			out[i] = a.getJSONObject(i);
		return out;
	}

	private static JSONObject state(int state) throws JSONException {
		return new JSONObject().put("state", state);
	}
}
