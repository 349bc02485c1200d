/*
 * Answers each request by its path alone, not its host: get_token adds a fresh token to the shared
 * token set, get_interact_recommend answers in plain JSON, and the other v2 endpoints must send
 * aeskey and token RSA-encrypted plus AES-encrypted data, getting AES-encrypted JSON back. A token
 * not in the set, for example after forgetTokens, gets status 1007. A path that ends a quoted
 * string in the data gets a generated file.
 */
package com.jalnoren.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the ad server, which can't be had here: a small HTTP server on 127.0.0.1 that the
 * app reaches through the JVM's proxy setting. It answers by path, whatever the host: the key
 * endpoint hands out an RSA public key and tokens, the list and detail endpoints decrypt their
 * form fields with its private key and answer from the JSON data file, AES-encrypted, and the
 * files that the data names are served as placeholders (a solid-colour image, a zip of ten
 * silent mp3s).
 */
public class AdServer {

    /** The ads answered, from the data file; a test may replace them. */
    public volatile JsonObject data;
    private final HttpServer server;
    private final KeyPair keyPair;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public AdServer(Path dataFile) throws Exception {
        data = new Gson().fromJson(Files.readString(dataFile), JsonObject.class);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Sends every plain http request of this JVM to the stand-in. */
    public void proxyThisJvm() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** The tokens given out so far are no longer accepted. */
    public void forgetTokens() {
        tokens.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith("/api.php/v2/get_token")) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                JsonObject key = new JsonObject();
                key.addProperty("pubkey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
                key.addProperty("token", token);
                reply(exchange, 200, answer("1", key).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/api.php/v2/get_interact_recommend")) {
                reply(exchange, 200, answer("1", data.get("interact_recommend")).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.contains("/api.php/v2/")) {
                handleEncrypted(exchange, path.substring(path.lastIndexOf('/') + 1));
            } else if (data.toString().contains(path + "\"")) {
                reply(exchange, 200, file(path));
            } else {
                reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleEncrypted(HttpExchange exchange, String endpoint) throws Exception {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        SecretKeySpec aesKey;
        String token;
        JsonObject payload;
        try {
            aesKey = new SecretKeySpec(rsa(form.get("aeskey")), "AES");
            token = new String(rsa(form.get("token")), StandardCharsets.UTF_8);
            payload = new Gson().fromJson(aes(Cipher.DECRYPT_MODE, aesKey, form.get("data")), JsonObject.class);
        } catch (Exception e) {
            reply(exchange, 400, ("bad aeskey, token or data: " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject answer;
        if (!tokens.contains(token)) {
            answer = answer("1007", null);
        } else if (endpoint.equals("get_media_list")) {
            String position = payload.get("list").getAsString().split("\\|")[4];
            answer = answer("1", data.getAsJsonObject("media_list").get(position));
        } else if (endpoint.equals("get_media_detail")) {
            answer = answer("1", data.getAsJsonObject("media_detail").get(payload.get("id").getAsString()));
        } else if (endpoint.equals("get_ad_list")) {
            String kind = payload.get("list").getAsString().split("\\|")[2];
            answer = data.getAsJsonObject("ad_list").getAsJsonObject(kind);
        } else {
            reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(exchange, 200, aes(Cipher.ENCRYPT_MODE, aesKey, answer.toString()).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject answer(String status, JsonElement body) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (body != null) {
            answer.add("data", body);
        }
        return answer;
    }

    private byte[] rsa(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        return cipher.doFinal(Base64.getDecoder().decode(base64));
    }

    private static String aes(int mode, SecretKeySpec key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    /** A solid image in a colour taken from its path, or a zip with audio/1.mp3 to audio/10.mp3. */
    private static byte[] file(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (path.endsWith(".zip")) {
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (int i = 1; i <= 10; i++) {
                    zip.putNextEntry(new ZipEntry("audio/" + i + ".mp3"));
                    zip.write(silentMp3Frame());
                }
            }
        } else {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, path.hashCode() & 0xffffff);
                }
            }
            ImageIO.write(image, path.endsWith(".jpg") ? "jpg" : "png", out);
        }
        return out.toByteArray();
    }

    /** One MPEG-1 Layer III frame, 128 kbit/s at 44.1 kHz, of silence. */
    private static byte[] silentMp3Frame() {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        return frame;
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
