package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    public static String hashWithRealm(String str, String realm) {
        return md5Hex(str + ":KEEL24-API-REALM:" + realm);
    }

    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            StringBuilder hash = new StringBuilder();
            for (byte b : md.digest()) {
                String str = Integer.toHexString(b & 0xFF);
                while (str.length() < 2) {
                    str = "0" + str;
                }
                hash.append(str);
            }
            return (hash.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
