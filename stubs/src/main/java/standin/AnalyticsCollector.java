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
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;

public class AnalyticsCollector extends LoopbackServer {
    public final List<Object> received = Collections.synchronizedList(new ArrayList<Object>());

    public AnalyticsCollector(int port) throws IOException {
        super(port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        int status = 400;
        try {
            if ("POST".equals(exchange.getRequestMethod()) && body.hasNext()) {
                JSONArray records = new JSONArray(body.next());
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
