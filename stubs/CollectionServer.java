/*
 * Stand-in for the analytics collection server behind Config.OFFICIAL_URL and Config.TEST_URL,
 * which cannot be reached from here. Run with the JDK alone: java stubs/CollectionServer.java <port>
 * It accepts the SDK's upload POST ({h: header, b: {a: [actions]}}), parses the JSON, prints the
 * host the request was for, the User-Agent, the header's pid and app name and one line per action
 * (its type and fields), and answers 200.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollectionServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            int code = 200;
            try (InputStream in = exchange.getRequestBody()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                Map<?, ?> root = (Map<?, ?>) new Parser(text).value();
                Map<?, ?> header = (Map<?, ?>) root.get("h");
                List<?> actions = (List<?>) ((Map<?, ?>) root.get("b")).get("a");
                StringBuilder out = new StringBuilder();
                out.append(exchange.getRequestMethod()).append(" host=").append(exchange.getRequestHeaders().getFirst("Host"))
                        .append(" path=").append(exchange.getRequestURI().getPath()).append('\n');
                out.append("  User-Agent: ").append(exchange.getRequestHeaders().getFirst("User-Agent")).append('\n');
                out.append("  pid=").append(header.get("p")).append(" app=").append(header.get("a1"))
                        .append(" header=").append(header).append('\n');
                for (Object item : actions) {
                    Map<?, ?> action = (Map<?, ?>) item;
                    out.append("  ").append(action.get("t1"));
                    for (Map.Entry<?, ?> field : action.entrySet()) {
                        if (!"t1".equals(field.getKey())) {
                            out.append(' ').append(field.getKey()).append('=').append(field.getValue());
                        }
                    }
                    out.append('\n');
                }
                out.append("  ").append(actions.size()).append(" actions received");
                System.out.println(out);
            } catch (Exception e) {
                System.out.println("bad upload: " + e);
                code = 400;
            }
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        System.out.println("collection server stub listening on 127.0.0.1:" + port);
    }

    /** Reads one JSON value into maps, lists, strings, numbers, booleans and null. */
    static class Parser {
        private final String s;
        private int i;

        Parser(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                do {
                    skip();
                    String key = string();
                    skip();
                    expect(':');
                    map.put(key, value());
                    skip();
                } while (s.charAt(i++) == ',');
                check(s.charAt(i - 1) == '}');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                do {
                    list.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                check(s.charAt(i - 1) == ']');
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            check(i > start);
            String number = s.substring(start, i);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : Double.valueOf(number);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            char c;
            while ((c = s.charAt(i++)) != '"') {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(c);
                    }
                } else {
                    b.append(c);
                }
            }
            return b.toString();
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private void expect(char c) {
            check(s.charAt(i++) == c);
        }

        private void check(boolean ok) {
            if (!ok) {
                throw new IllegalArgumentException("malformed JSON near offset " + i);
            }
        }
    }
}
