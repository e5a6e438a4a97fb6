// Stand-in for the app's request signing library com.tz.crypt.Crypt (native, served by no registry).
// A real signing in plain Java: HMAC-SHA256 of the text's UTF-8 bytes under a fixed stand-in key, as
// lower-case hex, so a signed parameter changes with its input. Only the member the app calls.
package com.tz.crypt;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Crypt {

    public static final String KEY = "com.tz.crypt stand-in key";

    public static String getEncryptText(Context context, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
