/*
 * Stand-in for the analytics collection server behind Config.OFFICIAL_URL and Config.TEST_URL,
 * which cannot be reached from here. Run with the JDK alone: java stubs/CollectionServer.java <port>
 * The port takes the SDK's HTTPS uploads as a proxy (https.proxyHost): it answers each CONNECT and
 * serves the TLS connection itself, with a key for the collection hosts that it makes once with the
 * JDK's keytool (KEYS, password PASSWORD); the SDK's side trusts that file (javax.net.ssl.trustStore).
 * It accepts the SDK's upload POST ({h: header, b: {a: [actions]}}), parses the JSON, prints the
 * host the request was for, the User-Agent, the header's pid and app name and one line per action
 * (its type and fields), and answers 200.
 */

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CollectionServer {

    static final File KEYS = new File("target/collection-stub.p12");
    static final String PASSWORD = "changeit";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        if (!KEYS.exists()) {
            KEYS.getParentFile().mkdirs();
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "collection",
                    "-keyalg", "RSA", "-dname", "CN=sdk.analytics.example", "-validity", "3650",
                    "-ext", "SAN=dns:sdk.analytics.example,dns:test.sdk.analytics.example",
                    "-keystore", KEYS.getPath(), "-storepass", PASSWORD).inheritIO().start().waitFor();
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYS)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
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
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("collection server stub listening on 127.0.0.1:" + port + ", trust store " + KEYS);
        while (true) {
            Socket client = proxy.accept();
            InputStream in = client.getInputStream();
            // the CONNECT request ends with an empty line
            for (int last = 0, c; (c = in.read()) != -1 && !(c == '\n' && last == '\n'); ) {
                if (c != '\r') {
                    last = c;
                }
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // The CONNECT target read above is discarded. A standard HTTP proxy tunnels to the
            // host and port named in the request, but this stub tunnels every connection to its
            // own local HTTPS server, whichever collection host was asked for.
            Socket tls = new Socket(server.getAddress().getAddress(), server.getAddress().getPort());
            pipe(in, tls);
            pipe(tls.getInputStream(), client);
        }
    }

    /** Copies in to the socket until in ends, then closes the socket. */
    static void pipe(InputStream in, Socket to) {
        new Thread(() -> {
            try (Socket socket = to) {
                in.transferTo(socket.getOutputStream());
            } catch (IOException e) {
                // the other side closed
            }
        }).start();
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
