/*
 * Stand-in for the SDK's pay-gate (billing) server and its sync server, which can't be had here.
 * It runs in the host's process, on loopback only and on free ports, for one app's AppID and
 * AppKey, and does the server's side of the SDK's calls: it reads the agent (A) and the
 * Crypter-encoded payload (V) of each form post, keeps the orders, and answers Crypter-encoded
 * JSON. Products, payment types and the card config come from paygate.json beside it, and it
 * serves the payment types' icons itself.
 *
 * A billing stand-in: every order stays unpaid unless a test calls markPaid.
 */
package paygate;

import com.calnoria.sdk.util.Crypter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayGateServer {
	/**
	 * One order as the server keeps it: its payment type and the payload that created it.
	 */
	public static class Order {
		public final String id;
		public final int paymentType;
		public final JsonObject request;
		private volatile Date paidAt;
		private int notifyId;

		Order(String id, int paymentType, JsonObject request) {
			this.id = id;
			this.paymentType = paymentType;
			this.request = request;
		}

		public boolean isPaid() {
			return paidAt != null;
		}
	}

	private static final String SYNC_REQUEST = "Request QueryOrder ";

	private final String appId;
	private final String appKey;
	private final JsonObject data;
	private final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
	private final AtomicInteger counter = new AtomicInteger();
	private HttpServer http;
	private ServerSocket sync;
	private volatile boolean running;

	public PayGateServer(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
		data = JsonParser.parseReader(new InputStreamReader(
				PayGateServer.class.getResourceAsStream("paygate.json"), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/billing/", this::billing);
		http.createContext("/icons/", this::icon);
		http.start();
		sync = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		running = true;
		Thread acceptor = new Thread(this::acceptSync, "paygate-sync");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void stop() {
		running = false;
		http.stop(0);
		try {
			sync.close();
		} catch (IOException e) {
		}
	}

	public String getUrl() {
		return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
	}

	public String getSyncHost() {
		return sync.getInetAddress().getHostAddress();
	}

	public int getSyncPort() {
		return sync.getLocalPort();
	}

	public Order getOrder(String orderId) {
		return orders.get(orderId);
	}

	/**
	 * For tests only: the stand-in pays no order by itself.
	 */
	public synchronized void markPaid(String orderId) {
		Order order = orders.get(orderId);
		order.notifyId = counter.incrementAndGet();
		order.paidAt = new Date();
	}

	// ---------------------------------------------------------------- billing

	private void billing(HttpExchange exchange) throws IOException {
		int status = 200;
		String body = "";
		try {
			Map<String, String> form = readForm(exchange);
			JsonObject agent = JsonParser.parseString(form.get("A")).getAsJsonObject();
			String payload = Crypter.decryptBase64(form.get("V"), appKey);
			JsonElement answer = null;
			if (!appId.equals(agent.get("AppID").getAsString())) {
				status = 403;
			} else if (payload == null) {
				status = 400;
			} else if ((answer = answer(exchange.getRequestURI().getPath(), payload, form)) == null) {
				status = 404;
			} else {
				body = Crypter.encryptBase64(answer.toString(), appKey);
			}
		} catch (RuntimeException e) {
			status = 400;
		}
		send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private JsonElement answer(String path, String payload, Map<String, String> form) {
		switch (path) {
		case "/billing/MultipleServlet":
			return products(JsonParser.parseString(payload).getAsJsonObject(), form.get("YeePayCardVersion"));
		case "/billing/partner/YeePay/CardConfig":
			return data.get("CardConfig");
		case "/billing/partner/AliPay/PayOrderRequest":
			return signedOrder(200, JsonParser.parseString(payload).getAsJsonObject());
		case "/billing/partner/HuaPay/PayOrderRequest":
			return signedOrder(400, JsonParser.parseString(payload).getAsJsonObject());
		case "/billing/partner/YeePay/PayOrderRequest":
			return cardOrder(JsonParser.parseString(payload).getAsJsonObject());
		case "/billing/partner/YeePay/QueryOrder":
			return cardState(orders.get(payload));
		case "/billing/QueryOrder":
			return orderState(orders.get(payload));
		default:
			return null;
		}
	}

	private JsonObject product(JsonObject order) {
		int productId = order.get("ProductID").getAsInt();
		for (JsonElement product : data.getAsJsonArray("Products")) {
			if (product.getAsJsonObject().get("ProductID").getAsInt() == productId) {
				return product.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * The product, the service phone, the payment types with their icons, and whether the app's
	 * card config is older than the server's.
	 */
	private JsonObject products(JsonObject order, String cardVersion) {
		JsonObject product = product(order);
		if (product == null) {
			return null;
		}
		JsonObject answer = product.deepCopy();
		answer.add("ServiceTel", data.get("ServiceTel"));
		JsonArray types = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("PaymentType")) {
			JsonObject type = element.getAsJsonObject().deepCopy();
			type.addProperty("IconUrl", getUrl() + "/icons/icon_" + type.get("ID").getAsInt() + ".png");
			types.add(type);
		}
		answer.add("PaymentType", types);
		String version = data.getAsJsonObject("CardConfig").get("Version").getAsString();
		answer.addProperty("YeePayCardInfo", !version.equals(cardVersion));
		return answer;
	}

	private Order newOrder(int paymentType, JsonObject request) {
		String id = String.format("%s%06d", appId, counter.incrementAndGet());
		Order order = new Order(id, paymentType, request);
		orders.put(id, order);
		return order;
	}

	/**
	 * Alipay (200) gets its order text, UnionPay (400) its order XML, both as SignData.
	 */
	private JsonObject signedOrder(int paymentType, JsonObject request) {
		JsonObject product = product(request);
		if (product == null) {
			return null;
		}
		Order order = newOrder(paymentType, request);
		int price = request.get("Price").getAsInt();
		String signData;
		if (paymentType == 200) {
			signData = "partner=\"" + appId + "\"&out_trade_no=\"" + order.id + "\"&subject=\""
					+ product.get("ProductName").getAsString() + "\"&total_fee=\"" + price / 100.0 + "\"";
		} else {
			SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
			signData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Req\">"
					+ "<merchantId>" + appId + "</merchantId><merchantOrderId>" + order.id + "</merchantOrderId>"
					+ "<merchantOrderTime>" + time.format(new Date()) + "</merchantOrderTime>"
					+ "<merchantOrderAmt>" + price + "</merchantOrderAmt></upomp>";
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("OrderID", order.id);
		answer.addProperty("SignData", signData);
		return answer;
	}

	/**
	 * A phone card (600) or game card (700) order with its cards; an unknown FrpID is refused
	 * with StatusCode 1003.
	 */
	private JsonObject cardOrder(JsonObject request) {
		String frpId = request.get("FrpID").getAsString();
		JsonObject cards = data.getAsJsonObject("CardConfig");
		int paymentType = hasCard(cards.getAsJsonArray("PhoneCardList"), frpId) ? 600
				: hasCard(cards.getAsJsonArray("GameCardList"), frpId) ? 700 : 0;
		if (paymentType == 0) {
			JsonObject answer = new JsonObject();
			answer.addProperty("Success", false);
			answer.addProperty("StatusCode", 1003);
			return answer;
		}
		return cardState(newOrder(paymentType, request));
	}

	private static boolean hasCard(JsonArray list, String frpId) {
		for (JsonElement card : list) {
			if (card.getAsJsonObject().get("Type").getAsString().equals(frpId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * StatusCode 0 once paid, 1010 (being processed) before.
	 */
	private JsonObject cardState(Order order) {
		if (order == null) {
			return null;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("OrderID", order.id);
		answer.addProperty("Success", order.isPaid());
		answer.addProperty("StatusCode", order.isPaid() ? 0 : 1010);
		return answer;
	}

	/**
	 * The order's record; once paid with its pay time and its notice.
	 */
	private synchronized JsonObject orderState(Order order) {
		if (order == null) {
			return null;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("OrderID", order.id);
		answer.addProperty("AppID", appId);
		for (String field : new String[] { "ProductID", "Price", "UserID", "UserName" }) {
			answer.add(field, order.request.get(field));
		}
		answer.addProperty("PaymentTypeID", order.paymentType);
		answer.addProperty("Status", order.isPaid() ? 1 : -1);
		if (order.isPaid()) {
			SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			iso.setTimeZone(TimeZone.getTimeZone("UTC"));
			answer.addProperty("PayDateTime", iso.format(order.paidAt));
			String name = product(order.request).get("ProductName").getAsString();
			JsonObject notice = new JsonObject();
			notice.addProperty("Title", "支付成功");
			notice.addProperty("Message", name + " 已到账");
			notice.addProperty("Note", "订单 " + order.id + "：" + name + "，"
					+ order.request.get("Price").getAsInt() / 100.0 + " 元，已支付");
			notice.addProperty("Type", order.paymentType);
			answer.addProperty("NotifyID", order.notifyId);
			answer.addProperty("NotifyMessage", notice.toString());
		}
		return answer;
	}

	private void icon(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/icons/".length());
		InputStream in = name.matches("icon_\\d+\\.png") ? PayGateServer.class.getResourceAsStream(name) : null;
		if (in == null) {
			send(exchange, 404, new byte[0]);
		} else {
			send(exchange, 200, in.readAllBytes());
			in.close();
		}
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---------------------------------------------------------------- sync

	private void acceptSync() {
		while (running) {
			try {
				final Socket socket = sync.accept();
				Thread client = new Thread(() -> serveSync(socket), "paygate-sync-client");
				client.setDaemon(true);
				client.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/**
	 * Answers OK to a known order, sends a line now and then while it is unpaid, and its notice
	 * once it is paid.
	 */
	private void serveSync(Socket socket) {
		try (Socket s = socket;
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(s.getOutputStream(), false)) {
			String line = in.readLine();
			Order order = line != null && line.startsWith(SYNC_REQUEST)
					? orders.get(line.substring(SYNC_REQUEST.length()).trim()) : null;
			if (order == null) {
				return;
			}
			out.write("OK\n");
			out.flush();
			while (running && !order.isPaid() && !out.checkError()) {
				out.write("Waiting\n");
				out.flush();
				Thread.sleep(200);
			}
			if (order.isPaid()) {
				out.write("Notification Order " + Crypter.encryptBase64(order.id, appKey) + "\n");
				out.flush();
			}
		} catch (IOException | InterruptedException e) {
		}
	}
}
