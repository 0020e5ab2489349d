/*
 * Stand-in for the app's REST API (Constants.BASE_URL): a small in-memory server on 127.0.0.1 that
 * serves /services/<name> for every endpoint the app calls. Requests are form-encoded POST bodies,
 * replies are JSON text with "error" as the string "false" or "true" and a "message". Everything
 * is computed from what earlier requests stored; mails and push messages it would send are written
 * to System.out.
 *
 * Run: javac -d target/apiserver stubs/server/apiserver/*.java && java -cp target/apiserver apiserver.ApiServer 8080
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    /** One service: the request's parameters in, the reply's fields out. */
    interface Endpoint {
        Map<String, Object> call(Map<String, String> params);
    }

    private final HttpServer server;
    private final Store store = new Store();
    private final Map<String, Endpoint> routes = new HashMap<>();

    private ApiServer(int port) throws IOException {
        new AccountApi(store).routes(routes);
        new ContactApi(store).routes(routes);
        new GroupApi(store).routes(routes);
        new EventApi(store).routes(routes);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/services/", this::handle);
    }

    /** Starts the server on the loopback port (0 = any free port). Its threads do not keep the JVM alive. */
    public static ApiServer start(int port) {
        try {
            final ApiServer api = new ApiServer(port);
            // The dispatcher thread inherits daemon status from the thread that starts it.
            Thread starter = new Thread(() -> api.server.start());
            starter.setDaemon(true);
            starter.start();
            starter.join();
            Store.log("listening on http://127.0.0.1:" + api.port() + "/services/");
            return api;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot start the API server on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/services/".length());
        Map<String, String> params = form(readBody(exchange.getRequestBody()));
        int code = 200;
        Map<String, Object> reply;
        Endpoint endpoint = routes.get(name);
        if (endpoint == null) {
            code = 404;
            reply = Store.fail("Unknown service: " + name);
        } else {
            try {
                synchronized (store) {
                    reply = endpoint.call(params);
                }
            } catch (IllegalArgumentException e) {
                reply = Store.fail(e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                reply = Store.fail("Server error");
            }
        }
        String json = json(reply);
        Store.log(name + " -> " + json);
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Decodes "a=1&b=2" (as Volley encodes getParams, so "+c_full_name" gives " c_full_name"). */
    static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /** Writes maps, collections and strings as JSON. */
    static String json(Object value) {
        StringBuilder b = new StringBuilder();
        write(b, value);
        return b.toString();
    }

    private static void write(StringBuilder b, Object value) {
        if (value == null) {
            b.append("null");
        } else if (value instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    b.append(',');
                }
                first = false;
                quote(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (value instanceof Collection) {
            b.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) value) {
                if (!first) {
                    b.append(',');
                }
                first = false;
                write(b, item);
            }
            b.append(']');
        } else {
            quote(b, value.toString());
        }
    }

    private static void quote(StringBuilder b, String s) {
        b.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c == '\n') {
                b.append("\\n");
            } else if (c == '\r') {
                b.append("\\r");
            } else if (c == '\t') {
                b.append("\\t");
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        b.append('"');
    }

    /** Reads JSON text (used for the phone book that sync_contacts receives). Numbers and literals stay text. */
    static Object parseJson(String text) {
        try {
            return new JsonReader(text).value();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Invalid JSON");
        }
    }

    private static final class JsonReader {
        private final String s;
        private int i;

        JsonReader(String s) {
            this.s = s;
        }

        Object value() {
            skipSpace();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> map = new LinkedHashMap<>();
                skipSpace();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                while (true) {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    i++; // ':'
                    map.put(key, value());
                    skipSpace();
                    if (s.charAt(i++) == '}') {
                        return map;
                    }
                }
            }
            if (c == '[') {
                i++;
                List<Object> list = new ArrayList<>();
                skipSpace();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                while (true) {
                    list.add(value());
                    skipSpace();
                    if (s.charAt(i++) == ']') {
                        return list;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String literal = s.substring(start, i);
            return literal.equals("null") ? null : literal;
        }

        private String string() {
            if (s.charAt(i++) != '"') {
                throw new IllegalArgumentException();
            }
            StringBuilder b = new StringBuilder();
            char c;
            while ((c = s.charAt(i++)) != '"') {
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                c = s.charAt(i++);
                if (c == 'n') {
                    b.append('\n');
                } else if (c == 't') {
                    b.append('\t');
                } else if (c == 'r') {
                    b.append('\r');
                } else if (c == 'b') {
                    b.append('\b');
                } else if (c == 'f') {
                    b.append('\f');
                } else if (c == 'u') {
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else {
                    b.append(c);
                }
            }
            return b.toString();
        }

        private void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }
}
