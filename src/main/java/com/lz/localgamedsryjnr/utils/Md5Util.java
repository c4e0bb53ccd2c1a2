/*
 * Computes the MD5 of a string as 32 lowercase hex characters, or returns an empty string if no
 * MD5 digest is available.
 */
package com.lz.localgamedsryjnr.utils;

import java.security.MessageDigest;

public class Md5Util {

    public static String MD5(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // Each char is narrowed to its low byte, so for ASCII text the bytes hashed are the text's
        // own bytes. A null str throws NullPointerException.
        char[] charArray = str.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++)
            byteArray[i] = (byte) charArray[i];

        byte[] md5Bytes = md5.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();

        for (int i = 0; i < md5Bytes.length; i++) {
            int val = md5Bytes[i] & 0xff;
            // Bytes below 16 get a leading zero so every byte takes two digits: 0x0a becomes "0a",
            // not "a".
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }

        return hexValue.toString();
    }
}
