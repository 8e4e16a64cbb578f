/*
 * Compresses a string with GZIP and wraps the bytes in Base64, and reverses that; both methods
 * return null or empty input unchanged.
 */
package com.draletro.music.recognition.utils;

import com.google.android.gms.common.util.Base64Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class StringCompressUtils {

    public static String gzip(String str) throws IOException {
        if (str == null || str.isEmpty()) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The GZIP stream must be closed before reading out, because closing writes the remaining
        // compressed data and trailer; reading inside the try block would give a truncated stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(str.getBytes());
        }
        return Base64Utils.encode(out.toByteArray());
    }

    public static String gunzip(String str) throws IOException {
        if (str == null || str.isEmpty()) {
            return str;
        }
        byte[] b = Base64Utils.decode(str);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(b);
        try (GZIPInputStream gunzip = new GZIPInputStream(in)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = gunzip.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        // Decompressed bytes become text with the default charset, the same one gzip used for
        // getBytes.
        return out.toString();
    }


}
