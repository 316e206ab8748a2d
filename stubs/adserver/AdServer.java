/*
 * Stand-in for the ad server, which can't be had here: a JDK HttpServer on this machine.
 * A GET on / answers with the JSON answer file given on the command line, "{server}" in it
 * replaced by this server's address, and the answer's "full_screen_ad" object encrypted for the
 * request's did with a fresh seed (sent as "seed"), as AlpSecurityUtil decrypts it. A GET on
 * /images/NAME serves that file of the image folder given on the command line.
 *
 * Usage: AdServer ANSWER_FILE IMAGE_FOLDER PORT
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AdServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), new File(args[1]), Integer.parseInt(args[2]));
		System.out.println("ad server stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Port 0 takes a free port. */
	public static HttpServer start(File answerFile, File imageFolder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange, answerFile);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/images/", exchange -> {
			File file = new File(imageFolder, new File(exchange.getRequestURI().getPath()).getName());
			System.out.println("image " + file.getName());
			if (file.isFile()) {
				send(exchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, new byte[0]);
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File answerFile) throws Exception {
		String query = exchange.getRequestURI().getRawQuery();
		System.out.println("request " + query);
		String did = null;
		for (String pair : (query == null ? "" : query).split("\\*")) {
			if (pair.startsWith("did=")) {
				did = URLDecoder.decode(pair.substring(4), "UTF-8");
			}
		}
		String address = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String text = new String(Files.readAllBytes(answerFile.toPath()), StandardCharsets.UTF_8);
		JSONObject answer = new JSONObject(text.replace("{server}", address));
		JSONObject ad = answer.optJSONObject("full_screen_ad");
		if (ad != null) {
			long seed = new SecureRandom().nextLong();
			answer.put("full_screen_ad", encrypt(ad.toString(), seed, did));
			answer.put("seed", seed);
		}
		send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The protocol's encryption: Base64 of a 12-byte IV and AES-GCM under SHA-256 of seed and device id. */
	public static String encrypt(String text, long seed, String deviceId) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest((seed + ":" + deviceId).getBytes(StandardCharsets.UTF_8));
		byte[] iv = new byte[12];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"), new GCMParameterSpec(128, iv));
		byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		byte[] data = Arrays.copyOf(iv, 12 + sealed.length);
		System.arraycopy(sealed, 0, data, 12, sealed.length);
		return Base64.getEncoder().encodeToString(data);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
