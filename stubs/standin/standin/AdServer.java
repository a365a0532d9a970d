/*
 * STAND-IN for the self-promotion ad server that com.sg asks at http://promo.example/selfpromotion/.
 * It answers the banner and full-page POSTs with the next ad after the posted id from a small list
 * of its own, never the asking package itself, and serves each ad's image as a PNG it draws. It
 * listens on 127.0.0.1:80; the hosts file stubs/hosts points promo.example there
 * (-Djdk.net.hosts.file). Run alone: java -cp target/test-classes standin.AdServer
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer {

	static final String BASE = "http://promo.example/selfpromotion/";

	/** The ads, at index 1 to 3: their apps' packages, the seconds a banner stays, and a colour. */
	static final String[] PACKAGES = { "com.example.puzzle", "com.example.notes", "com.example.weather" };
	static final int[] COLORS = { 0xE53935, 0x43A047, 0x1E88E5 };
	static final int TIMER = 30;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Ad server stand-in on 127.0.0.1:80");
	}

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/selfpromotion/banner/banner_web_services.php", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				int index = next(exchange);
				send(exchange, "application/json", ("{\"index\":\"" + index + "\",\"package_name\":\"" + PACKAGES[index - 1]
						+ "\",\"timer\":\"" + TIMER + "\",\"url\":\"" + BASE + "images/" + index + ".png\"}")
						.getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/selfpromotion/instantialadd/fullpage_index.php", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				int index = next(exchange);
				send(exchange, "application/json", ("{\"index\":\"" + index + "\",\"package_name\":\"" + PACKAGES[index - 1]
						+ "\",\"thumbnail\":\"" + BASE + "images/" + index + ".png\"}").getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/selfpromotion/images/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				int index = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
				BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < 320; x++) {
					for (int y = 0; y < 50; y++) {
						image.setRGB(x, y, COLORS[index - 1]);
					}
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				send(exchange, "image/png", png.toByteArray());
			}
		});
		server.start();
		return server;
	}

	/** The ad after the posted id, wrapping round, passing over the asking package. */
	private static int next(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2) {
				form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
			}
		}
		int id = Integer.parseInt(form.getOrDefault("id", "0"));
		int index = id % PACKAGES.length + 1;
		if (PACKAGES[index - 1].equals(form.get("package_name"))) {
			index = index % PACKAGES.length + 1;
		}
		return index;
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
