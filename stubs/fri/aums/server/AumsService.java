/*
 * Stand-in for the AUMS key-management service app and its security (TF) card, a device this
 * machine lacks. It keeps the card in the shared preferences "aums_card": a card id and public key
 * made once, the key server registration, the authentication key and the written key versions.
 * The key server itself is not reached: registering records it and the authentication key is
 * made on the card. The cipher XORs data with the bytes of a key written to the card (texts with
 * the message key, calls with the traffic key), so applying it again decrypts and lengths are kept.
 * A device has it as a separate app serving the action fri.aums.server.action.AUMS.
 */
package fri.aums.server;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import fri.aums.server.aidl.GroupKey;
import fri.aums.server.aidl.IAumsService;

public class AumsService extends Service {
    private final SecureRandom random = new SecureRandom();

    private SharedPreferences card() {
        SharedPreferences card = getSharedPreferences("aums_card", MODE_PRIVATE);
        if (!card.contains("cid")) {
            card.edit().putString("cid", randomHex(16)).putString("publicKey", randomBase64(64)).apply();
        }
        return card;
    }

    private String randomBase64(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private String randomHex(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String json(String... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    private String writeKey(String name, String key, String version) {
        card().edit().putString(name, name + " version " + version).putString(name + "Value", key).apply();
        return json("status", "200", "content", version);
    }

    /** XOR with the bytes of the named key on the card. */
    private byte[] cipher(String keyName, byte[] data) {
        byte[] key = Base64.decode(card().getString(keyName + "Value", null), Base64.DEFAULT);
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }

    /** The cipher on text, one byte a character (ISO-8859-1), as calls send it. */
    private String cipher(String keyName, String text) {
        return new String(cipher(keyName, text.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.ISO_8859_1);
    }

    private final IAumsService.Stub binder = new IAumsService.Stub() {
        @Override
        public String getPublicKey() {
            SharedPreferences card = card();
            return json("cid", card.getString("cid", ""), "publicKey", card.getString("publicKey", ""));
        }

        @Override
        public String getServerInfo() {
            SharedPreferences card = card();
            return json("ip", card.getString("ip", ""), "port", card.getString("port", ""),
                    "phoneNum", card.getString("phoneNum", "null"), "token", card.getString("token", "null"));
        }

        @Override
        public String signData(String ip, String port, String phone) {
            card().edit().putString("ip", ip).putString("port", port).putString("phoneNum", phone)
                    .putString("token", "available").apply();
            return json("result", "200", "content", "");
        }

        @Override
        public String encryptWithKeys(String ip, String port, String phone) {
            SharedPreferences card = card();
            if (!"available".equals(card.getString("token", "null"))) {
                return json("result", "400", "content", "未申请鉴权密钥");
            }
            card.edit().putString("authKeyValue", randomBase64(16)).putString("authKey", "authKey of " + phone)
                    .putString("token", "null").apply();
            return json("result", "200", "content", "");
        }

        @Override
        public String encryptWithDefaults(String keyName) {
            return card().getString(keyName, null);
        }

        @Override
        public String getStatus() {
            SharedPreferences card = card();
            card.edit().clear().putString("cid", card.getString("cid", ""))
                    .putString("publicKey", card.getString("publicKey", "")).apply();
            return "设备已清空";
        }

        @Override
        public String signWith(String autn, String rand1) {
            String key = card().getString("authKeyValue", null);
            if (key == null) {
                return json("result", "400", "content", "未写入鉴权密钥");
            }
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "HmacSHA256"));
                byte[] res1 = mac.doFinal(Base64.decode(rand1, Base64.DEFAULT));
                return json("rand2", randomBase64(16), "res1", Base64.encodeToString(res1, Base64.NO_WRAP));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String generateHash(String autn) {
            return json("r2", card().contains("authKeyValue") ? "200" : "400");
        }

        @Override
        public String decryptWithKey(String tekKey, String tekVersion) {
            return writeKey("tkey", tekKey, tekVersion);
        }

        @Override
        public String encryptPair(String msgKey, String msgVersion) {
            return writeKey("msgkey", msgKey, msgVersion);
        }

        @Override
        public String encodeGroupKeys(List<GroupKey> groupKeys) {
            return writeKey("gkey", null, groupKeys.size() + " groups");
        }

        @Override
        public byte[] encryptBytes(byte[] data) {
            return cipher("msgkey", data);
        }

        @Override
        public String encryptText(String base64) {
            return cipher("tkey", base64);
        }

        @Override
        public String encryptWithKeyId(String keyId, String base64) {
            return cipher(keyId, base64);
        }

        @Override
        public String decryptText(String base64) {
            return cipher("tkey", base64);
        }

        @Override
        public String decryptWithKeyId(String keyId, String base64) {
            return cipher(keyId, base64);
        }

        @Override
        public void encryptMessage(byte[] body, byte[] header) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
