/*
 * Stand-in for three outside services the app talks to and that can't be had: the app's backend
 * server (every path ApiUrls builds), the AMap map cloud web API (datamanage/data create/delete and
 * datasearch/around) and the SMS gateway (verification codes are printed to System.out).
 * One HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver), state in memory, seeded from seed.json.
 * Tests: StubServer.start() in @Before. By hand: java -cp <test classpath> com.sylero.logistics.server.StubServer [port]
 */
package com.sylero.logistics.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final int PAGE_SIZE = 10;
	private static StubServer instance;

	private final HttpServer http;
	private final String base;
	private final byte[] png;
	private final Random random = new Random();
	private JsonObject seed;
	private List<JsonObject> users, trucks, companies, appraisals, insurances, warehouses, orders, quotes, addresses, cloud;
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private long nextId;

	/** Starts the server once per JVM (class loader), resets it to the seed and points the app's settings at it. */
	public static synchronized StubServer start() {
		try {
			if (instance == null) {
				instance = new StubServer(0);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		instance.reset();
		System.setProperty("logistics.server", instance.base);
		System.setProperty("amap.cloud.host", instance.base.substring("http://".length()));
		return instance;
	}

	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		s.reset();
		System.out.println("StubServer: logistics.server=" + s.base + " amap.cloud.host=" + s.base.substring(7));
	}

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				img.setRGB(x, y, (x + y) % 10 < 5 ? 0x9CCFEE : 0x5AA9DC);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		png = out.toByteArray();
	}

	// ---- calls for tests ----

	public String base() {
		return base;
	}

	/** The last verification code the SMS gateway sent to this phone, or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** A carrier's quote on an order, from the seeded truck (its company's quote if the truck belongs to one). */
	public synchronized long addQuote(long orderId, long truckId, String amount) {
		JsonObject o = find(orders, "id", orderId + ""), t = find(trucks, "truckId", truckId + "");
		if (o == null || t == null) {
			throw new IllegalArgumentException("no order " + orderId + " or truck " + truckId);
		}
		JsonObject c = find(companies, "logisticsId", s(t, "logisticsId")), owner = t.getAsJsonObject("owner"), q = new JsonObject();
		long id = nextId++;
		q.addProperty("id", id + "");
		q.addProperty("orderId", orderId + "");
		q.addProperty("quotePrice", amount);
		q.addProperty("truckId", truckId);
		q.addProperty("mapId", s(o, "mapId"));
		q.addProperty("providerType", c != null ? "1" : "2");
		q.addProperty("providerId", c != null ? s(c, "logisticsId") : s(owner, "id"));
		JsonObject p = c != null ? c : t;
		q.addProperty("providerName", c != null ? s(c, "name") : s(owner, "name"));
		q.addProperty("logoUrl", c != null ? s(c, "logoUrl") : s(owner, "logoUrl"));
		q.addProperty("contactPhoneNumber", s(p, "contactPhoneNumber"));
		q.addProperty("orderCount", num(s(p, "orderCount"), 0));
		q.add("rank", p.get("rank"));
		q.add("weight", p.get("complexRanking"));
		q.addProperty("estimateArriveDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L)));
		q.addProperty("createTime", now());
		quotes.add(q);
		if (num(s(o, "status"), 0) == 0) {
			o.addProperty("status", 1);
		}
		return id;
	}

	/** A status change made by the carrier's app (3, 4 under way, 5 arrived ...), dating the shipping and the arrival. */
	public synchronized void setOrderStatus(long orderId, int status) {
		JsonObject o = find(orders, "id", orderId + "");
		o.addProperty("status", status);
		if (status >= 3 && status <= 5 && !o.has("shippingDate")) {
			o.addProperty("shippingDate", now());
		}
		if (status == 5) {
			o.addProperty("arriveTime", now());
		}
	}

	/** A truck reports a new position "lon,lat"; orders it carries record it in their track. */
	public synchronized void moveTruck(long truckId, String lonLat) {
		JsonObject t = find(trucks, "truckId", truckId + "");
		t.addProperty("coordinate", lonLat);
		find(cloud, "_id", s(t, "mapId")).addProperty("_location", lonLat);
		for (JsonObject o : orders) {
			int st = num(s(o, "status"), 0);
			if ((truckId + "").equals(s(o, "truckId")) && st >= 2 && st <= 5 && o.has("track")) {
				o.getAsJsonArray("track").add(lonLat);
			}
		}
	}

	/** A shipper's appraisal of a seeded truck (and so of its company), as the rating call would store it. */
	public synchronized long addAppraisal(long truckId, int rank, String comment) {
		JsonObject a = new JsonObject();
		long id = nextId++;
		a.addProperty("appraisalId", id + "");
		a.addProperty("truckId", truckId);
		a.addProperty("rank", rank);
		a.addProperty("comment", comment);
		a.addProperty("createTime", now());
		appraisals.add(a);
		return id;
	}

	public synchronized JsonObject user(String phone) {
		JsonObject u = find(users, "phoneNumber", phone);
		return u == null ? null : u.deepCopy();
	}

	public synchronized List<JsonObject> orders() {
		return copy(orders);
	}

	public synchronized List<JsonObject> commonAddresses() {
		return copy(addresses);
	}

	public synchronized List<JsonObject> cloudRows() {
		return copy(cloud);
	}

	// ---- state ----

	private synchronized void reset() {
		seed = JsonParser.parseReader(new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), UTF_8)).getAsJsonObject();
		users = list("users");
		trucks = list("trucks");
		companies = list("companies");
		appraisals = list("appraisals");
		insurances = list("insurances");
		warehouses = list("warehouses");
		orders = new ArrayList<>();
		quotes = new ArrayList<>();
		addresses = new ArrayList<>();
		cloud = new ArrayList<>();
		codes.clear();
		uploads.clear();
		nextId = 1000;
		for (JsonObject a : appraisals) {
			a.addProperty("appraisalId", nextId++ + "");
		}
		for (JsonObject c : companies) {
			JsonArray types = new JsonArray();
			int count = 0;
			for (JsonObject t : trucks) {
				if (s(c, "logisticsId").equals(s(t, "logisticsId"))) {
					count++;
					if (!types.contains(t.get("vehicleType"))) {
						types.add(t.get("vehicleType"));
					}
					t.addProperty("companyPhoneNumber", s(c, "contactPhoneNumber"));
					t.addProperty("logisticsName", s(c, "name"));
				}
			}
			c.addProperty("vehicleCount", count + "");
			c.add("vehicleTypeList", types);
			cloudRow(c, "1", s(c, "name"), s(c, "city"), s(c, "logoUrl"));
		}
		for (JsonObject w : warehouses) {
			cloudRow(w, "2", s(w, "name"), s(w, "address"), s(w, "pictureUrl"));
		}
		for (JsonObject t : trucks) {
			cloudRow(t, num(s(t, "status"), 0) == 2 ? "4" : "3", s(t, "licensePlate"), s(t, "fromCity"), s(t, "pictureUrl"));
		}
	}

	private void cloudRow(JsonObject o, String type, String name, String address, String logo) {
		JsonObject r = new JsonObject();
		r.addProperty("_id", nextId++ + "");
		r.addProperty("_name", name);
		r.addProperty("_location", s(o, "coordinate"));
		r.addProperty("_address", address);
		r.addProperty("type", type);
		r.addProperty("logo_url", logo);
		cloud.add(r);
		o.addProperty("mapId", s(r, "_id"));
	}

	private List<JsonObject> list(String key) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray(key)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		Map<String, String> p = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/")) {
			multipart(body, ct, p, files);
		} else {
			form(new String(body, UTF_8), p);
		}
		byte[] out;
		synchronized (this) {
			try {
				if (path.startsWith("/img/")) {
					out = uploads.getOrDefault(path, png);
					type = "image/png";
				} else if (path.startsWith("/page/")) {
					out = page(path, p);
					type = "text/html; charset=utf-8";
				} else if (path.startsWith("/datasearch/") || path.startsWith("/datamanage/")) {
					out = json(cloud(path, p));
				} else {
					out = json(app(path.substring(path.lastIndexOf('/') + 1), p, files));
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				out = json(fail("10500"));
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	/** JSON with the data file's relative "/img/…" and "/page/…" addresses made absolute. */
	private byte[] json(Object o) {
		return o == null ? null : GSON.toJson(o).replace("\"/img/", "\"" + base + "/img/").replace("\"/page/", "\"" + base + "/page/").getBytes(UTF_8);
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) {
				p.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
			}
		}
	}

	private static void multipart(byte[] b, String ct, Map<String, String> p, Map<String, byte[]> files) {
		String boundary = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(ISO_8859_1), blank = "\r\n\r\n".getBytes(ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length, next = indexOf(b, delim, start), headEnd = indexOf(b, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(b, start, headEnd - start, UTF_8);
			byte[] value = Arrays.copyOfRange(b, headEnd + 4, next - 2);
			Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				if (head.contains("filename=")) {
					files.put(name.group(1), value);
				} else {
					p.put(name.group(1), new String(value, UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] b, byte[] d, int from) {
		outer:
		for (int i = from; i <= b.length - d.length; i++) {
			for (int j = 0; j < d.length; j++) {
				if (b[i + j] != d[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private byte[] page(String path, Map<String, String> p) {
		String title, text;
		if (path.equals("/page/agreement")) {
			JsonArray page = seed.getAsJsonObject("pages").getAsJsonArray(p.get("type"));
			if (page == null) {
				return null;
			}
			title = page.get(0).getAsString();
			text = page.get(1).getAsString();
		} else if (path.startsWith("/page/insurance/")) {
			JsonObject i = find(insurances, "id", path.split("/")[3]);
			if (i == null) {
				return null;
			}
			title = s(i, "name");
			text = s(i, "content");
		} else {
			return null;
		}
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + text + "</body></html>").getBytes(UTF_8);
	}

	// ---- the map cloud web API ----

	private Object cloud(String path, Map<String, String> p) {
		// The AMap cloud web API takes a key and a tableid on each call; this stub reads neither,
		// so any key is accepted and every table reaches the one in-memory list cloud, which reset
		// seeds and the create and delete calls change.
		JsonObject r = new JsonObject();
		r.addProperty("status", 1);
		r.addProperty("info", "OK");
		if (path.endsWith("/datasearch/around")) {
			double[] c = lonLat(p.get("center"));
			double radius = num(p.get("radius"), 3000);
			String filter = v(p, "filter"), type = filter != null && filter.startsWith("type:") ? filter.substring(5) : null, keywords = v(p, "keywords");
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject row : cloud) {
				double[] l = lonLat(s(row, "_location"));
				double d = c == null || l == null ? Double.MAX_VALUE : distance(c, l);
				if (d <= radius && (type == null || type.equals(s(row, "type"))) && (keywords == null || s(row, "_name").contains(keywords))) {
					JsonObject hit = row.deepCopy();
					hit.addProperty("_distance", Math.round(d) + "");
					found.add(hit);
				}
			}
			found.sort((a, b) -> Long.compare(Long.parseLong(s(a, "_distance")), Long.parseLong(s(b, "_distance"))));
			int limit = Math.min(100, num(p.get("limit"), 20)), page = Math.max(1, num(p.get("page"), 1));
			r.addProperty("count", found.size());
			r.add("datas", GSON.toJsonTree(found.subList(Math.min(found.size(), (page - 1) * limit), Math.min(found.size(), page * limit))));
		} else if (path.endsWith("/datamanage/data/create")) {
			JsonObject d = new JsonObject();
			if (v(p, "data") != null) {
				JsonParser.parseString(p.get("data")).getAsJsonObject().entrySet().forEach(e -> d.addProperty(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
			}
			if (lonLat(s(d, "_location")) == null) {
				r.addProperty("status", 0);
				r.addProperty("info", "INVALID_PARAMS");
				return r;
			}
			d.addProperty("_id", nextId++ + "");
			cloud.add(d);
			r.addProperty("_id", s(d, "_id"));
		} else if (path.endsWith("/datamanage/data/delete")) {
			int ok = 0, failed = 0;
			for (String id : String.valueOf(v(p, "ids")).split(",")) {
				if (cloud.remove(find(cloud, "_id", id.trim()))) {
					ok++;
				} else {
					failed++;
				}
			}
			r.addProperty("status", ok > 0 ? 1 : 0);
			r.addProperty("success", ok);
			r.addProperty("fail", failed);
		} else {
			return null;
		}
		return r;
	}

	private static double[] lonLat(String s) {
		try {
			String[] a = s.split(",");
			return new double[]{Double.parseDouble(a[0].trim()), Double.parseDouble(a[1].trim())};
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Metres between two "lon,lat" points on a sphere. */
	private static double distance(double[] a, double[] b) {
		double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]), dla = la2 - la1, dlo = Math.toRadians(b[0] - a[0]);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	// ---- the app's backend ----

	private Object app(String op, Map<String, String> p, Map<String, byte[]> files) {
		switch (op) {
			case "sendVerifyCode": {
				String phone = v(p, "phoneNumber");
				if (phone == null) {
					return fail("10600");
				}
				String code = String.format("%06d", random.nextInt(1000000));
				codes.put(phone, code);
				// A real SMS gateway delivers the code to the phone as a text message; this stub
				// sends nothing. It only prints the code and keeps it in codes, where loginByCode
				// checks it and lastCode hands it to tests.
				System.out.println("[SMS gateway] to " + phone + ": 您的验证码是 " + code);
				return ok(null);
			}
			case "loginByCode": {
				String phone = v(p, "phoneNumber"), code = v(p, "code");
				if (code == null || !code.equals(codes.get(phone))) {
					return fail("10610");
				}
				codes.remove(phone);
				JsonObject u = find(users, "phoneNumber", phone);
				if (u == null) {
					u = new JsonObject();
					u.addProperty("id", nextId++);
					u.addProperty("phoneNumber", phone);
					users.add(u);
				}
				return login(u, p);
			}
			case "loginWithCid": {
				JsonObject u = find(users, "phoneNumber", v(p, "phoneNumber"));
				return u == null ? fail("10404") : login(u, p);
			}
			case "logout": {
				JsonObject u = find(users, "id", v(p, "userId"));
				if (u == null) {
					return fail("10404");
				}
				u.remove("cid");
				return ok(null);
			}
			case "updateUserProfile": {
				JsonObject u = find(users, "id", v(p, "userId"));
				if (u == null) {
					return fail("10404");
				}
				for (String k : new String[]{"nickName", "companyName", "companyAddress", "phoneModel"}) {
					if (p.containsKey(k)) {
						u.addProperty(k, v(p, k));
					}
				}
				if (files.containsKey("logo")) {
					u.addProperty("logoUrl", upload(files.get("logo")));
				} else if (files.containsKey("defaultLogo_xx") && !u.has("logoUrl")) {
					// the app sends its default picture when the logo is unchanged; a user without one takes it
					u.addProperty("logoUrl", upload(files.get("defaultLogo_xx")));
				}
				return ok(u);
			}
			case "stringList":
				return ok(seed.get("strings"));
			case "banners":
				return ok(seed.get("banners"));
			case "insuranceList":
				return ok(page(insurances, p));
			case "warehouses": {
				List<JsonObject> l = new ArrayList<>();
				for (String id : String.valueOf(v(p, "mapIdList")).split("\\|")) {
					JsonObject w = find(warehouses, "mapId", id);
					if (w != null) {
						l.add(w);
					}
				}
				return ok(l);
			}
			case "queryTrucks": {
				String mapIds = v(p, "mapIdList");
				return ok(page(filter(trucks, t -> same(p, "status", t, "status") && same(p, "fromCity", t, "fromCity") && same(p, "toCity", t, "toCity")
						&& (mapIds == null || Arrays.asList(mapIds.split("\\|")).contains(s(t, "mapId"))) && vehicle(p, t)), p));
			}
			case "trucksByLogistics":
				return ok(page(filter(trucks, t -> String.valueOf(v(p, "logisticsId")).equals(s(t, "logisticsId")) && vehicle(p, t)), p));
			case "truckDetail": {
				JsonObject t = find(trucks, "truckId", v(p, "truckId"));
				if (t == null) {
					return fail("10404");
				}
				JsonObject d = t.deepCopy();
				d.add("id", t.get("truckId"));
				d.add("verificatoinFlag", t.get("truckVerificationFlag"));
				d.add("truckOwner", t.get("owner"));
				d.addProperty("registerCity", s(t, "fromCity"));
				d.add("appraisalList", GSON.toJsonTree(first3(filter(appraisals, a -> s(t, "truckId").equals(s(a, "truckId"))))));
				return ok(d);
			}
			case "truckDetailLocation": {
				JsonObject t = find(trucks, "mapId", v(p, "mapId"));
				if (t == null) {
					return fail("10404");
				}
				JsonObject c = find(companies, "logisticsId", s(t, "logisticsId")), d = new JsonObject();
				for (String k : new String[]{"belongType", "contactPhoneNumber", "vehicleType", "vehicleLengthType", "vehicleWeightType", "insurance"}) {
					d.add(k, t.get(k));
				}
				d.add("type", t.get("belongType"));
				d.addProperty("ownerName", c != null ? s(c, "name") : s(t.getAsJsonObject("owner"), "name"));
				d.addProperty("logoUrl", c != null ? s(c, "logoUrl") : s(t.getAsJsonObject("owner"), "logoUrl"));
				return ok(d);
			}
			case "truckAppraisals":
				return ok(page(filter(appraisals, a -> s(a, "truckId").equals(v(p, "truckId"))), p));
			case "logisticsAppraisals":
				return ok(page(companyAppraisals(v(p, "logisticsId")), p));
			case "queryLogistics": {
				JsonArray regions = seed.getAsJsonArray("regions");
				String toProvince = v(p, "toProvince"), mapIds = v(p, "mapIdList");
				return ok(page(filter(companies, c -> same(p, "fromCity", c, "city")
						&& (toProvince == null || c.getAsJsonArray("serviceAreas").contains(GSON.toJsonTree(indexOf(regions, toProvince))))
						&& (mapIds == null || Arrays.asList(mapIds.split("\\|")).contains(s(c, "mapId")))
						&& (!filtersVehicle(p) || !filter(trucks, t -> s(c, "logisticsId").equals(s(t, "logisticsId")) && vehicle(p, t)).isEmpty())), p));
			}
			case "logisticsDetail": {
				JsonObject c = find(companies, "logisticsId", v(p, "logisticsId"));
				if (c == null) {
					return fail("10404");
				}
				JsonObject d = c.deepCopy();
				d.add("appraisalList", GSON.toJsonTree(first3(companyAppraisals(s(c, "logisticsId")))));
				return ok(d);
			}
			case "logisticsList": {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject o : orders) {
					JsonObject c = find(companies, "logisticsId", s(o, "logisticsId"));
					if (s(o, "userId").equals(v(p, "userId")) && c != null && !l.contains(c)) {
						l.add(c);
					}
				}
				return ok(l);
			}
			case "saveCommonAddress": {
				if (find(users, "id", v(p, "userId")) == null) {
					return fail("10404");
				}
				JsonObject a = new JsonObject();
				a.addProperty("id", nextId++ + "");
				a.addProperty("userId", v(p, "userId"));
				setAddress(a, p);
				addresses.add(a);
				return ok(null);
			}
			case "updateCommonAddress": {
				JsonObject a = find(addresses, "id", v(p, "addressId"));
				if (a == null) {
					return fail("10404");
				}
				setAddress(a, p);
				return ok(null);
			}
			case "deleteCommonAddress":
				return addresses.remove(find(addresses, "id", v(p, "addressId"))) ? ok(null) : fail("10404");
			case "commonAddressList":
				return ok(filter(addresses, a -> s(a, "userId").equals(v(p, "userId")) && same(p, "businessType", a, "type")));
			case "publishOrder":
				return publish(p, files);
			case "userOrders": {
				String type = v(p, "type");
				return ok(page(filter(orders, o -> s(o, "userId").equals(v(p, "userId")) && group(num(s(o, "status"), 0)).equals(type)), p));
			}
			default:
				return orderOp(op, p);
		}
	}

	private Object orderOp(String op, Map<String, String> p) {
		JsonObject o = find(orders, "id", v(p, "orderId"));
		if (o == null) {
			return op.matches("orderDetail|updateOrderStatus|cancelOrder|updateOrderAddress|acceptQuote|orderQuotes|orderRating|orderLogistics|orderRealCoordinates") ? fail("10404") : null;
		}
		int status = num(s(o, "status"), 0);
		JsonObject t = find(trucks, "truckId", s(o, "truckId"));
		switch (op) {
			case "orderDetail":
				return ok(o);
			case "updateOrderStatus": {
				int to = num(v(p, "status"), -1);
				if (to < 0) {
					return fail("10400");
				}
				o.addProperty("status", to);
				if (to == 6) {
					o.addProperty("confirmReceiptTime", now());
				} else if (to == 7) {
					o.addProperty("cancelDate", now());
				}
				return ok(null);
			}
			case "cancelOrder":
				// withdraws the order from the carrier it was meant for: it goes out to every company and driver
				if (status > 1) {
					return fail("10400");
				}
				o.addProperty("intentSpType", 1);
				o.remove("intentSpId");
				return ok(null);
			case "updateOrderAddress": {
				o.addProperty("mapId", v(p, "mapId"));
				for (JsonElement e : o.getAsJsonArray("addressArr")) {
					if ("1".equals(s(e.getAsJsonObject(), "businessType"))) {
						for (String k : new String[]{"coordinate", "province", "city", "area"}) {
							if (v(p, k) != null) {
								e.getAsJsonObject().addProperty(k, v(p, k));
							}
						}
					}
				}
				return ok(null);
			}
			case "orderQuotes":
				return ok(filter(quotes, q -> s(q, "orderId").equals(s(o, "id"))));
			case "acceptQuote": {
				JsonObject q = find(quotes, "id", v(p, "quoteId"));
				if (q == null || !s(q, "orderId").equals(s(o, "id")) || status > 1) {
					return fail("10400");
				}
				JsonObject qt = find(trucks, "truckId", s(q, "truckId"));
				o.addProperty("status", 2);
				o.addProperty("spType", num(s(q, "providerType"), 0));
				o.addProperty("spName", s(q, "providerName"));
				o.addProperty("spLogoUrl", s(q, "logoUrl"));
				o.addProperty("deliverPhoneNumber", s(q, "contactPhoneNumber"));
				o.addProperty("truckId", num(s(qt, "truckId"), 0));
				o.addProperty("logisticsId", num(s(qt, "logisticsId"), 0));
				o.add("driverId", qt.getAsJsonObject("owner").get("id"));
				o.addProperty("amount", v(p, "amount"));
				o.add("track", new JsonArray());
				return ok(find(users, "id", s(o, "userId")));
			}
			case "orderRating": {
				JsonObject u = find(users, "id", v(p, "userId"));
				if (u == null || !s(u, "id").equals(s(o, "userId")) || status != 6 || o.has("truckAppraisal")) {
					return fail("10400");
				}
				JsonObject a = new JsonObject();
				a.addProperty("appraisalId", nextId++ + "");
				a.addProperty("truckId", v(p, "truckId"));
				a.addProperty("orderId", s(o, "id"));
				a.addProperty("rank", (float) num(v(p, "rank"), 0.0));
				a.addProperty("comment", v(p, "comment"));
				a.addProperty("userNickName", s(u, "nickName"));
				a.addProperty("userLogoUrl", s(u, "logoUrl"));
				a.addProperty("createTime", now());
				appraisals.add(0, a);
				o.add("truckAppraisal", a);
				return ok(null);
			}
			case "orderLogistics": {
				if (t == null) {
					return fail("10400");
				}
				JsonObject c = find(companies, "logisticsId", s(t, "logisticsId")), owner = t.getAsJsonObject("owner"), d = new JsonObject();
				for (String k : new String[]{"orderNo", "spType", "spName", "status"}) {
					d.add(k, o.get(k));
				}
				for (String k : new String[]{"licensePlate", "truckOwnerVerificationFlag", "truckVerificationFlag", "mapId", "coordinate"}) {
					d.add(k, t.get(k));
				}
				d.add("truckInsurance", t.get("insurance"));
				d.add("truckOwnerNickName", owner.get("name"));
				d.add("truckOwnerLogoUrl", owner.get("logoUrl"));
				d.addProperty("logisticsLogoUrl", c == null ? null : s(c, "logoUrl"));
				d.add("currentCity", t.get("fromCity"));
				for (JsonElement e : o.getAsJsonArray("addressArr")) {
					JsonObject a = e.getAsJsonObject();
					if ("1".equals(s(a, "businessType"))) {
						d.add("startPointCoordinate", a.get("coordinate"));
					} else {
						d.add("destinationCoordinate", a.get("coordinate"));
						for (String k : new String[]{"province", "city", "area"}) {
							d.add(k, a.get(k));
						}
					}
				}
				return ok(d);
			}
			case "orderRealCoordinates": {
				if (!o.has("track")) {
					return fail("10400");
				}
				List<JsonObject> l = new ArrayList<>();
				for (JsonElement e : o.getAsJsonArray("track")) {
					JsonObject c = new JsonObject();
					c.add("coordinate", e);
					l.add(c);
				}
				return ok(l);
			}
			default:
				return null;
		}
	}

	private Object publish(Map<String, String> p, Map<String, byte[]> files) {
		JsonObject o;
		try {
			o = JsonParser.parseString(p.get("order")).getAsJsonObject();
		} catch (RuntimeException e) {
			return fail("10400");
		}
		if (find(users, "id", s(o, "userId")) == null || !o.has("addressArr")) {
			return fail("10400");
		}
		long id = nextId++;
		String intent = s(o, "intentLogisticsId") != null ? s(o, "intentLogisticsId") : s(o, "intentTruckId");
		for (String k : new String[]{"token", "timeStamp", "picturePath1", "picturePath2", "picturePath3", "picturePath4", "intentLogisticsId", "intentTruckId"}) {
			o.remove(k);
		}
		o.addProperty("intentSpId", intent);
		o.addProperty("id", id + "");
		o.addProperty("orderNo", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
		o.addProperty("status", 0);
		o.addProperty("userId", s(o, "userId"));
		o.addProperty("isDeleted", "0");
		o.addProperty("delayFlag", num(s(o, "delayFlag"), 0));
		o.addProperty("createTime", now());
		for (int n = 1; n <= 4; n++) {
			if (files.containsKey("goodsPicture" + n)) {
				o.addProperty("goodsPictureUrl" + n, upload(files.get("goodsPicture" + n)));
			}
		}
		orders.add(0, o);
		Map<String, String> content = new HashMap<>();
		content.put("orderId", id + "");
		return ok(content);
	}

	private Object login(JsonObject u, Map<String, String> p) {
		if (u.has("restricted")) {
			return fail("12400");
		}
		u.addProperty("cid", v(p, "cid"));
		return ok(u);
	}

	private static void setAddress(JsonObject a, Map<String, String> p) {
		for (String k : new String[]{"province", "city", "area", "address", "coordinate", "businessType"}) {
			if (v(p, k) != null) {
				a.addProperty(k, v(p, k));
			}
		}
		a.add("type", a.get("businessType"));
	}

	private String upload(byte[] b) {
		String path = "/img/up/" + nextId++ + ".png";
		uploads.put(path, b);
		return path;
	}

	private List<JsonObject> companyAppraisals(String logisticsId) {
		return filter(appraisals, a -> {
			JsonObject t = find(trucks, "truckId", s(a, "truckId"));
			return t != null && s(t, "logisticsId") != null && s(t, "logisticsId").equals(logisticsId);
		});
	}

	/** The user's order tabs: 1 waiting for a carrier, 2 under way, 3 finished (received). */
	private static String group(int status) {
		return status <= 1 ? "1" : status <= 5 ? "2" : status == 6 ? "3" : "";
	}

	private static boolean filtersVehicle(Map<String, String> p) {
		return !(any(p, "vehicleType") && any(p, "vehicleLengthType") && any(p, "vehicleWeightType"));
	}

	private static boolean vehicle(Map<String, String> p, JsonObject t) {
		return same(p, "vehicleType", t, "vehicleType") && same(p, "vehicleLengthType", t, "vehicleLengthType") && same(p, "vehicleWeightType", t, "vehicleWeightType");
	}

	private static boolean any(Map<String, String> p, String k) {
		return v(p, k) == null || "-1".equals(v(p, k));
	}

	/** A filter param matches when it is unset or -1 ("any"), the row leaves it empty, or both agree. */
	private static boolean same(Map<String, String> p, String k, JsonObject o, String field) {
		return any(p, k) || s(o, field) == null || s(o, field).isEmpty() || v(p, k).equals(s(o, field));
	}

	/** The index of the region (a list of provinces in the data file) that holds the province. */
	private static int indexOf(JsonArray a, String s) {
		for (int i = 0; i < a.size(); i++) {
			if (a.get(i).getAsJsonArray().contains(new JsonPrimitive(s))) {
				return i;
			}
		}
		return -1;
	}

	private static List<JsonObject> page(List<JsonObject> l, Map<String, String> p) {
		int from = Math.max(0, num(v(p, "page"), 0)) * PAGE_SIZE;
		return l.subList(Math.min(from, l.size()), Math.min(from + PAGE_SIZE, l.size()));
	}

	private static List<JsonObject> first3(List<JsonObject> l) {
		return l.subList(0, Math.min(3, l.size()));
	}

	private static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> f) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject o : l) {
			if (f.test(o)) {
				r.add(o);
			}
		}
		return r;
	}

	private static List<JsonObject> copy(List<JsonObject> l) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject o : l) {
			r.add(o.deepCopy());
		}
		return r;
	}

	private static JsonObject find(List<JsonObject> l, String key, String value) {
		for (JsonObject o : l) {
			if (value != null && value.equals(s(o, key))) {
				return o;
			}
		}
		return null;
	}

	/** A field as a string (numbers as written, 1.0 as "1"), or null. */
	private static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || !e.isJsonPrimitive()) {
			return null;
		}
		String v = e.getAsString();
		return e.getAsJsonPrimitive().isNumber() && v.endsWith(".0") ? v.substring(0, v.length() - 2) : v;
	}

	/** A request param, null when missing, empty or "null". */
	private static String v(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null || v.isEmpty() || v.equals("null") ? null : v;
	}

	private static int num(String s, int def) {
		return (int) num(s, (double) def);
	}

	private static double num(String s, double def) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JsonObject ok(Object content) {
		JsonObject r = new JsonObject();
		r.addProperty("flag", 1);
		r.add("content", GSON.toJsonTree(content));
		return r;
	}

	private static JsonObject fail(String errorCode) {
		JsonObject r = new JsonObject();
		r.addProperty("flag", 0);
		r.addProperty("errorCode", errorCode);
		return r;
	}
}
