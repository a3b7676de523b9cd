/*
 * Stand-in for the game's login server, a small HTTP server on loopback. It answers
 * POST .../HUAWEI/login, whose body is the sign-in the app sends: the player named by its
 * data.playerId gets a user, id and uid, kept for the next sign-in; ret 0 with that user, or
 * ret 1 with an error when there is no playerId. Any other request gets 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLoginServer extends LoopbackServer {
    private final Map<String, Integer> users = new HashMap<String, Integer>();

    public GameLoginServer(int port) throws IOException {
        super(port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = body(exchange);
        int status = 404;
        JSONObject answer = new JSONObject();
        try {
            if ("POST".equals(exchange.getRequestMethod())
                    && exchange.getRequestURI().getPath().endsWith("/HUAWEI/login")) {
                status = 200;
                String playerId = new JSONObject(body).getJSONObject("data").optString("playerId", "");
                if (playerId.isEmpty()) {
                    answer.put("ret", 1).put("error", new JSONObject().put("msg", "no playerId"));
                } else {
                    synchronized (users) {
                        if (!users.containsKey(playerId)) {
                            users.put(playerId, users.size() + 1);
                        }
                        answer.put("ret", 0).put("data", new JSONObject()
                                .put("id", users.get(playerId)).put("uid", "HUAWEI_" + playerId));
                    }
                }
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
