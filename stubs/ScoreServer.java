/*
 * Stand-in for the publisher's score servers, scores.example (score submission) and
 * www.brightfin.example (Global Scorecard), which can't be had here.
 *
 * Start: java stubs/ScoreServer.java PORT
 * The game reaches it as its HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
 * on the java that runs MicroEmulator. It keeps each player's best score for each game in
 * memory, and answers the rankings from them as GameCanvas.parseRankings reads them.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

	// game -> "name\nemail" -> best score
	private static final Map<String, Map<String, Integer>> scores = new HashMap<>();

	public static void main(String[] args) throws Exception {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("score server on 127.0.0.1:" + server.getLocalPort());
		while (true) {
			try (Socket client = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
				String request = in.readLine();
				for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
				}
				// the query is sent unencoded: the target is all between the first space and the last " HTTP/"
				String target = request.substring(request.indexOf(' ') + 1, request.lastIndexOf(" HTTP/"));
				String body = answer(target);
				byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
				OutputStream out = client.getOutputStream();
				out.write(((body == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Type: text/plain"
						+ "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				out.write(bytes);
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static String answer(String target) {
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		Map<String, String> query = new HashMap<>();
		for (String pair : (q < 0 ? "" : target.substring(q + 1)).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
			}
		}
		Map<String, Integer> game = scores.computeIfAbsent(query.getOrDefault("game", ""), g -> new LinkedHashMap<>());
		// the game sends a submitted name with '_' for each space
		String player = query.getOrDefault("name", "").replace(' ', '_') + "\n" + query.getOrDefault("email", "");

		if (path.endsWith("/scoresubmission.asp")) {
			game.merge(player, Integer.parseInt(query.get("score")), Math::max);
			System.out.println("score " + query.get("score") + " for " + player.replace('\n', ' ') + " of " + query.get("country"));
			return "OK";
		}
		if (path.endsWith("/globalhighscore1.asp")) {
			List<Map.Entry<String, Integer>> ranking = new ArrayList<>(game.entrySet());
			ranking.sort((a, b) -> b.getValue() - a.getValue());
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < ranking.size(); i++) {
				if (ranking.get(i).getKey().equals(player)) {
					body.append("your rank is ").append(i + 1).append("~~");
				}
			}
			for (int i = 0; i < ranking.size() && i < 10; i++) {
				String name = ranking.get(i).getKey();
				body.append(name, 0, name.indexOf('\n')).append('-').append(ranking.get(i).getValue()).append("~~");
			}
			return body.toString();
		}
		return null;
	}

	// the ranking request is percent-encoded, the submission is not: '+' stays itself
	private static String decode(String value) {
		try {
			return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
