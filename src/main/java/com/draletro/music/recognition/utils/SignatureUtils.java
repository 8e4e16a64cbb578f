/*
 * Gets this app's first signing certificate as bytes and turns a byte array into a hex digest
 * string, using a digest algorithm named by EncryptUtils.encryptAndDencrypt(md5_str, 1561).
 */
package com.draletro.music.recognition.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignatureUtils {

    public static final String md5_str = "";

    public static byte[] getSignature(Context context) {
        try {
            /** 通过包管理器获得指定包名包含签名的包信息 **/
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            /******* 通过返回的包信息获得签名数组 *******/
            Signature[] signatures = packageInfo.signatures;
            /******* 返回第一个签名 *******/
            for (Signature s : signatures) {
                // The loop returns on its first element, so only the first signature is used; an
                // empty array falls through to null, as does any exception.
                return s.toByteArray();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static String md5(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance(EncryptUtils.encryptAndDencrypt(md5_str, 1561));
            md.update(bytes);

            byte b[] = md.digest();

            int i;
            StringBuilder buf = new StringBuilder("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so negative values are shifted into 0..255 before hex
                // conversion; -1 becomes 255, written as ff.
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("");
                    buf.append(Integer.toHexString(i));
                } else {
                    buf.append(Integer.toHexString(i));
                }
            }
            return buf.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the digest fails; the exception is printed and an empty string is returned
        // instead of throwing.
        return "";
    }

}
