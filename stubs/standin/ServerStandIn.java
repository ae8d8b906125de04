// Stand-in for the app's servers, which can't be had here: backend.example (init_loader),
// sec.backend.example (community_loader), service.example (motd), sec.streamhost.example
// (get_channel, osxweb), sec.mediaservice.example (the host that init_loader's key pins) and a
// list server (list.example: apim.php, topsmp.php and source pages). One server answers them all
// on 127.0.0.1, HTTP on port 80 and HTTPS on 443, from a data file; its HTTPS certificate is made
// at start for those host names, and this JVM's HTTPS clients trust it as a device trusts its
// servers' certificate authority. A hosts file (jdk.net.hosts.file) points the names at
// 127.0.0.1. Start: java standin.ServerStandIn stubs/standin/data.json
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerStandIn {

    /**
     * All these names go into the certificate's subject alternative names, so an HTTPS client
     * accepts it for any of them; the first is also its CN.
     */
    static final String[] HOST_NAMES = {"backend.example", "sec.backend.example", "service.example",
            "sec.streamhost.example", "sec.mediaservice.example", "list.example"};
    private static final String PASSWORD = "standin";
    private static final Pattern STREAM_URL = Pattern.compile(
            "(?:https?://[^\\s\"'<>]+\\.(?:m3u8|mp4)(?:\\?[^\\s\"'<>]*)?)|(?:rtmp://[^\\s\"'<>]+)");

    /** One request as received: path, query, headers, body and whether it came over HTTPS. */
    public static class Exchange {
        public final String path;
        public final String query;
        public final Headers headers;
        public final String body;
        public final boolean secure;

        Exchange(String path, String query, Headers headers, String body, boolean secure) {
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.secure = secure;
        }
    }

    /**
     * Made once per JVM and shared by every instance; only certificate() sets them, under its
     * lock.
     */
    private static KeyStore keyStore;
    private static String certificate;

    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();
    /**
     * The server's thread adds to this while tests read it. Every request is recorded before
     * routing, 404s included.
     */
    public final List<Exchange> received = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private HttpsServer https;

    public ServerStandIn(JSONObject data) {
        this.data = data;
    }

    public static JSONObject readData(String path) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    /** The HTTPS side's certificate, Base64 DER, as init_loader hands it on as "key". */
    public static synchronized String certificate() throws Exception {
        // The temporary directory and keystore file are left in place after loading.
        if (keyStore == null) {
            File dir = Files.createTempDirectory("standin").toFile();
            File file = new File(dir, "standin.p12");
            // "san=" is 4 characters, so the comma goes before every entry but the first:
            // san=dns:backend.example,dns:sec.backend.example,...
            StringBuilder san = new StringBuilder("san=");
            for (String host : HOST_NAMES) {
                san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
            }
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=" + HOST_NAMES[0], "-ext", san.toString(), "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).start();
            // Drains keytool's merged output before waiting, so a full pipe can't keep it from
            // exiting.
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, PASSWORD.toCharArray());
            }
            certificate = Base64.getEncoder().encodeToString(store.getCertificate("standin").getEncoded());
            // Set last, so if keytool or loading fails the store stays null and the next call
            // tries again.
            keyStore = store;
        }
        return certificate;
    }

    /**
     * The HTTPS side's context, for this stand-in or a test's own server; this JVM's HTTPS
     * clients are set to trust its certificate.
     */
    public static SSLContext serverContext() throws Exception {
        // Needed first: keyStore is null until certificate() has run.
        certificate();
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null);
        trusted.setCertificateEntry("standin", keyStore.getCertificate("standin"));
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, trustManagers.getTrustManagers(), null);
        // This replaces the JVM-wide default for HttpsURLConnection. From here on those clients
        // trust only this certificate, so HTTPS to any other server through them fails.
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());

        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("PKIX");
        // The key and the store share one password, since init takes only one.
        keyManagers.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    public void start() throws Exception {
        // Runs before any request arrives, so certificate is set when init_loader hands it out.
        SSLContext context = serverContext();

        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        };
        // Both servers bind to loopback only; backlog 0 means the system default. Ports 80 and 443
        // must be free, and on some systems binding them needs privileges.
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", handler);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        // One handler serves both servers, so routing is the same on HTTP and HTTPS;
        // Exchange.secure tells them apart.
        https.createContext("/", handler);
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The raw query is kept so that params() decodes each value once.
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(new Exchange(path, query, exchange.getRequestHeaders(), body, exchange instanceof HttpsExchange));
        String answer;
        try {
            answer = route(path, params(query), params(body));
        } catch (JSONException e) {
            // Only JSONException turns into a 404 here (missing data keys, pages or channels).
            // Other exceptions from route are not caught.
            answer = null;
        }
        byte[] bytes = (answer == null ? "Not Found" : answer).getBytes(StandardCharsets.UTF_8);
        // A 404 also goes out under the JSON type unless the path is under /pages/.
        exchange.getResponseHeaders().set("Content-Type", path.startsWith("/pages/") ? "text/html" : "application/json");
        // The length is always known, so the body is sent fixed-length; a length of 0 would mean
        // chunked.
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Form values and queries, URL-decoded. */
    public static Map<String, String> params(String text) {
        // Null text gives an empty map. Pairs without '=' or with an empty name are dropped, and a
        // repeated name keeps its last value. Names are not decoded.
        Map<String, String> params = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    // URLDecoder turns '+' into a space, so a Base64 value must arrive
                    // percent-encoded or decoding it later fails.
                    params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private String route(String path, Map<String, String> query, Map<String, String> form) throws JSONException {
        switch (path) {
            case "/OSXWeb/apps/renvodex/init_loader.php":
                return initLoader();
            case "/OSXWeb/apps/renvodex/community_loader.php":
                JSONObject community = data.getJSONObject("community");
                // fb=true gives the community "app" value, anything else (or none) the "web" one.
                return live(new JSONObject().put("comunnity", "true".equals(query.get("fb")) ? community.getString("app") : community.getString("web")));
            case "/web/apps/player/motd.php":
                return new JSONObject().put("OSX_DATA", data.getJSONArray("motd")).toString();
            case "/OSXWeb/apps/renvodex/get_channel.php":
                return getChannel(form.get("id"));
            case "/OSXWeb/osxweb.php":
                return osxweb(form);
            case "/apim.php":
                // With cat_id: that category's channels, unlimited. Without it: the category list.
                return query.containsKey("cat_id") ? channels(query.get("cat_id"), Integer.MAX_VALUE) : live(data.getJSONArray("categories"));
            case "/topsmp.php":
                // latest is required; without it parseInt fails before any data is read.
                return channels(null, Integer.parseInt(query.get("latest")));
            default:
                // substring(7) drops "/pages/" (7 characters): /pages/a.html looks up key
                // "a.html". An unknown key gives null, which becomes a 404.
                return path.startsWith("/pages/") ? data.getJSONObject("pages").optString(path.substring(7), null) : null;
        }
    }

    private static String live(Object entries) throws JSONException {
        // A single object is wrapped in a one-element array: {"a":1} gives {"LIVETV":[{"a":1}]}.
        JSONArray array = entries instanceof JSONArray ? (JSONArray) entries : new JSONArray().put(entries);
        return new JSONObject().put("LIVETV", array).toString();
    }

    /** A new session for every start: a random id and token joined by "@". */
    private String initLoader() throws JSONException {
        // 128 random bits as exactly 32 zero-padded hex digits.
        String session = String.format("%032x", new java.math.BigInteger(128, random));
        // A negative long prints in two's complement, so the token is always 16 hex digits and the
        // hash 49 characters (32 + "@" + 16).
        String token = String.format("%016x", random.nextLong());
        return live(new JSONObject().put("hash", session + "@" + token)
                .put("adsystem", data.getInt("adsystem")).put("key", certificate));
    }

    private String getChannel(String id) throws JSONException {
        JSONArray channels = data.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            // A null id never matches. A matching channel without instructions is passed over, and
            // the first match wins.
            if (channel.getString("id").equals(id) && channel.has("instructions")) {
                return live(channel.getJSONArray("instructions"));
            }
        }
        // An unknown or missing id still answers 200, with a toast_error whose message ends in the
        // id ("null" when missing).
        return live(new JSONObject().put("action", "toast_error").put("error_msg", "Canal no disponible: " + id));
    }

    /** The channels of a category (null: all), without their instructions, at most limit of them. */
    private String channels(String categoryId, int limit) throws JSONException {
        JSONArray channels = data.getJSONArray("channels");
        JSONArray result = new JSONArray();
        // The limit is checked before each add, so a limit of 0 or less gives an empty list.
        for (int i = 0; i < channels.length() && result.length() < limit; i++) {
            // Copied through its text so that removing instructions leaves the data file's channel
            // intact.
            JSONObject channel = new JSONObject(channels.getJSONObject(i).toString());
            if (categoryId == null || channel.getString("cat_id").equals(categoryId)) {
                channel.remove("instructions");
                result.put(channel);
            }
        }
        return live(result);
    }

    /** Looks for a stream URL in the posted source page and answers playVideo with it. */
    private String osxweb(Map<String, String> form) throws JSONException {
        String source64 = form.get("source64");
        String page = "";
        // A missing source64, or the literal text "null", leaves the page empty, so the answer is
        // toast_error.
        if (source64 != null && !"null".equals(source64)) {
            page = new String(Base64.getDecoder().decode(source64), StandardCharsets.UTF_8);
        }
        // sourceUrl64 must be present; there is no fallback for it.
        String sourceUrl = new String(Base64.getDecoder().decode(form.get("sourceUrl64")), StandardCharsets.UTF_8);
        // String.valueOf turns a missing sourceUA or playback into the text "null".
        JSONObject answer = new JSONObject().put("referer", sourceUrl).put("user_agent", String.valueOf(form.get("sourceUA")))
                .put("playback", String.valueOf(form.get("playback")));
        Matcher matcher = STREAM_URL.matcher(page);
        if (matcher.find()) {
            answer.put("action", "playVideo").put("url", matcher.group());
        } else {
            answer.put("action", "toast_error").put("url", sourceUrl).put("error_msg", "No se encontró ningún video en " + sourceUrl);
        }
        return live(answer);
    }

    public static void main(String[] args) throws Exception {
        // The default data path is relative to the working directory.
        new ServerStandIn(readData(args.length > 0 ? args[0] : "stubs/standin/data.json")).start();
        System.out.println("Stand-in servers on 127.0.0.1:80 and :443 for " + String.join(", ", HOST_NAMES));
    }
}
