package com.draletro.music.recognition.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** DES (ECB, PKCS5) with Base64 text. The keys it is given are blank here, so it throws. */
public class DesUtil {
    public static final String STR_GBK = "UTF-8";

    public static String encrypt(String data, Charset charset, String key) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, charset, key).doFinal(data.getBytes(charset)), Base64.NO_WRAP);
    }

    public static String decrypt(String data, Charset charset, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, charset, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), charset);
    }

    private static Cipher cipher(int mode, Charset charset, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(charset))));
        return cipher;
    }
}
