package com.draletro.music.recognition.utils;

public class EncryptUtils {

    /** Stands in for the hidden-string decoder: the string comes back unchanged. */
    public static String encryptAndDencrypt(String str, int key) {
        return str;
    }
}
