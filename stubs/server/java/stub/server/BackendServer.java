// Stands in for the platform's backend ("Logistics", reached through AsyncHttpClientUtils) and its push
// backend ("PushServer", reached through AsyncHttpPushUtils), plus the SMS code sender behind the cn.smssdk
// stand-in. State lives in memory; the starting data comes from backend-data.json on the class path.
// Keys starting with "_" are the server's own and never leave it.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import static fi.iki.elonen.NanoHTTPD.MIME_PLAINTEXT;
import static fi.iki.elonen.NanoHTTPD.getMimeTypeForFile;
import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;

public class BackendServer {

	private static final int PAGE_SIZE = 10;
	private static final List<String> OPEN = Arrays.asList("WAIT_FOR_GRAB", "WAIT_FOR_CHOICE");
	/** multipart part name → Driver field, for registration, re-submission and the head image */
	private static final String[] IMAGES = { "personal", "headImg", "driverLicense", "driverLicenseImg",
			"drivingLicense", "drivingLicenseImg", "carHead", "carHeadImg", "carBody", "carBodyImg", "carTail", "carTailImg",
			"companyLogo", "logoImg", "companyLicense", "companyLicenseImg", "taxRegistrationCertificate",
			"taxRegistrationCertificateImg", "roadTransportPermit", "roadTransportPermitImg", "headImg", "headImg" };

	private final NanoHTTPD http;
	private final JsonObject db;
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Long> codeTimes = new HashMap<>();
	private final Map<String, Route> routes = new HashMap<>();
	private final Random random = new Random();
	private long seq = 900000;

	private interface Route {
		Object run(Req r);
	}

	/** An answer with a NetMessage error code and an empty attach_text. */
	private static final class Fail extends RuntimeException {
		final int code;

		Fail(int code) {
			super(null, null, false, false);
			this.code = code;
		}
	}

	private static final class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Map<String, String> names = new HashMap<>();

		String s(String key) {
			String v = p.get(key);
			failIf(v == null || v.isEmpty(), 502);
			return v;
		}

		double num(String key) {
			try {
				return Double.parseDouble(s(key));
			} catch (NumberFormatException e) {
				throw new Fail(503);
			}
		}

		/** A fee the call may leave out (a whole-load grab sends none). */
		double optNum(String key) {
			return p.get(key) == null || p.get(key).isEmpty() ? 0 : num(key);
		}

		JsonObject json(String key) {
			String v = s(key);
			try {
				return JsonParser.parseString(v).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new Fail(503);
			}
		}

		int page(String key) {
			try {
				return Math.max(1, Integer.parseInt(p.get(key)));
			} catch (NumberFormatException e) {
				return 1;
			}
		}
	}

	private BackendServer(int port) throws IOException {
		http = new NanoHTTPD("127.0.0.1", port) {
			@Override
			public Response serve(IHTTPSession session) {
				return BackendServer.this.serve(session);
			}
		};
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json")) {
			db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		for (Map.Entry<String, JsonElement> e : db.remove("files").getAsJsonObject().entrySet()) {
			files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
		}
		accounts();
		orders();
		money();
		others();
	}

	/** Starts on the port (0: a free one) with daemon threads. */
	public static BackendServer start(int port) throws IOException {
		BackendServer server = new BackendServer(port);
		server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		return server;
	}

	public int getListeningPort() {
		return http.getListeningPort();
	}

	public void stop() {
		http.stop();
	}

	/** Runs until killed on the port given (default 8080). */
	public static void main(String[] args) throws IOException {
		BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
		System.out.println("BackendServer on http://127.0.0.1:" + server.getListeningPort() + "/Logistics and /PushServer");
	}

	// ---- accessors for tests (live state objects) ----

	/** The last SMS code sent to this phone, or null. */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	public synchronized void setVersionCode(int versionCode) {
		db.getAsJsonObject("version").addProperty("versionCode", versionCode);
	}

	/** The app version the server offers: versionCode, downloadURL. */
	public synchronized JsonObject version() {
		return db.getAsJsonObject("version");
	}

	/** Plays the platform's review of a driver: UN_VERIFY, PASS_VERIFY or UN_PASS_VERIFY. */
	public synchronized void setVerifyStatus(String mobile, String verifyStatus) {
		driverByMobile(mobile).getAsJsonObject("account").addProperty("verifyStatus", verifyStatus);
	}

	public synchronized JsonObject order(String id) {
		return find("orders", "id", id);
	}

	public synchronized JsonObject driverByMobile(String mobile) {
		return find("drivers", "account.account", mobile);
	}

	/** A state table: drivers, orders, grabs, evaluates, tradeRecords, withdraws, listenLines, logisticsInfos, feedbacks, carSources, invitations. */
	public synchronized JsonArray table(String name) {
		JsonArray a = db.getAsJsonArray(name);
		if (a == null) {
			a = new JsonArray();
			db.add(name, a);
		}
		return a;
	}

	/** What the push backend holds for an alias ("56K42VlfH36nO1Zx2ACqR1_<accountId>_d"): clientId, appId, device, latitude, longitude. */
	public synchronized JsonObject alias(String alias) {
		JsonObject aliases = db.getAsJsonObject("aliases");
		return aliases == null ? null : aliases.getAsJsonObject(alias);
	}

	// ---- HTTP ----

	private Response serve(IHTTPSession session) {
		String uri = session.getUri();
		try {
			if (uri.startsWith("/files/")) {
				byte[] b = files.get(uri.substring(7));
				if (b == null) {
					return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
				}
				return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(uri), new ByteArrayInputStream(b), b.length);
			}
			Route route = routes.get(session.getMethod() + " " + uri);
			if (route == null) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
			}
			Req r = read(session);
			JsonObject reply = new JsonObject();
			synchronized (this) {
				try {
					Object data = route.run(r);
					reply.addProperty("state", 0);
					reply.addProperty("attach_text", "操作成功");
					if (data != null) {
						reply.add("response_data_key", out(data instanceof JsonElement ? (JsonElement) data : new JsonPrimitive(data.toString())));
					}
				} catch (Fail f) {
					reply.addProperty("state", f.code);
					reply.addProperty("attach_text", "");
				}
			}
			byte[] b = reply.toString().getBytes(StandardCharsets.UTF_8);
			return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", new ByteArrayInputStream(b), b.length);
		} catch (Exception e) {
			e.printStackTrace();
			return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", "{\"state\":500,\"attach_text\":\"\"}");
		}
	}

	/** Query and form parameters; multipart parts with a file name become files, the rest text. */
	private Req read(IHTTPSession session) throws Exception {
		Map<String, String> tmp = new HashMap<>();
		if (session.getMethod() == Method.POST) {
			session.parseBody(tmp);
		}
		Req r = new Req();
		for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
			r.p.put(e.getKey(), e.getValue().isEmpty() ? null : e.getValue().get(0));
		}
		for (Map.Entry<String, String> e : tmp.entrySet()) {
			if (e.getKey().equals("postData")) {
				continue;
			}
			// NanoHTTPD deletes its temp files once serve() returns, so read them now
			byte[] b = Files.readAllBytes(Paths.get(e.getValue()));
			String name = r.p.get(e.getKey());
			if (name == null || name.isEmpty()) {
				r.p.put(e.getKey(), new String(b, StandardCharsets.UTF_8));
			} else {
				// NanoHTTPD 2.3.1 appends a counter to the names of the second and later file parts
				String key = e.getKey().replaceAll("[0-9]+$", "");
				r.files.put(key, b);
				r.names.put(key, name);
			}
		}
		return r;
	}

	private void on(String method, String path, Route route) {
		routes.put(method + " " + (path.startsWith("/GTPushController") ? "/PushServer" : "/Logistics") + path, route);
	}

	/** Deep copy for the wire: drops "_" keys and passwords, makes "/files/" paths absolute. */
	private JsonElement out(JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				String k = x.getKey();
				if (!k.startsWith("_") && !k.equals("password") && !k.equals("payPassword")) {
					o.add(k, out(x.getValue()));
				}
			}
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) {
				a.add(out(x));
			}
			return a;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
			return new JsonPrimitive("http://127.0.0.1:" + getListeningPort() + e.getAsString());
		}
		return e;
	}

	// ---- state helpers ----

	private String newId() {
		return String.valueOf(++seq);
	}

	private static void failIf(boolean failed, int code) {
		if (failed) {
			throw new Fail(code);
		}
	}

	private static String str(JsonObject o, String path) {
		JsonElement e = o;
		for (String k : path.split("\\.")) {
			if (e == null || !e.isJsonObject()) {
				return null;
			}
			e = e.getAsJsonObject().get(k);
		}
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static boolean is(JsonObject o, String key) {
		return o.has(key) && o.get(key).getAsBoolean();
	}

	private static double dbl(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsDouble() : 0;
	}

	private static double add(double a, double b) {
		return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
	}

	private List<JsonObject> all(String table) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : table(table)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private List<JsonObject> filter(String table, String path, String value) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : all(table)) {
			if (value != null && value.equals(str(o, path))) {
				list.add(o);
			}
		}
		return list;
	}

	private JsonObject find(String table, String path, String value) {
		List<JsonObject> list = filter(table, path, value);
		return list.isEmpty() ? null : list.get(0);
	}

	private JsonObject driver(String accountId) {
		JsonObject d = find("drivers", "account.id", accountId);
		failIf(d == null, 506);
		return d;
	}

	/** Newest first by the given time field, then the requested 1-based page of ten. */
	private static JsonArray page(List<JsonObject> list, final String timeField, int page) {
		list.sort(Comparator.comparingLong((JsonObject o) -> o.has(timeField) ? o.get(timeField).getAsLong() : 0L).reversed());
		JsonArray a = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
			a.add(list.get(i));
		}
		return a;
	}

	private void checkCode(String mobile, String captcha) {
		failIf(!captcha.equals(codes.get(mobile)), 526);
	}

	/** Stores the uploaded parts that map to Driver image fields. */
	private void saveImages(Req r, JsonObject driver) {
		for (int i = 0; i < IMAGES.length; i += 2) {
			byte[] b = r.files.get(IMAGES[i]);
			if (b != null) {
				driver.addProperty(IMAGES[i + 1], store(r.names.get(IMAGES[i]), b));
			}
		}
	}

	private String store(String fileName, byte[] b) {
		String name = newId() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "");
		files.put(name, b);
		return "/files/" + name;
	}

	private JsonObject tradeRecord(String accountId, String type, double money, String description) {
		JsonObject t = new JsonObject();
		t.addProperty("id", newId());
		t.addProperty("consumptionType", type);
		t.addProperty("money", money);
		t.addProperty("createTime", System.currentTimeMillis());
		t.addProperty("description", description);
		t.addProperty("_accountId", accountId);
		table("tradeRecords").add(t);
		JsonObject a = driver(accountId).getAsJsonObject("account");
		a.addProperty("_balance", add(dbl(a, "_balance"), "WITHDRAW".equals(type) ? -money : money));
		return t;
	}

	// ---- accounts ----

	private JsonObject register(Req r, String roleType, String... required) {
		JsonObject d = r.json("driverJsonString");
		JsonObject a = d.getAsJsonObject("account");
		failIf(a == null || str(a, "account") == null || str(a, "password") == null, 502);
		failIf(driverByMobile(str(a, "account")) != null, 507);
		for (String part : required) {
			failIf(!r.files.containsKey(part), 502);
		}
		long now = System.currentTimeMillis();
		d.addProperty("id", newId());
		d.addProperty("registerDate", now);
		a.addProperty("id", newId());
		a.addProperty("roleType", roleType);
		a.addProperty("verifyStatus", "UN_VERIFY");
		a.addProperty("registerDate", now);
		a.addProperty("freeze", false);
		a.addProperty("_balance", 0);
		a.addProperty("_inviteCode", "XL" + str(a, "id"));
		saveImages(r, d);
		table("drivers").add(d);
		return d;
	}

	/**
	 * The sent record's text fields replace the driver's (one it leaves out is cleared), new files
	 * replace their images; the account keeps its own data and waits for review again.
	 */
	private JsonObject resubmit(Req r) {
		JsonObject sent = r.json("driverJsonString");
		JsonObject d = driver(str(sent, "account.id"));
		List<String> images = Arrays.asList(IMAGES);
		d.keySet().removeIf(k -> !k.equals("id") && !k.equals("account") && !k.startsWith("_") && !images.contains(k));
		for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
			if (!e.getKey().equals("id") && !e.getKey().equals("account") && !images.contains(e.getKey())) {
				d.add(e.getKey(), e.getValue());
			}
		}
		saveImages(r, d);
		d.getAsJsonObject("account").addProperty("verifyStatus", "UN_VERIFY");
		return d;
	}

	private void accounts() {
		on("POST", "/smsController/sendCode", r -> {
			String mobile = r.s("mobile");
			// one code a minute per phone, as the SMS service allows: 524 too frequent
			failIf(System.currentTimeMillis() - codeTimes.getOrDefault(mobile, 0L) < 60000, 524);
			codeTimes.put(mobile, System.currentTimeMillis());
			String code = String.format("%04d", random.nextInt(10000));
			codes.put(mobile, code);
			System.out.println("[SMS] to " + mobile + ": 验证码 " + code);
			return null;
		});
		on("POST", "/captchaController/checkedCaptcha", r -> {
			checkCode(r.s("mobile"), r.s("captcha"));
			return null;
		});
		on("POST", "/accountController/login", r -> {
			JsonObject d = driverByMobile(r.s("account"));
			failIf(d == null, 506);
			failIf(!r.s("password").equals(str(d, "account.password")), 504);
			return d;
		});
		on("POST", "/accountController/personalRegisterDriver", r -> register(r, "PERSONAL", "personal", "driverLicense", "drivingLicense"));
		on("POST", "/accountController/companyRegisterDriver", r -> register(r, "COMPANY", "companyLogo", "companyLicense", "taxRegistrationCertificate"));
		on("POST", "/accountController/personalDriverReSubmit", r -> resubmit(r));
		on("POST", "/accountController/companyDriverReSubmit", r -> resubmit(r));
		on("POST", "/accountController/driverResetPassword", r -> {
			JsonObject d = driverByMobile(r.s("mobile"));
			failIf(d == null, 506);
			checkCode(r.s("mobile"), r.s("captcha"));
			d.getAsJsonObject("account").addProperty("password", r.s("password"));
			return null;
		});
		on("POST", "/accountController/modifyPassword", r -> {
			JsonObject a = driver(r.s("accountId")).getAsJsonObject("account");
			failIf(!r.s("oldPassword").equals(str(a, "password")), 504);
			a.addProperty("password", r.s("newPassword"));
			return null;
		});
		on("POST", "/accountController/staffSetPayPassword", r -> {
			JsonObject a = driver(r.s("accountId")).getAsJsonObject("account");
			checkCode(str(a, "account"), r.s("captcha"));
			a.addProperty("payPassword", r.s("payPassword"));
			return null;
		});
		on("POST", "/driver/driverUploadHeadImg", r -> {
			JsonObject d = driver(r.s("accountId"));
			failIf(!r.files.containsKey("headImg"), 502);
			saveImages(r, d);
			return str(d, "headImg");
		});
		on("GET", "/evaluateController/getStaffEvaluateRecord", r -> {
			driver(r.s("accountId"));
			List<JsonObject> list = filter("evaluates", "beenEvaluateAccount.id", r.s("accountId"));
			double sum = 0;
			for (JsonObject e : list) {
				sum += dbl(e, "grade");
			}
			JsonObject record = new JsonObject();
			record.addProperty("grade", list.isEmpty() ? 0 : Math.round(sum / list.size() * 10) / 10.0);
			record.addProperty("totalEvaluateCount", list.size());
			return record;
		});
		on("GET", "/evaluateController/getStaffEvaluateRecords", r -> {
			driver(r.s("accountId"));
			return page(filter("evaluates", "beenEvaluateAccount.id", r.s("accountId")), "evaluateDate", r.page("pageIndex"));
		});
		on("GET", "/invitationCodeController/getInvitationCode", r -> str(driver(r.s("accountId")), "account._inviteCode"));
		on("POST", "/invitationCodeController/acceptInvite", r -> {
			JsonObject a = driver(r.s("accountId")).getAsJsonObject("account");
			JsonObject inviter = find("drivers", "account._inviteCode", r.s("code"));
			failIf(inviter == null || inviter.getAsJsonObject("account") == a, 527);
			failIf(find("invitations", "accountId", str(a, "id")) != null, 528);
			JsonObject i = new JsonObject();
			i.addProperty("accountId", str(a, "id"));
			i.addProperty("inviterAccountId", str(inviter, "account.id"));
			i.addProperty("code", r.s("code"));
			table("invitations").add(i);
			return null;
		});
	}

	// ---- orders ----

	/** The driver's own order in one of the given driver states: 509 unknown, 512 not the driver's, 529 wrong state. */
	private JsonObject mine(Req r, String... states) {
		JsonObject o = order(r.s("orderId"));
		failIf(o == null, 509);
		driver(r.s("accountId"));
		failIf(!r.s("accountId").equals(str(o, "_driverAccountId")), 512);
		failIf(!Arrays.asList(states).contains(str(o, "driverOrderStatus")), 529);
		return o;
	}

	private List<JsonObject> driverOrders(String accountId, String... states) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : filter("orders", "_driverAccountId", accountId)) {
			boolean hidden = o.has("_hiddenFor") && o.getAsJsonArray("_hiddenFor").contains(new JsonPrimitive(accountId));
			if (!hidden && Arrays.asList(states).contains(str(o, "driverOrderStatus"))) {
				list.add(o);
			}
		}
		return list;
	}

	private void orders() {
		on("GET", "/orderController/getLastestOrders", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject o : all("orders")) {
				if (OPEN.contains(str(o, "shipperOrderStatus"))) {
					list.add(o);
				}
			}
			return page(list, "bookDate", r.page("currentPage"));
		});
		on("GET", "/orderController/getGrabOrders", r -> {
			driver(r.s("accountId"));
			return page(driverOrders(r.s("accountId"), r.s("status")), "receiveDate", r.page("pageIndex"));
		});
		on("GET", "/orderController/driverGetOngoingOrder", r -> {
			driver(r.s("accountId"));
			return page(driverOrders(r.s("accountId"), "WAIT_FOR_PICK_UP", "ON_GOING"), "receiveDate", r.page("currentPage"));
		});
		on("GET", "/orderController/driverGetDoneOrder", r -> {
			driver(r.s("accountId"));
			return page(driverOrders(r.s("accountId"), "DONE"), "receiveDate", r.page("currentPage"));
		});
		on("POST", "/orderController/grabOrder", r -> {
			JsonObject o = order(r.s("orderId"));
			failIf(o == null, 509);
			JsonObject d = driver(r.s("accountId"));
			failIf(!"PASS_VERIFY".equals(str(d, "account.verifyStatus")), 510);
			failIf(o.has("_driverAccountId"), 508);
			failIf(!OPEN.contains(str(o, "shipperOrderStatus")), 513);
			for (JsonObject g : filter("grabs", "orderId", str(o, "id"))) {
				failIf(r.s("accountId").equals(str(g, "accountId")), 511);
			}
			JsonObject g = new JsonObject();
			g.addProperty("id", newId());
			g.addProperty("orderId", str(o, "id"));
			g.addProperty("accountId", r.s("accountId"));
			g.addProperty("deliveryFee", r.num("money"));
			g.addProperty("pickupFee", r.optNum("pickupFee"));
			g.addProperty("homeDeliveryFee", r.optNum("homeDeliveryFee"));
			table("grabs").add(g);
			o.addProperty("shipperOrderStatus", "WAIT_FOR_CHOICE");
			return o;
		});
		on("POST", "/orderController/deleteReceiverOrderRecord", r -> {
			JsonObject o = mine(r, "DONE", "CANCELED");
			if (!o.has("_hiddenFor")) {
				o.add("_hiddenFor", new JsonArray());
			}
			o.getAsJsonArray("_hiddenFor").add(r.s("accountId"));
			return null;
		});
		on("POST", "/orderController/setServiceCharge", r -> {
			JsonObject o = mine(r, "WAIT_FOR_PICK_UP", "ON_GOING");
			o.addProperty("_serviceCharge", r.num("serviceCharge"));
			return o;
		});
		on("POST", "/orderController/driverPickUpOrder", r -> {
			JsonObject o = mine(r, "WAIT_FOR_PICK_UP");
			o.addProperty("driverOrderStatus", "ON_GOING");
			return o;
		});
		on("POST", "/orderController/driverEnsureReceivedOrder", r -> {
			JsonObject o = mine(r, "ON_GOING");
			failIf(!r.files.containsKey("receipt"), 502);
			o.addProperty("receiptImg", store(r.names.get("receipt"), r.files.get("receipt")));
			o.addProperty("driverOrderStatus", "DONE");
			o.addProperty("signedOrder", true);
			o.addProperty("finishDate", System.currentTimeMillis());
			return o;
		});
		on("POST", "/orderController/driverEnsureSignedMoney", r -> {
			JsonObject o = mine(r, "DONE");
			failIf(is(o, "signedMoney"), 529);
			double money = add(add(dbl(o, "price"), dbl(o, "pickupFee")), dbl(o, "homeDeliveryFee"));
			JsonObject t = tradeRecord(r.s("accountId"), "INCOME", money, "订单" + str(o, "id") + "运费收入");
			o.addProperty("signedMoney", true);
			o.add("tradeRecord", t);
			return o;
		});
		on("POST", "/payController/enSurePayWithOffline", r -> {
			JsonObject o = mine(r, "WAIT_FOR_PICK_UP", "ON_GOING", "DONE");
			failIf(is(o, "payed"), 523);
			o.addProperty("payed", true);
			o.addProperty("payWay", "OFFLINE");
			o.addProperty("shipperOrderStatus", "PAYED");
			return o;
		});
		on("POST", "/logisticsInfo/uploadLogisticsInfo", r -> {
			JsonObject o = mine(r, "ON_GOING");
			JsonObject info = new JsonObject();
			info.addProperty("id", newId());
			JsonObject ref = new JsonObject();
			ref.addProperty("id", str(o, "id"));
			info.add("order", ref);
			info.addProperty("descriptionStr", r.s("description"));
			info.addProperty("updateDate", System.currentTimeMillis());
			table("logisticsInfos").add(info);
			return info;
		});
		on("GET", "/logisticsInfo/getLogisticsInfo", r -> {
			failIf(order(r.s("orderId")) == null, 509);
			JsonArray a = new JsonArray();
			for (JsonObject info : filter("logisticsInfos", "order.id", r.s("orderId"))) {
				a.add(info);
			}
			return a;
		});
	}

	// ---- money ----

	private void money() {
		on("GET", "/balanceController/getBalance", r -> BigDecimal.valueOf(dbl(driver(r.s("accountId")).getAsJsonObject("account"), "_balance")).toPlainString());
		on("GET", "/tradeRecordController/driverGetTradeRecord", r -> {
			driver(r.s("accountId"));
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject t : filter("tradeRecords", "_accountId", r.s("accountId"))) {
				if (r.s("consumptionType").equals(str(t, "consumptionType"))) {
					list.add(t);
				}
			}
			return page(list, "createTime", r.page("pageIndex"));
		});
		on("GET", "/tradeRecordController/deleteTradeRecord", r -> {
			JsonObject t = find("tradeRecords", "id", r.s("recordId"));
			failIf(t == null || !r.s("acountId").equals(str(t, "_accountId")), 525);
			table("tradeRecords").remove(t);
			return null;
		});
		on("POST", "/withdrawController/applyForWithdraw", r -> {
			JsonObject w = r.json("withdrawJson");
			JsonObject d = find("drivers", "account.account", str(w, "account"));
			failIf(d == null, 506);
			JsonObject a = d.getAsJsonObject("account");
			failIf(str(a, "payPassword") == null, 522);
			failIf(!r.s("payPassword").equals(str(a, "payPassword")), 520);
			double money = dbl(w, "money");
			failIf(money <= 0 || str(w, "bankAccount") == null, 503);
			failIf(money > dbl(a, "_balance"), 521);
			String card = str(w, "bankAccount");
			tradeRecord(str(a, "id"), "WITHDRAW", money, "提现到" + str(w, "bankName") + "(尾号" + card.substring(Math.max(0, card.length() - 4)) + ")");
			w.addProperty("_accountId", str(a, "id"));
			w.addProperty("_date", System.currentTimeMillis());
			table("withdraws").add(w);
			return BigDecimal.valueOf(dbl(a, "_balance")).toPlainString();
		});
	}

	// ---- lines, feedback, car sources, ads, version, push ----

	private void others() {
		on("POST", "/listenLineController/addLine", r -> {
			JsonObject line = r.json("listenLineJson");
			String accountId = str(line, "driver.account.id");
			driver(accountId);
			line.addProperty("id", newId());
			line.addProperty("_accountId", accountId);
			table("listenLines").add(line);
			return str(line, "id");
		});
		on("GET", "/listenLineController/getLine", r -> {
			driver(r.s("accountId"));
			JsonArray a = new JsonArray();
			for (JsonObject line : filter("listenLines", "_accountId", r.s("accountId"))) {
				a.add(line);
			}
			return a;
		});
		on("POST", "/listenLineController/deleteLine", r -> {
			JsonObject line = find("listenLines", "id", r.s("lineId"));
			failIf(line == null, 524);
			table("listenLines").remove(line);
			return null;
		});
		on("POST", "/feedbackController/submitFeedback", r -> {
			driver(r.s("accountId"));
			JsonObject f = new JsonObject();
			f.addProperty("id", newId());
			f.addProperty("accountId", r.s("accountId"));
			f.addProperty("content", r.s("content"));
			f.addProperty("date", System.currentTimeMillis());
			table("feedbacks").add(f);
			return null;
		});
		on("POST", "/carSource/addCarSource", r -> {
			JsonObject c = r.json("carSourceJsonString");
			String accountId = str(c, "driver.account.id");
			driver(accountId);
			c.addProperty("id", newId());
			c.addProperty("_accountId", accountId);
			table("carSources").add(c);
			return str(c, "id");
		});
		on("GET", "/advertisementController/getAdvertisement", r -> table("advertisements"));
		on("GET", "/advertisementController/getSplashScreensAdvertisement", r -> {
			failIf(!"1".equals(r.s("client")) || table("advertisements").size() == 0, 524);
			return table("advertisements").get(0);
		});
		on("GET", "/versionController/getStaffAppVersion", r -> db.get("version"));
		on("POST", "/GTPushController/bindAlias", r -> {
			String clientId = r.s("clientId"), appId = r.s("appId"), device = r.s("device");
			JsonObject a = aliasEntry(r.s("alias"));
			a.addProperty("clientId", clientId);
			a.addProperty("appId", appId);
			a.addProperty("device", device);
			return null;
		});
		on("POST", "/GTPushController/updateLocation", r -> {
			double latitude = r.num("latitude"), longitude = r.num("longitude");
			JsonObject a = aliasEntry(r.s("alias"));
			a.addProperty("latitude", latitude);
			a.addProperty("longitude", longitude);
			a.addProperty("locationDate", System.currentTimeMillis());
			return null;
		});
	}

	private JsonObject aliasEntry(String alias) {
		if (!db.has("aliases")) {
			db.add("aliases", new JsonObject());
		}
		JsonObject aliases = db.getAsJsonObject("aliases");
		if (!aliases.has(alias)) {
			aliases.add(alias, new JsonObject());
		}
		return aliases.getAsJsonObject(alias);
	}
}
