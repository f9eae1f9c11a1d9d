// Stand-in for the Rentavik ad server, on the JDK's HTTP server: it answers the ad request with
// ads of the formats named in the zone, tracks shows and clicks, lists the ad servers and serves
// the ads' images and pages. Run: java com.rentavik.server.AdServer [port [host:port ...]]
package com.rentavik.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class AdServer {
	/** Formats served when the zone names none */
	static final String DEFAULT_ZONE = "rentavikImage";
	private static final int VIDEO_DESTINATION = 5;
	private static final int COOKIE_MAX_AGE = 24 * 60 * 60;

	private final HttpServer server;
	private final List<String> servers;
	private final AtomicInteger counter = new AtomicInteger();
	private final Gson gson = new Gson();
	/** Method and path of each request served, in order */
	public final List<String> served = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * @param port port on the loopback address, 0 for any free one
	 * @param servers the ad servers to list, "host" or "host:port"; none lists this one
	 */
	public AdServer(int port, String... servers) throws IOException {
		this.servers = Arrays.asList(servers);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		AdServer adServer = new AdServer(port, Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
		System.out.println("Ad server listening on 127.0.0.1:" + adServer.getPort());
	}

	private void serve(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		served.add(method + " " + path);
		String host = exchange.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
		if ("POST".equals(method) && "/ad".equals(path)) {
			send(exchange, 200, "application/json", gson.toJson(ads(body(exchange), base)).getBytes(StandardCharsets.UTF_8));
		} else if ("POST".equals(method) && "/track".equals(path)) {
			String encData = string(body(exchange).getAsJsonObject("data"), "encData");
			send(exchange, 200, "text/plain", String.valueOf(encData != null && encData.startsWith("show:")).getBytes(StandardCharsets.UTF_8));
		} else if ("POST".equals(method) && "/click".equals(path)) {
			click(exchange, body(exchange).getAsJsonObject("data"));
		} else if ("POST".equals(method) && "/servers".equals(path)) {
			JsonArray list = new JsonArray();
			for (String server : servers.isEmpty() ? Collections.singletonList(host) : servers) {
				list.add(server);
			}
			send(exchange, 200, "application/json", list.toString().getBytes(StandardCharsets.UTF_8));
		} else if ("GET".equals(method) && path.endsWith(".png") && (path.startsWith("/img/") || path.startsWith("/icons/"))) {
			send(exchange, 200, "image/png", image(path));
		} else if ("GET".equals(method) && path.startsWith("/ads/") && path.endsWith(".js")) {
			String crid = path.substring(5, path.length() - 3);
			send(exchange, 200, "text/javascript", ("document.write(\"<a href='" + base + "/landing/" + crid + "'>Rentavik script ad</a>\");").getBytes(StandardCharsets.UTF_8));
		} else if ("GET".equals(method) && path.startsWith("/landing/")) {
			send(exchange, 200, "text/html", ("<html><body>Landing page of " + path.substring(9) + "</body></html>").getBytes(StandardCharsets.UTF_8));
		} else if ("GET".equals(method) && "/pixel".equals(path)) {
			send(exchange, 204, null, null);
		} else {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject ads(JsonObject request, String base) {
		String zone = string(request, "zone");
		String uid = null;
		if (request.get("cookies") instanceof JsonArray) {
			for (JsonElement cookie : request.getAsJsonArray("cookies")) {
				if ("uid".equals(string(cookie.getAsJsonObject(), "name"))) {
					uid = string(cookie.getAsJsonObject(), "value");
				}
			}
		}
		if (uid == null) {
			uid = UUID.randomUUID().toString();
		}
		JsonObject response = new JsonObject();
		response.addProperty("width", 320);
		response.addProperty("height", 50);
		response.addProperty("cookie", "session-" + counter.incrementAndGet());
		JsonArray ads = new JsonArray();
		for (String format : (zone == null || zone.trim().isEmpty() ? DEFAULT_ZONE : zone).split(",")) {
			ads.add(ad(format.trim(), base, uid));
		}
		response.add("ads", ads);
		return response;
	}

	private JsonObject ad(String format, String base, String uid) {
		String crid = format + "-" + counter.incrementAndGet();
		String location = base + "/landing/" + crid;
		JsonObject ad = new JsonObject();
		ad.addProperty("crid", crid);
		ad.addProperty("network", format);
		ad.addProperty("iTrkData", "show:" + crid);
		ad.addProperty("cbi", base + "/pixel?crid=" + crid);
		JsonObject cookie = new JsonObject();
		cookie.addProperty("name", "uid");
		cookie.addProperty("value", uid);
		cookie.addProperty("maxage", COOKIE_MAX_AGE);
		JsonArray cookies = new JsonArray();
		cookies.add(cookie);
		ad.add("cookie", cookies);
		if ("rentavikImage".equals(format)) {
			ad.addProperty("imageUrl", base + "/img/" + crid + ".png");
			JsonObject adType = new JsonObject();
			adType.addProperty("width", 320);
			adType.addProperty("height", 50);
			ad.add("adType", adType);
		} else if ("rentavikText".equals(format)) {
			ad.addProperty("imageUrl", base + "/img/tile.png");
			ad.addProperty("adText", "Watch the new video\r\nfrom Rentavik");
			ad.addProperty("destType", VIDEO_DESTINATION);
			location = base + "/video/" + crid + ".mp4";
		} else if ("rentavikScript".equals(format)) {
			ad.addProperty("data", "<script type='text/javascript' src='" + base + "/ads/" + crid + ".js'></script>");
		} else if ("rentavikVideo".equals(format)) {
			ad.addProperty("videoUrl", base + "/video/" + crid + ".mp4");
		} else {
			ad.add("parms", networkParameters(format));
		}
		ad.addProperty("clkData", Base64.getEncoder().encodeToString((crid + "|" + location).getBytes(StandardCharsets.UTF_8)));
		return ad;
	}

	/** The publisher's account at each network, as the network's parameters. */
	private static JsonObject networkParameters(String network) {
		JsonObject parms = new JsonObject();
		if ("admob".equals(network)) {
			parms.addProperty("pubID", "a14d8e3c7b2f901");
		} else if ("adsense".equals(network)) {
			parms.addProperty("pubID", "ca-mb-app-pub-4411");
			parms.addProperty("adType", "TextImage");
			JsonObject channel = new JsonObject();
			channel.addProperty("id", "ch-1");
			JsonArray channels = new JsonArray();
			channels.add(channel);
			parms.add("channels", channels);
		} else if ("greystripe".equals(network)) {
			parms.addProperty("appId", "gs-5521");
		} else if ("inmobi".equals(network)) {
			parms.addProperty("siteid", "im-site-77");
			parms.addProperty("adUnit", "320x48");
		} else if ("millenial".equals(network)) {
			parms.addProperty("apID", "mm-2810");
		} else if ("mobclix".equals(network)) {
			parms.addProperty("MCApplicationId", "mc-9124");
			parms.addProperty("adWidth", "320");
			parms.addProperty("adHeight", "50");
		} else if ("rhythm".equals(network)) {
			parms.addProperty("isInterstitial", "NO");
		} else if ("smaato".equals(network)) {
			parms.addProperty("pubID", "923841");
			parms.addProperty("adSpaceID", "650012");
		} else if ("transpera".equals(network)) {
			parms.addProperty("adtype", "video");
			parms.addProperty("mode", "live");
			parms.addProperty("cch", "rentavik");
			parms.addProperty("pid", "tp-311");
		}
		return parms;
	}

	private void click(HttpExchange exchange, JsonObject data) throws IOException {
		String encData = string(data, "encData");
		String[] click = encData != null ? new String(Base64.getDecoder().decode(encData), StandardCharsets.UTF_8).split("\\|", 2) : new String[0];
		if (click.length != 2) {
			send(exchange, 400, "text/plain", "Unknown ad".getBytes(StandardCharsets.UTF_8));
			return;
		}
		JsonObject cookie = new JsonObject();
		cookie.addProperty("name", "clk");
		cookie.addProperty("value", click[0] + "/" + string(data, "id"));
		cookie.addProperty("maxage", COOKIE_MAX_AGE);
		JsonArray cookies = new JsonArray();
		cookies.add(cookie);
		JsonObject result = new JsonObject();
		result.addProperty("location", click[1]);
		result.add("cookie", cookies);
		send(exchange, 200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] image(String path) throws IOException {
		boolean banner = path.startsWith("/img/") && !path.endsWith("/tile.png");
		BufferedImage image = new BufferedImage(banner ? 320 : 40, banner ? 50 : 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(0x30 + (path.hashCode() & 0x7f), 0x60, 0xa0));
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static JsonObject body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		JsonElement body = JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8));
		return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
	}

	private static String string(JsonObject object, String name) {
		JsonElement element = object != null ? object.get(name) : null;
		return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		exchange.sendResponseHeaders(status, body != null ? body.length : -1);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
