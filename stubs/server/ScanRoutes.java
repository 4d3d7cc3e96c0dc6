/*
 * Stand-in for the web's scan-login endpoint (/WebApi/Scan/Login) on the server's replacement: the
 * app posts "account:::token:::sid:::path", encrypted as util/AES256Cipher does with the key text
 * that ScanLoginTask holds; the replacement reads it, checks the account's password and marks the
 * web session sid as logged in as that user. Sessions live in memory.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ScanRoutes {

    private static final Map<StubServer, Map<String, String>> SESSIONS = new WeakHashMap<StubServer, Map<String, String>>();

    private ScanRoutes() {
    }

    /** The user a web session was logged in as by a scan, or null. */
    public static synchronized String userOfSession(StubServer s, String sid) {
        return SESSIONS.get(s).get(sid);
    }

    static void register(final StubServer s) {
        synchronized (ScanRoutes.class) {
            SESSIONS.put(s, new HashMap<String, String>());
        }
        s.on("/WebApi/Scan/Login", p -> {
            byte[] key = MessageDigest.getInstance("SHA-256").digest("YOUR_AES256_KEY".getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            String[] f = new String(cipher.doFinal(Base64.getDecoder().decode(p.get("param"))), StandardCharsets.UTF_8).split(":::");
            StubServer.Account a = s.users.get(f[0].toLowerCase());
            if (a == null || !a.password.equals(f[1])) {
                return StubServer.result("0", "账号或密码有误", null, null);
            }
            synchronized (ScanRoutes.class) {
                SESSIONS.get(s).put(f[2], a.id);
            }
            return StubServer.ok("");
        });
    }
}
