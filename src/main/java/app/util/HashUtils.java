/*
 * Produces lowercase hexadecimal MD5 digests, including one over an email and a password joined
 * around a fixed realm string.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * Changing the order, the separators or the realm string changes every resulting value.
     */
    public static String hashWithRealm(String email, String password) {
        return md5Hex(email + ":KEEL24-API-REALM:" + password);
    }

    /**
     * Hashes the string's bytes in the platform default charset. Each byte is masked to 0..255 and
     * padded to two hex digits (0x0A gives 0a), giving 32 characters. If MD5 is unavailable, an
     * empty string is returned.
     */
    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            StringBuilder hash = new StringBuilder();
            for (byte b : md.digest()) {
                String hex = Integer.toHexString(b & 0xFF);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hash.append(hex);
            }
            return (hash.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
