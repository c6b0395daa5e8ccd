// Stand-in for the app's server, which cannot be had here. It answers the JSON posts the app sends
// to <root>/client/1/{version,authorize,msgedit,order} from what it holds: the cities, hospitals,
// meals, ads, nurses, cards and newest app version of server-data.json, and the users, sessions,
// patients, bound cards and orders made by the requests, in memory. It listens on 127.0.0.1 only.
// No SMS gateway is here: each authcode is printed to the console and kept for the check.
package com.torriza.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One synchronized handle serves every request, and authcode and setOrderStatus are synchronized
 * too, so the maps and nextId are used by one thread at a time. handle returns files under /ads/
 * as they are. Any other request has its JSON body routed by path ending and cmd, and the reply
 * echoes the request's cmd. A RuntimeException while parsing or answering becomes BAD_REQUEST.
 * msgedit and order need a Cookie found in sessions, which only a successful login (16908291)
 * adds. Every reply carries result, which is 0 on success, and goes out with HTTP status 200.
 */
public class AppServer {
	static final int OK = 0;
	static final int NO_SESSION = 0x7010002;
	static final int BAD_REQUEST = 0x1;
	static final int WRONG_PASSWORD = 0x1010001;
	static final int PHONE_REGISTERED = 0x1010002;
	static final int WRONG_AUTHCODE = 0x1010003;
	static final int NO_SUCH_USER = 0x1010004;
	static final int NO_SUCH_CARD = 0x3010001;
	static final int CARD_BOUND = 0x3010002;
	static final int CARD_UNUSABLE = 0x3010003;
	static final int NO_SUCH_ORDER = 0x4010001;
	static final int ORDER_STATE = 0x4010002;
	static final int NO_SUCH_MEAL = 0x4010003;
	static final int NO_SUCH_NURSE = 0x4010004;
	static final int BAD_REFERRER = 0x5010001;

	private final JsonObject data;
	private final File adsDir;
	private final HttpServer http;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, String> authcodes = new HashMap<String, String>();
	private final Map<String, JsonObject> cards = new HashMap<String, JsonObject>();
	private final List<JsonObject> patients = new ArrayList<JsonObject>();
	private final List<JsonObject> orders = new ArrayList<JsonObject>();
	private long nextId = 1000;

	/** Serves the data file on 127.0.0.1:port (0 takes a free port); ads come from adsDir. */
	public AppServer(File dataFile, File adsDir, int port) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		this.adsDir = adsDir;
		for (JsonElement c : data.getAsJsonArray("cards")) {
			cards.put(str(c.getAsJsonObject(), "card"), c.getAsJsonObject().deepCopy());
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public String getRoot() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last authcode sent to the phone, as the console shows it. */
	public synchronized String authcode(String phone) {
		return authcodes.get(phone);
	}

	/** The nurse's side moves an order on (7 started, 10 finished, ...); the change is tracked. */
	public synchronized void setOrderStatus(long orderid, int status) {
		JsonObject order = order(orderid);
		order.addProperty("status", status);
		track(order, "订单状态：" + status);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json;charset=utf-8";
		if (path.startsWith("/ads/") && new File(adsDir, path.substring(5)).isFile()) {
			body = Files.readAllBytes(new File(adsDir, path.substring(5)).toPath());
			type = "image/png";
		} else {
			JsonObject reply;
			try {
				JsonObject req = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))
						.getAsJsonObject();
				String cookie = ex.getRequestHeaders().getFirst("Cookie");
				reply = answer(path, req, cookie);
				reply.add("cmd", req.get("cmd"));
			} catch (RuntimeException e) {
				reply = fail(BAD_REQUEST);
			}
			body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private JsonObject answer(String path, JsonObject req, String cookie) {
		int cmd = req.get("cmd").getAsInt();
		// The key is the whole Cookie header text, so it matches only when the client sends back
		// exactly the "sid=..." string that login returned.
		String phone = cookie == null ? null : sessions.get(cookie);
		if (path.endsWith("/version")) {
			return version(cmd);
		} else if (path.endsWith("/authorize")) {
			return authorize(cmd, req, cookie);
		} else if (phone == null) {
			return fail(NO_SESSION);
		} else if (path.endsWith("/msgedit")) {
			return msgedit(cmd, req, users.get(phone));
		} else if (path.endsWith("/order")) {
			return order(cmd, req, users.get(phone));
		}
		return fail(BAD_REQUEST);
	}

	private JsonObject version(int cmd) {
		switch (cmd) {
		case 16842753:
			return ok(data.getAsJsonObject("version").deepCopy());
		case 16842755: {
			JsonArray pics = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("ads")) {
				JsonObject pic = e.getAsJsonObject().deepCopy();
				pic.addProperty("url", getRoot() + str(pic, "url"));
				pics.add(pic);
			}
			return ok(with("rollpics", pics));
		}
		case 16842758:
			return ok(with("hospitals", data.get("hospitals")));
		case 16842759:
			return ok(with("areas", data.get("cities")));
		case 16842760:
			return ok(with("packages", data.get("meals")));
		}
		return fail(BAD_REQUEST);
	}

	private JsonObject authorize(int cmd, JsonObject req, String cookie) {
		String phone = str(req, "phone");
		JsonObject user = phone == null ? null : users.get(phone);
		switch (cmd) {
		case 16908289:
		case 16908294: {
			if (cmd == 16908289 && user != null) {
				return fail(PHONE_REGISTERED);
			} else if (cmd == 16908294 && user == null) {
				return fail(NO_SUCH_USER);
			}
			sendAuthcode(phone);
			return ok(new JsonObject());
		}
		case 16908296: {
			JsonObject reply = new JsonObject();
			reply.addProperty("register", user == null ? 1 : 0);
			if (user == null) {
				user = newUser(phone, token());
			}
			// The reply's passwd logs the phone in, after the code was checked on the phone, and
			// stays its login for the next starts.
			if (!user.has("smspasswd")) {
				user.addProperty("smspasswd", token());
			}
			reply.addProperty("code", sendAuthcode(phone));
			reply.addProperty("passwd", str(user, "smspasswd"));
			return ok(reply);
		}
		case 16908290:
			if (user != null) {
				return fail(PHONE_REGISTERED);
			} else if (!checkAuthcode(phone, str(req, "authcode"))) {
				return fail(WRONG_AUTHCODE);
			}
			newUser(phone, str(req, "passwd"));
			return ok(new JsonObject());
		case 16908291: {
			user = users.get(str(req, "name"));
			String passwd = str(req, "passwd");
			if (user == null) {
				return fail(NO_SUCH_USER);
			} else if (passwd == null || !(passwd.equals(str(user, "passwd")) || passwd.equals(str(user, "smspasswd")))) {
				return fail(WRONG_PASSWORD);
			}
			String newCookie = "sid=" + token();
			sessions.put(newCookie, str(user, "phone"));
			JsonObject account = account(user);
			account.addProperty("Cookie", newCookie);
			return ok(account);
		}
		case 16908295:
			if (user == null) {
				return fail(NO_SUCH_USER);
			} else if (!checkAuthcode(phone, str(req, "authcode"))) {
				return fail(WRONG_AUTHCODE);
			}
			user.addProperty("passwd", str(req, "new"));
			return ok(new JsonObject());
		}
		if (cookie == null || !sessions.containsKey(cookie)) {
			return fail(NO_SESSION);
		}
		user = users.get(sessions.get(cookie));
		switch (cmd) {
		case 16908292:
			sessions.remove(cookie);
			return ok(new JsonObject());
		case 16908293:
			if (!str(user, "passwd").equals(str(req, "old"))) {
				return fail(WRONG_PASSWORD);
			}
			user.addProperty("passwd", str(req, "new"));
			return ok(new JsonObject());
		case 16908297: {
			JsonObject ticket = new JsonObject();
			ticket.addProperty("ticket", "scene" + req.get("sceneid").getAsInt() + "-" + token());
			ticket.addProperty("seconds", 604800);
			ticket.addProperty("dtime", now());
			return ok(ticket);
		}
		}
		return fail(BAD_REQUEST);
	}

	private JsonObject msgedit(int cmd, JsonObject req, JsonObject user) {
		String phone = str(user, "phone");
		switch (cmd) {
		case 17039361: {
			JsonArray ids = new JsonArray();
			for (JsonElement e : req.getAsJsonArray("users")) {
				JsonObject p = e.getAsJsonObject().deepCopy();
				p.addProperty("userid", nextId++);
				p.addProperty("owner", phone);
				patients.add(p);
				ids.add(p.get("userid"));
			}
			return ok(with("userid", ids));
		}
		case 17039362:
		case 17039363: {
			JsonObject p = patient(phone, req.get("userid").getAsLong());
			if (p == null) {
				return fail(NO_SUCH_USER);
			} else if (cmd == 17039362) {
				patients.remove(p);
			} else {
				for (String k : new String[] { "name", "phone", "certtype", "identify", "sex" }) {
					p.add(k, req.get(k));
				}
			}
			return ok(new JsonObject());
		}
		case 17039364: {
			JsonArray list = new JsonArray();
			for (JsonObject p : patients) {
				if (phone.equals(str(p, "owner"))) {
					list.add(p);
				}
			}
			return ok(with("users", list));
		}
		case 17039370: {
			JsonObject card = cards.get(str(req, "card"));
			if (card == null || !str(card, "passwd").equals(str(req, "passwd"))) {
				return fail(NO_SUCH_CARD);
			} else if (card.has("bindphone")) {
				return fail(CARD_BOUND);
			}
			card.addProperty("bindphone", phone);
			card.addProperty("binduser", str(user, "name"));
			card.addProperty("activated", 1);
			card.addProperty("activetime", now());
			return ok(new JsonObject());
		}
		case 17039374: {
			JsonArray list = new JsonArray();
			for (JsonObject card : cards.values()) {
				if (phone.equals(str(card, "bindphone"))) {
					JsonObject c = card.deepCopy();
					c.remove("passwd");
					// surplus is the uses left, so timeslimit 10 with used 3 gives 7. expired
					// becomes 1 once srvlimit, in epoch seconds, is before now.
					c.addProperty("surplus", card.get("timeslimit").getAsInt() - card.get("used").getAsInt());
					c.addProperty("expired", card.get("srvlimit").getAsLong() < now() ? 1 : 0);
					list.add(c);
				}
			}
			return ok(with("cards", list));
		}
		case 17039375: {
			JsonArray list = new JsonArray();
			for (JsonObject o : orders) {
				if (phone.equals(str(o, "owner")) && str(req, "card").equals(str(o, "card"))) {
					JsonObject r = o.deepCopy();
					r.addProperty("success", 1);
					r.addProperty("patientname", str(o, "name"));
					r.addProperty("hospital", str(o, "hospitalname"));
					list.add(r);
				}
			}
			return ok(with("orders", list));
		}
		case 17170433:
			System.out.println("feedback from " + phone + ": " + str(req, "text"));
			return ok(new JsonObject());
		case 17170435: {
			String code = str(req, "recommend");
			if (code == null || !code.matches("[123]\\d+")) {
				return fail(BAD_REFERRER);
			}
			user.addProperty("recommend", code);
			return ok(new JsonObject());
		}
		}
		return fail(BAD_REQUEST);
	}

	private JsonObject order(int cmd, JsonObject req, JsonObject user) {
		String phone = str(user, "phone");
		if (cmd == 16973825) {
			int type = req.get("type").getAsInt();
			JsonArray list = new JsonArray();
			for (int i = orders.size() - 1; i >= 0; i--) {
				JsonObject o = orders.get(i);
				// Only the low byte is the state, so 0x10A still reads as 10. Type 8 lists every
				// state below 9, and any other type lists that exact state, newest first.
				int state = o.get("status").getAsInt() & 0xff;
				if (phone.equals(str(o, "owner")) && (type == 8 ? state < 9 : state == type)) {
					list.add(o);
				}
			}
			return ok(with("orders", list));
		} else if (cmd == 16973830) {
			return submit(req, user);
		}
		JsonObject order = req.has("orderid") ? order(req.get("orderid").getAsLong()) : null;
		if (order == null || !phone.equals(str(order, "owner"))) {
			return fail(NO_SUCH_ORDER);
		}
		int state = order.get("status").getAsInt() & 0xff;
		switch (cmd) {
		case 16973826:
			return ok(with("status", order.get("status")));
		case 16973827:
		case 16973828: {
			if (state > 5) {
				return fail(ORDER_STATE);
			}
			// Money is refunded only for paid orders (state 2 or more) with paytype 1. State 2
			// with money 120 refunds 120, while a card payment (paytype 4) refunds 0 and gets its
			// card use back below.
			int refund = state >= 2 && order.get("paytype").getAsInt() == 1 ? order.get("money").getAsInt() : 0;
			order.addProperty("status", 9);
			order.addProperty("shouldmoney", refund);
			order.addProperty("realmoney", refund);
			if (order.has("card")) {
				cards.get(str(order, "card")).addProperty("used", cards.get(str(order, "card")).get("used").getAsInt() - 1);
			}
			track(order, "订单已取消");
			return ok(with("refundmoney", new Gson().toJsonTree(refund)));
		}
		case 16973829:
			if (state != 10) {
				return fail(ORDER_STATE);
			}
			// Bit 0x100 marks the order as rated, while the low byte that the list and state
			// checks read stays 10.
			order.addProperty("status", order.get("status").getAsInt() | 0x100);
			order.addProperty("stars", req.get("stars").getAsInt());
			track(order, "已评价：" + str(req, "text"));
			return ok(new JsonObject());
		case 16973831: {
			JsonObject detail = order.deepCopy();
			detail.addProperty("detail", str(order, "billaddress"));
			return ok(detail);
		}
		case 16973832: {
			if (state != 1) {
				return fail(ORDER_STATE);
			}
			JsonObject charge = new JsonObject();
			charge.addProperty("id", "ch_" + token());
			charge.addProperty("order_no", order.get("orderid").getAsLong());
			charge.addProperty("amount", order.get("money").getAsInt());
			charge.addProperty("channel", req.get("paytype").getAsInt());
			charge.addProperty("subject", str(req, "subject"));
			return ok(with("charge", new Gson().toJsonTree(charge.toString())));
		}
		case 16973834:
			if (req.get("success").getAsInt() == 1 && state == 1) {
				order.addProperty("status", 2);
				order.addProperty("paytype", 1);
				track(order, "已付款");
			}
			return ok(new JsonObject());
		case 16973835: {
			JsonObject card = cards.get(str(req, "card"));
			if (card == null || !phone.equals(str(card, "bindphone"))) {
				return fail(NO_SUCH_CARD);
			} else if (state != 1 || card.get("unvaild").getAsInt() != 0 || card.get("srvlimit").getAsLong() < now()
					|| card.get("used").getAsInt() >= card.get("timeslimit").getAsInt()) {
				return fail(CARD_UNUSABLE);
			}
			card.addProperty("used", card.get("used").getAsInt() + 1);
			order.addProperty("status", 2);
			order.addProperty("paytype", 4);
			order.addProperty("card", str(card, "card"));
			track(order, "已用陪诊卡支付");
			return ok(new JsonObject());
		}
		}
		return fail(BAD_REQUEST);
	}

	private JsonObject submit(JsonObject req, JsonObject user) {
		JsonObject meal = null, price = null, nurse = null;
		for (JsonElement m : data.getAsJsonArray("meals")) {
			if (m.getAsJsonObject().get("id").getAsInt() == req.get("type").getAsInt()) {
				meal = m.getAsJsonObject();
				for (JsonElement p : meal.getAsJsonArray("detail")) {
					if (p.getAsJsonObject().get("discountid").getAsInt() == req.get("discountid").getAsInt()) {
						price = p.getAsJsonObject();
					}
				}
			}
		}
		if (price == null) {
			return fail(NO_SUCH_MEAL);
		}
		long nurseid = req.get("nurseid").getAsLong();
		for (JsonElement n : data.getAsJsonArray("nurses")) {
			if (n.getAsJsonObject().get("id").getAsLong() == nurseid) {
				nurse = n.getAsJsonObject();
			}
		}
		if (nurseid != 0 && nurse == null) {
			return fail(NO_SUCH_NURSE);
		}
		int full = price.get("price").getAsInt(), discount = price.get("discount").getAsInt();
		int reduce = price.get("reduce").getAsInt();
		// The discount is a percentage, applied only when it is strictly between 0 and 100, and
		// then a positive reduce is subtracted. Price 200 with discount 80 and reduce 10 gives
		// 150.
		int money = discount > 0 && discount < 100 ? (int) (full * (discount / 100.0f)) : full;
		money -= Math.max(reduce, 0);
		JsonObject order = req.deepCopy();
		order.addProperty("owner", str(user, "phone"));
		order.addProperty("orderid", nextId++);
		order.addProperty("otime", now());
		order.addProperty("status", 1);
		order.addProperty("money", money);
		order.addProperty("price", full);
		order.addProperty("realprice", full);
		order.addProperty("discount", discount);
		order.addProperty("reduce", reduce);
		order.addProperty("packageid", meal.get("id").getAsInt());
		order.addProperty("packagename", str(meal, "name"));
		order.addProperty("describe", str(meal, "describe"));
		for (JsonElement h : data.getAsJsonArray("hospitals")) {
			if (h.getAsJsonObject().get("id").getAsInt() == req.get("hospital").getAsInt()) {
				order.addProperty("hospitalid", h.getAsJsonObject().get("id").getAsInt());
				order.addProperty("hospitalname", str(h.getAsJsonObject(), "detail"));
			}
		}
		if (nurse != null) {
			order.addProperty("nursename", str(nurse, "name"));
			order.addProperty("nursephone", str(nurse, "phone"));
			order.addProperty("headurl", getRoot() + str(nurse, "headurl"));
		}
		order.add("tracks", new JsonArray());
		track(order, "订单已提交");
		orders.add(order);
		JsonObject reply = new JsonObject();
		for (String k : new String[] { "orderid", "otime", "status", "money", "discount", "reduce", "paytype", "price" }) {
			reply.add(k, order.get(k));
		}
		reply.addProperty("id", price.get("discountid").getAsInt());
		reply.addProperty("text", str(price, "text"));
		reply.addProperty("name", str(meal, "name"));
		return ok(reply);
	}

	private JsonObject newUser(String phone, String passwd) {
		JsonObject user = new JsonObject();
		user.addProperty("userid", nextId++);
		user.addProperty("phone", phone);
		user.addProperty("passwd", passwd);
		user.addProperty("name", "");
		user.addProperty("sceneid", users.size() + 1);
		users.put(phone, user);
		return user;
	}

	private JsonObject account(JsonObject user) {
		JsonObject account = user.deepCopy();
		account.remove("passwd");
		account.remove("smspasswd");
		int app = 0, wx = 0;
		for (JsonObject u : users.values()) {
			String code = str(u, "recommend");
			// Code "1" plus this userid adds to appnum, and "2" plus this sceneid adds to
			// wchatnum. For userid 1000, code 11000 counts.
			if (code != null && code.equals("1" + user.get("userid").getAsLong())) {
				app++;
			} else if (code != null && code.equals("2" + user.get("sceneid").getAsInt())) {
				wx++;
			}
		}
		account.addProperty("appnum", app);
		account.addProperty("wchatnum", wx);
		return account;
	}

	private String sendAuthcode(String phone) {
		// %06d pads the number, so 42 becomes 000042. Each send replaces the phone's earlier code.
		String code = String.format("%06d", random.nextInt(1000000));
		authcodes.put(phone, code);
		System.out.println("authcode for " + phone + ": " + code);
		return code;
	}

	private boolean checkAuthcode(String phone, String code) {
		return code != null && code.equals(authcodes.get(phone));
	}

	private JsonObject patient(String owner, long id) {
		for (JsonObject p : patients) {
			if (owner.equals(str(p, "owner")) && p.get("userid").getAsLong() == id) {
				return p;
			}
		}
		return null;
	}

	private JsonObject order(long orderid) {
		for (JsonObject o : orders) {
			if (o.get("orderid").getAsLong() == orderid) {
				return o;
			}
		}
		return null;
	}

	private void track(JsonObject order, String text) {
		JsonObject t = new JsonObject();
		t.addProperty("text", text);
		t.addProperty("dtime", now());
		order.getAsJsonArray("tracks").add(t);
	}

	private String token() {
		return Long.toHexString(random.nextLong());
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	private static JsonObject with(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	private static JsonObject ok(JsonObject reply) {
		reply.addProperty("result", OK);
		return reply;
	}

	private static JsonObject fail(int result) {
		JsonObject reply = new JsonObject();
		reply.addProperty("result", result);
		return reply;
	}
}
