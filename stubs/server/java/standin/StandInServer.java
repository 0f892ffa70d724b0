package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers that the SDK calls (payment, account, sign-in, rates and DNS over
 * HTTPS): one HTTPS server on port 443 of the address that the hosts file given to the JVM
 * (-Djdk.net.hosts.file) maps the code's hosts to, with the self-signed certificate that the run
 * trusts (javax.net.ssl.trustStore). It gives plain answers shaped like the code's response
 * classes. Payments and order queries answer unpaid until a test's own call marks the order paid.
 */
public final class StandInServer {

    /** What a route answers: a String is sent as it is, anything else as JSON. */
    public interface Route {
        Object answer(Exchange exchange) throws Exception;
    }

    /** One request as the server received it. */
    public static final class Exchange {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final String body;
        public int status = 200;

        Exchange(HttpExchange ex, String body) {
            method = ex.getRequestMethod();
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            path = ex.getRequestURI().getPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) {
                        query.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                    }
                }
            }
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            this.body = body;
        }

        /** The body as a JSON object; an empty object for no body. */
        public JsonObject json() {
            return body == null || body.trim().isEmpty() ? new JsonObject()
                    : JsonParser.parseString(body).getAsJsonObject();
        }

        /** A string member of the JSON body, or null. */
        public String field(String name) {
            JsonObject o = json();
            return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    private static StandInServer instance;

    public final Gson gson = new Gson();
    /** Every request received, oldest first. */
    public final List<Exchange> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    /** The address that the hosts file gives the code's hosts; the server listens on it. */
    public final InetAddress address;

    private StandInServer() throws Exception {
        address = InetAddress.getByName("api.pay.example");
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server once per JVM, with every endpoint group. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
                // endpoint groups, one class a part: each registers its routes here
                PaySdkEndpoints.register(instance);
                AccountEndpoints.register(instance);
                LiteEndpoints.register(instance);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return instance;
    }

    /** Answers requests to this path (on any of the code's hosts) with the route. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route that answers this path now, or null (a test may wrap it and route it back). */
    public Route routeOf(String path) {
        return routes.get(path);
    }

    /** A test's own call: the order counts as paid from now on. */
    public void markPaid(String orderNum) {
        paid.add(orderNum);
    }

    public boolean isPaid(String orderNum) {
        return orderNum != null && paid.contains(orderNum);
    }

    /** The last request received for this path, or null. */
    public Exchange last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(buf);
            Exchange exchange = new Exchange(ex, buf.toString(StandardCharsets.UTF_8));
            requests.add(exchange);
            Route route = routes.get(exchange.path);
            Object answer = route == null ? null : route.answer(exchange);
            if (route == null) {
                exchange.status = 404;
                answer = "no such endpoint: " + exchange.path;
            }
            byte[] out = (answer instanceof String ? (String) answer : gson.toJson(answer))
                    .getBytes(StandardCharsets.UTF_8);
            boolean page = answer instanceof String && ((String) answer).startsWith("<");
            ex.getResponseHeaders().set("Content-Type",
                    page ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(exchange.status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }
}
