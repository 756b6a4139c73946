/*
 * Stand-in for the app's backend, which cannot be had: the servers behind app/api/DuxueApi.kt,
 * the avatar upload, the user agreement and privacy pages and the APK download. It also stands in
 * for the SMS gateway: the login code it "sends" is written to its log. Plain HTTP on 127.0.0.1;
 * data from stubs/server/data.json, held in memory (Api); request params RSA-decrypted with
 * stubs/server/private_key.txt, whose public half the app's UrlConfig holds.
 * Run: java duxue.server.StubServer [port]   (from the project root; port 8321 by default)
 */
package duxue.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Serves every request on one loopback context, on threads from a cached pool, until stop shuts
 * both down. Paths under files/ or h5/ return bytes from Api.file, or a 404 when it has none.
 * Every other path merges query, form or multipart fields into one map, with uploaded parts kept
 * by file name. A params field is Base64-decoded, decrypted in 128-byte RSA blocks and parsed as
 * JSON; without it, the raw fields become the parameters. The token header, or else a token field,
 * goes to Api.call with those parameters. A failure gives a JSON reply with code 500 in place of
 * an HTTP error status.
 */
public final class StubServer {
    public static final int PORT = 8321;
    static final Path DIR = Path.of("stubs", "server");
    private static final Pattern PART_NAME = Pattern.compile("; name=\"([^\"]*)\""), FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final PrivateKey key;
    private final Api api;

    private StubServer(int port) throws Exception {
        byte[] der = Base64.getMimeDecoder().decode(Files.readString(DIR.resolve("private_key.txt")).trim());
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        api = new Api(JsonParser.parseString(Files.readString(DIR.resolve("data.json"))).getAsJsonObject(),
                "http://127.0.0.1:" + port + "/");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this mobile, or null. */
    public String lastSmsCode(String mobile) {
        return api.smsCode(mobile);
    }

    /** A copy of the stored row of a student (what the app saved). */
    public JsonObject student(String memberId) {
        return api.studentCopy(memberId);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("督学 stub server on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String type = "application/json;charset=utf-8", logged = "";
        int status = 200;
        byte[] out;
        try {
            if (path.startsWith("files/") || path.startsWith("h5/")) {
                out = api.file(path);
                type = path.endsWith(".html") ? "text/html;charset=utf-8" : path.endsWith(".apk")
                        ? "application/vnd.android.package-archive" : "application/octet-stream";
                if (out == null) {
                    status = 404;
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                }
            } else {
                byte[] body = ex.getRequestBody().readAllBytes();
                String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Map<String, String> fields = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), fields);
                if (contentType.startsWith("multipart/")) {
                    multipart(body, contentType, fields, files);
                } else {
                    form(new String(body, StandardCharsets.ISO_8859_1), fields);
                }
                String token = ex.getRequestHeaders().getFirst("token");
                JsonObject params = new JsonObject();
                if (fields.containsKey("params")) {
                    params = decrypt(fields.get("params"));
                } else {
                    fields.forEach(params::addProperty);
                }
                logged = " " + params;
                JsonObject answer = api.call(path, params, token == null ? fields.get("token") : token, files);
                logged += " -> " + answer.get("code").getAsString();
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            boolean badParams = e instanceof GeneralSecurityException || e instanceof IllegalArgumentException
                    || e instanceof JsonParseException || e instanceof IllegalStateException;
            out = Api.reply("500", badParams ? "参数解析失败" : "服务器内部错误", null).toString().getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(LocalTime.now().withNano(0) + " " + ex.getRequestMethod() + " /" + path + logged + " [" + status + "]");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Base64 (with or without line breaks) of 128-byte RSA blocks joined with no separator. */
    private JsonObject decrypt(String params) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(params);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int at = 0; at < data.length; at += 128) {
            plain.write(cipher.doFinal(data, at, Math.min(128, data.length - at)));
        }
        return JsonParser.parseString(plain.toString(StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void form(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // A literal '+' stays '+': the Base64 in params has no spaces.
                fields.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static void multipart(byte[] body, String contentType, Map<String, String> fields, Map<String, byte[]> files) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = FILE_NAME.matcher(part.substring(0, split));
            if (file.find()) {
                files.put(file.group(1), bytes);
            } else {
                fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
