/*
 * Keeps the ad server's RSA public key and token in the app's private preferences, and keeps a
 * random AES key only in memory. Because the AES key is never stored, text from AESEnData can be
 * decrypted only by AESDeData in the same process. Until both the key and the token are stored,
 * getEnAesKey and getEnToken return an empty string and start one background fetch, so early
 * callers get empty values and later callers get real ones. isRequestToken stops fetches from
 * overlapping and is cleared when a fetch ends, whether it succeeded or failed.
 */
package com.jalnoren.managers;

import android.text.TextUtils;
import android.util.Base64;

import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UrlUtil;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 广告服务器的公钥与token：请求数据用本进程随机生成的AES密钥加密，
 * AES密钥和token用服务器的RSA公钥加密后随请求发送
 */
public class TokenManager {

    /**
     * requestPubKey4Server writes both preferences, and RSAEnData needs both of them to be
     * non-empty.
     */
    private static final String SP_PUB_KEY = "ad_pub_key";
    private static final String SP_TOKEN = "ad_token";
    private static TokenManager instance = new TokenManager();

    /**
     * Created once, in the constructor, so every new process has a new key.
     */
    private final SecretKey aesKey;
    /**
     * volatile so that the unlocked read in getIsRequestToken sees the value the worker thread
     * clears.
     */
    private volatile boolean isRequestToken = false;

    private TokenManager() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // 128 bits gives a 16-byte key.
            generator.init(128);
            aesKey = generator.generateKey();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static TokenManager get() {
        return instance;
    }

    public String AESEnData(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            // PKCS5 always adds padding. A 5-byte text becomes one 16-byte block, which is 24
            // Base64 characters. A 16-byte text gets a whole extra block, so it becomes 32 bytes
            // and 44 characters. NO_WRAP leaves out line breaks.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Failures are wrapped in an unchecked exception, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public String AESDeData(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey);
        // Throws if the text isn't valid Base64. Text encrypted in an earlier process used another
        // key and won't decrypt to the original.
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    public String getEnAesKey() {
        // getEncoded gives the 16 raw key bytes.
        return RSAEnData(aesKey.getEncoded());
    }

    public String getEnToken() {
        // The empty default is never encrypted, because RSAEnData returns "" whenever the stored
        // token is empty.
        return RSAEnData(SpUtil.getString(SP_TOKEN, "").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 没有公钥和token时去请求，本次返回""
     */
    private String RSAEnData(byte[] data) {
        String pubKey = SpUtil.getString(SP_PUB_KEY, "");
        // If either value is missing, nothing is encrypted and a fetch is started instead.
        if (TextUtils.isEmpty(pubKey) || TextUtils.isEmpty(SpUtil.getString(SP_TOKEN, ""))) {
            // This check is made without the lock. requestPubKey4Server checks the flag again
            // under its lock, so two callers that both pass here still start only one fetch.
            if (!getIsRequestToken()) {
                requestPubKey4Server();
            }
            // The fetch runs on another thread, so this call gets "" even if the fetch succeeds a
            // moment later.
            return "";
        }
        try {
            // The stored key is Base64 of an X.509-encoded public key.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(pubKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // With PKCS#1 padding the input may be at most the key's length in bytes minus 11. For
            // a 1024-bit key that is 117 bytes, so the 16-byte AES key fits.
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean getIsRequestToken() {
        return isRequestToken;
    }

    /**
     * 向服务器请求新的公钥和token
     */
    public synchronized void requestPubKey4Server() {
        // The synchronized method plus the flag means at most one fetch runs at a time.
        if (isRequestToken) {
            return;
        }
        isRequestToken = true;
        // The OkHttp call blocks, and Android doesn't allow network calls on the main thread, so
        // the call runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A POST with an empty form body.
                    Request request = new Request.Builder().url(UrlUtil.getURL4JalnorenAd() + "api.php/v2/get_token")
                            .post(new FormBody.Builder().build()).build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        // The answer must hold a data object with pubkey and token. pubkey is
                        // stored before token is read, so an answer without a token keeps the new
                        // key next to the old token.
                        JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
                        SpUtil.putString(SP_PUB_KEY, data.getString("pubkey"));
                        SpUtil.putString(SP_TOKEN, data.getString("token"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("token获取异常");
                } finally {
                    // Cleared in every case, so a later call can try again after a failure.
                    isRequestToken = false;
                }
            }
        }).start();
    }
}
