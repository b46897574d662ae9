/*
 * Stand-in for the travel-times server that the Travel Times tab asks (it can't be had here). It
 * answers cmd=travel-times with a plist of the highway segments of segments.csv that lie within
 * range miles of the given latitude and longitude (every segment for 0,0: no fix), grouped by
 * highway and direction, and serves the images that the segments name from /images/.
 * On its own: java traveltimes.TravelTimesServer [port] [segments.csv]
 */
package traveltimes;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TravelTimesServer {
	private final HttpServer server;
	private final File folder;
	private final List<String[]> segments = new ArrayList<String[]>();

	public TravelTimesServer(int port, File data) throws IOException {
		folder = data.getAbsoluteFile().getParentFile();
		List<String> lines = Files.readAllLines(data.toPath(), StandardCharsets.UTF_8);
		// highway,direction,segment,latitude,longitude,travel_time,speed_description,length,image
		for (String line : lines.subList(1, lines.size()))
			if (line.trim().length() > 0)
				segments.add(line.split(","));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/FL511/m", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				travelTimes(exchange);
			}
		});
		server.createContext("/images/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File image = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
				if (image.isFile())
					send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
				else
					send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void travelTimes(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		double latitude, longitude, range;
		try {
			if (!"travel-times".equals(query.get("cmd")))
				throw new IllegalArgumentException("unknown cmd");
			latitude = Double.parseDouble(query.get("latitude"));
			longitude = Double.parseDouble(query.get("longitude"));
			range = Double.parseDouble(query.get("range"));
		} catch (RuntimeException e) {
			send(exchange, 400, "text/plain", ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
			return;
		}
		boolean everywhere = latitude == 0 && longitude == 0;
		Map<String, List<NSObject>> groups = new LinkedHashMap<String, List<NSObject>>();
		Map<String, NSDictionary> highways = new LinkedHashMap<String, NSDictionary>();
		for (String[] s : segments) {
			if (!everywhere && miles(latitude, longitude, Double.parseDouble(s[3]), Double.parseDouble(s[4])) > range)
				continue;
			String key = s[0] + " " + s[1];
			if (!highways.containsKey(key)) {
				NSDictionary highway = new NSDictionary();
				highway.put("highway", s[0]);
				highway.put("direction", s[1]);
				highways.put(key, highway);
				groups.put(key, new ArrayList<NSObject>());
			}
			NSDictionary segment = new NSDictionary();
			segment.put("direction", s[1]);
			segment.put("segment", s[2]);
			segment.put("image", getUrl() + "/images/" + s[8]);
			segment.put("travel_time", s[5]);
			segment.put("speed_description", s[6]);
			segment.put("length", s[7]);
			groups.get(key).add(segment);
		}
		NSArray root = new NSArray(highways.size());
		int i = 0;
		for (String key : highways.keySet()) {
			highways.get(key).put("segments", new NSArray(groups.get(key).toArray(new NSObject[0])));
			root.setValue(i++, highways.get(key));
		}
		send(exchange, 200, "application/xml", root.toXMLPropertyList().getBytes(StandardCharsets.UTF_8));
	}

	/** Great-circle distance in miles. */
	static double miles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8511;
		File data = new File(args.length > 1 ? args[1] : "stubs/traveltimes/segments.csv");
		System.out.println("Travel times server at " + new TravelTimesServer(port, data).getUrl());
	}
}
