package com.pelrato.shazamkit;

import java.util.Base64;

public class Base64Utils {

    public static byte[] decode(String str) {
        return Base64.getMimeDecoder().decode(str);
    }

    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
