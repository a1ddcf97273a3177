// Stand-in for the app's content API and push server: serves stubs/data/*.json, stubs/images/*.png and
// the push calls on http://localhost:8087, and the same handlers over HTTPS on https://localhost:8447.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

	static final int HTTP_PORT = 8087;
	static final int HTTPS_PORT = 8447;
	static final String STORE_PASSWORD = "stubserver";

	private static HttpServer http;
	private static HttpsServer https;
	private static File dir;
	private static HashMap<String, JSONObject> data;
	private static final LinkedHashMap<String, JSONObject> registrations = new LinkedHashMap<String, JSONObject>();

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Stub server on http://localhost:" + HTTP_PORT + " and https://localhost:" + HTTPS_PORT);
		Thread.currentThread().join();
	}

	public static synchronized void start() {
		if (http != null)
			return;
		try {
			dir = new File(System.getProperty("stubs.dir", "stubs"));
			data = new HashMap<String, JSONObject>();
			for (String name : new String[] { "categories", "venues", "albums", "images", "events", "news",
					"recentalbums", "recentalbumimages", "ads" }) {
				File file = new File(dir, "data/" + name + ".json");
				data.put(name, new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")));
			}
			synchronized (registrations) {
				registrations.clear();
			}

			HttpHandler handler = new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					try {
						answer(exchange);
					} catch (JSONException e) {
						send(exchange, 400, error(e.getMessage()));
					} finally {
						exchange.close();
					}
				}
			};

			http = HttpServer.create(new InetSocketAddress("localhost", HTTP_PORT), 0);
			http.createContext("/", handler);

			KeyStore store = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream(new File(dir, "localhost.p12"));
			try {
				store.load(in, STORE_PASSWORD.toCharArray());
			} finally {
				in.close();
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, STORE_PASSWORD.toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(keys.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress("localhost", HTTPS_PORT), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", handler);

			http.start();
			https.start();
		} catch (Exception e) {
			if (http != null)
				http.stop(0);
			http = null;
			https = null;
			throw new RuntimeException("Stub server could not start", e);
		}
	}

	public static synchronized void stop() {
		if (http == null)
			return;
		http.stop(0);
		https.stop(0);
		http = null;
		https = null;
	}

	/** The stored registration (gcmId, appId, package, settings), or null when the server has none by that id. */
	public static JSONObject registrationOf(String id) {
		synchronized (registrations) {
			return registrations.get(id);
		}
	}

	public static int registrationCount() {
		synchronized (registrations) {
			return registrations.size();
		}
	}

	private static void answer(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = params(exchange.getRequestURI().getRawQuery());

		if (path.startsWith("/images/")) {
			File file = new File(dir, "images/" + path.substring("/images/".length()));
			if (!file.isFile()) {
				send(exchange, 404, error("no such image"));
				return;
			}
			byte[] bytes = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} else if (path.startsWith("/push/")) {
			push(exchange, path, params);
		} else if (path.equals("/api/categories")) {
			send(exchange, 200, data.get("categories"));
		} else if (path.startsWith("/api/venues/")) {
			send(exchange, 200, list("Venues", data.get("venues").optJSONArray(last(path))));
		} else if (path.startsWith("/api/albums/")) {
			send(exchange, 200, list("Albums", data.get("albums").optJSONArray(last(path))));
		} else if (path.startsWith("/api/images/")) {
			send(exchange, 200, list("Images", data.get("images").optJSONArray(last(path))));
		} else if (path.equals("/api/events")) {
			send(exchange, 200, list("Events", data.get("events").getJSONArray("Events")));
		} else if (path.equals("/api/events/featured")) {
			JSONArray featured = data.get("events").getJSONArray("featured");
			JSONArray events = data.get("events").getJSONArray("Events");
			JSONArray found = new JSONArray();
			for (int i = 0; i < events.length(); i++) {
				for (int j = 0; j < featured.length(); j++) {
					if (events.getJSONObject(i).getString("id").equals(featured.getString(j)))
						found.put(events.getJSONObject(i));
				}
			}
			send(exchange, 200, list("Events", found));
		} else if (path.equals("/api/events/filtered")) {
			String date = params.get("date");
			if (date == null) {
				send(exchange, 400, error("date missing"));
				return;
			}
			// The day of "/Date(millis)/" in UTC, in the MM/dd/yyyy form the app sends.
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			JSONArray events = data.get("events").getJSONArray("Events");
			JSONArray found = new JSONArray();
			for (int i = 0; i < events.length(); i++) {
				String millis = events.getJSONObject(i).getString("date").replaceAll("\\D+", "");
				if (format.format(new Date(Long.parseLong(millis))).equals(date))
					found.put(events.getJSONObject(i));
			}
			send(exchange, 200, list("Events", found));
		} else if (path.equals("/api/news")) {
			send(exchange, 200, data.get("news"));
		} else if (path.equals("/api/recentalbums")) {
			send(exchange, 200, data.get("recentalbums"));
		} else if (path.startsWith("/api/recentalbums/images/")) {
			send(exchange, 200, list("Images", data.get("recentalbumimages").optJSONArray(last(path))));
		} else if (path.equals("/api/ads")) {
			send(exchange, 200, data.get("ads"));
		} else {
			send(exchange, 404, error("unknown path " + path));
		}
	}

	private static void push(HttpExchange exchange, String path, Map<String, String> params)
			throws IOException, JSONException {
		if (path.equals("/push/register")) {
			if (params.get("gcmId") == null || params.get("appId") == null || params.get("package") == null) {
				send(exchange, 400, error("gcmId, appId and package are required"));
				return;
			}
			JSONObject registration = new JSONObject();
			registration.put("gcmId", params.get("gcmId"));
			registration.put("appId", params.get("appId"));
			registration.put("package", params.get("package"));
			JSONArray settings = new JSONArray();
			settings.put(new JSONObject().put("id", "1").put("name", "News").put("enabled", true));
			settings.put(new JSONObject().put("id", "2").put("name", "Events").put("enabled", true));
			registration.put("settings", settings);
			String id = UUID.randomUUID().toString();
			synchronized (registrations) {
				registrations.put(id, registration);
			}
			send(exchange, 200, new JSONObject().put("id", id));
			return;
		}

		JSONObject registration = params.get("id") == null ? null : registrationOf(params.get("id"));
		if (registration == null) {
			send(exchange, 404, error("unknown registration"));
			return;
		}
		if (path.equals("/push/unregister")) {
			synchronized (registrations) {
				registrations.remove(params.get("id"));
			}
			send(exchange, 200, new JSONObject().put("result", "ok"));
		} else if (path.equals("/push/settings")) {
			synchronized (registrations) {
				send(exchange, 200, new JSONObject().put("settings", registration.getJSONArray("settings")));
			}
		} else if (path.equals("/push/settings/update")) {
			if (params.get("settings") == null) {
				send(exchange, 400, error("settings missing"));
				return;
			}
			JSONArray update = new JSONArray(params.get("settings"));
			synchronized (registrations) {
				JSONArray settings = registration.getJSONArray("settings");
				for (int i = 0; i < update.length(); i++) {
					for (int j = 0; j < settings.length(); j++) {
						if (settings.getJSONObject(j).getString("id").equals(update.getJSONObject(i).getString("id")))
							settings.getJSONObject(j).put("enabled", update.getJSONObject(i).getBoolean("enabled"));
					}
				}
			}
			send(exchange, 200, new JSONObject().put("result", "ok"));
		} else {
			send(exchange, 404, error("unknown path " + path));
		}
	}

	private static String last(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private static JSONObject list(String key, JSONArray items) throws JSONException {
		return new JSONObject().put(key, items == null ? new JSONArray() : items);
	}

	private static JSONObject error(String message) {
		try {
			return new JSONObject().put("error", message);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private static Map<String, String> params(String query) throws IOException {
		HashMap<String, String> params = new HashMap<String, String>();
		if (query == null)
			return params;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static void send(HttpExchange exchange, int code, JSONObject body) throws IOException {
		byte[] bytes = body.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
