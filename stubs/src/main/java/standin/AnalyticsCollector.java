/*
 * Stand-in for the analytics collector, a small HTTP server on loopback. A POST whose body is a
 * JSON array is answered 200 and its records are kept in received; anything else gets 400.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AnalyticsCollector extends LoopbackServer {
    public final List<Object> received = Collections.synchronizedList(new ArrayList<Object>());

    public AnalyticsCollector(int port) throws IOException {
        super(port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 400;
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                JSONArray records = new JSONArray(body(exchange));
                for (int i = 0; i < records.length(); i++) {
                    received.add(records.get(i));
                }
                status = 200;
            }
        } catch (JSONException e) {
            status = 400;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
