// A stand-in for the game's server, for local runs of the app; state in memory.
// Run: java stubs/server/StandInServer.java [port]   (default port 18080, localhost only)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Serves every request from the in-memory maps below, so all users, nicknames and codes vanish
 * when the process ends.
 */
public class StandInServer {
    /**
     * These rows follow a placeholder row 0 and Japan as row 1, so entry i gets id i + 2: United
     * States is 2, Taiwan 7.
     */
    private static final String[][] COUNTRIES = {
        {"US", "United States"}, {"GB", "United Kingdom"}, {"FR", "France"},
        {"DE", "Germany"}, {"KR", "South Korea"}, {"TW", "Taiwan"},
    };
    /**
     * Any other path gets 404 before the method or body is looked at.
     */
    private static final Set<String> PATHS = Set.of("/countries", "/checklogin", "/regist", "/passrequest",
            "/passauth", "/glogreg", "/return", "/googlepurchase");
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * These plain HashMaps have no locking of their own; every read and write goes through handle,
     * which is synchronized.
     */
    private static final Map<String, String> userIds = new HashMap<>();     // uuid -> userid
    private static final Map<String, String> nicknames = new HashMap<>();   // nickname -> uuid
    private static final Set<String> registered = new HashSet<>();          // uuids
    private static final Map<String, String> passwords = new HashMap<>();   // mailadd -> pass

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", StandInServer::handle);
        http.start();
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
    }

    /**
     * Synchronized on the class, so requests run one at a time; the body is read even for requests
     * that will be rejected.
     */
    private static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> in = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // The checks run in order: unknown path gives 404, then a method other than POST 405, then
        // a body that is not a flat JSON object 400, so GET /foo gives 404 and GET /countries 405.
        int code = !PATHS.contains(path) ? 404 : !"POST".equals(ex.getRequestMethod()) ? 405 : in == null ? 400 : 200;
        // Only a 200 reaches answer, so it always gets a listed path and a non-null map.
        String reply = code == 200 ? answer(path, in)
                : status(code == 404 ? "NOTFOUND" : code == 405 ? "BADMETHOD" : "BADREQUEST");
        System.out.println(ex.getRequestMethod() + " " + path + " -> " + code + " "
                + (reply.length() > 100 ? reply.substring(0, 100) + "..." : reply));
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String answer(String path, Map<String, String> in) {
        // A request without uuid uses "", so all such requests share one user.
        String uuid = in.getOrDefault("uuid", "");
        switch (path) {
            case "/countries": {
                StringBuilder sb = new StringBuilder("{\"status\":\"SUCCESS\",\"country\":[");
                sb.append(row("0", "", "(choose a country)")).append(',').append(row("1", "JP", "Japan"));
                for (int i = 0; i < COUNTRIES.length; i++) {
                    sb.append(',').append(row(String.valueOf(i + 2), COUNTRIES[i][0], COUNTRIES[i][1]));
                }
                return sb.append("]}").toString();
            }
            case "/checklogin": {
                // A uuid's first login gets 100000 plus the number of uuids seen before (first
                // "100000", second "100001"); later logins return the same id, while the ssid is
                // 32 fresh hex characters each time.
                String userid = userIds.computeIfAbsent(uuid, u -> String.valueOf(100000 + userIds.size()));
                // usertype is "1" once /regist or /glogreg has recorded this uuid, else "0".
                return "{\"status\":\"SUCCESS\",\"ssid\":" + str(randomHex(16)) + ",\"userid\":" + str(userid)
                        + ",\"usertype\":\"" + (registered.contains(uuid) ? "1" : "0") + "\""
                        + ",\"svrmsg\":\"\",\"altmsg\":\"\",\"alturl\":\"\"}";
            }
            case "/regist": {
                String nickname = in.getOrDefault("nickname", "");
                String holder = nicknames.get(nickname);
                // A nickname held by another uuid is refused; the same uuid sending its own
                // nickname again succeeds.
                if (holder != null && !holder.equals(uuid)) {
                    return status("DUPLICATEUSER");
                }
                // Drops the uuid's earlier nickname, so each uuid holds at most one and a renamed
                // player frees the old name.
                nicknames.values().remove(uuid);
                nicknames.put(nickname, uuid);
                registered.add(uuid);
                return status("SUCCESS");
            }
            case "/passrequest": {
                String mail = in.getOrDefault("mailadd", "");
                // Six digits with leading zeros kept, e.g. 42 becomes "000042"; a new request
                // replaces the code pending for that address.
                String pass = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
                passwords.put(mail, pass);
                System.out.println("[mail to " + mail + "] your password is " + pass);
                return status("SUCCESS");
            }
            case "/passauth": {
                String pass = passwords.get(in.getOrDefault("mailadd", ""));
                // A missing "pass" field or no pending code gives NOMATCH; a matched code is not
                // removed, so it keeps working.
                return status(pass != null && pass.equals(in.get("pass")) ? "SUCCESS" : "NOMATCH");
            }
            case "/glogreg":
                registered.add(uuid);
                return status("SUCCESS");
            case "/return":
                return status("SUCCESS");
            case "/googlepurchase":
                return "{\"status\":\"SUCCESS\",\"payload\":" + str(in.getOrDefault("payload", "")) + "}";
            default:
                // Reached only if a path is added to PATHS without a case here.
                throw new IllegalStateException(path);
        }
    }

    private static String row(String id, String code, String name) {
        return "[" + str(id) + "," + str(code) + ",\"\",\"\"," + str(name) + "]";
    }

    private static String status(String s) {
        return "{\"status\":" + str(s) + "}";
    }

    private static String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            // Each byte gives two lowercase hex digits, so 16 bytes make 32 characters.
            sb.append(String.format(Locale.ROOT, "%02x", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }

    /** Quotes a string as a JSON string literal. */
    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** Reads a flat JSON object of string/number/true/false/null values; null if the text is not one. */
    private static Map<String, String> parse(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        FlatReader r = new FlatReader(text);
        try {
            r.expect('{');
            boolean more = r.peek() != '}';
            while (more) {
                String key = r.string();
                r.expect(':');
                // A nested object or array makes bare read nothing and throw, so such bodies give
                // null.
                map.put(key, r.peek() == '"' ? r.string() : r.bare());
                more = r.peek() == ',';
                if (more) {
                    r.expect(',');
                }
            }
            r.expect('}');
            // Any text other than whitespace after the closing brace makes the body invalid.
            return r.peek() == 0 ? map : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static final class FlatReader {
        /**
         * Paired by position with UNESCAPED: the letter at index k stands for the character at
         * index k, so 'n' at index 5 gives a newline.
         */
        private static final String ESCAPES = "\"\\/bfnrt";
        private static final String UNESCAPED = "\"\\/\b\f\n\r\t";
        private final String t;
        private int i;

        FlatReader(String t) {
            this.t = t;
        }

        /** Skips whitespace and returns the next char (0 at the end). */
        char peek() {
            while (i < t.length() && Character.isWhitespace(t.charAt(i))) {
                i++;
            }
            return i < t.length() ? t.charAt(i) : 0;
        }

        void expect(char c) {
            if (peek() != c) {
                throw new IllegalArgumentException("expected " + c + " at " + i);
            }
            i++;
        }

        String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            // Reads characters directly, so whitespace inside a string is kept; running off the
            // end without a closing quote throws StringIndexOutOfBoundsException.
            for (char c = t.charAt(i++); c != '"'; c = t.charAt(i++)) {
                if (c != '\\') {
                    sb.append(c);
                } else if (t.charAt(i) == 'u') {
                    sb.append((char) Integer.parseInt(t.substring(i + 1, i + 5), 16));
                    i += 5;
                } else {
                    sb.append(UNESCAPED.charAt(ESCAPES.indexOf(t.charAt(i++))));  // bad escape: index -1 throws
                }
            }
            return sb.toString();
        }

        /** A number, true, false or null (null reads as ""). */
        String bare() {
            int start = i;
            // No whitespace skip is needed, since parse has just called peek; the scan stops at
            // the first character outside the set, e.g. "12," yields "12".
            while (i < t.length() && "+-.0123456789eEtrufalsn".indexOf(t.charAt(i)) >= 0) {
                i++;
            }
            String v = t.substring(start, i);
            // The pattern refuses forms such as "+1", "1." and ".5", and words like "tru" that the
            // scan lets through.
            if (!v.matches("true|false|null|-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
                throw new IllegalArgumentException("bad value " + v);
            }
            return v.equals("null") ? "" : v;
        }
    }
}
