/*
 * Converts Base64 key text to Java key objects, generates key pairs as Base64 text, encrypts and
 * decrypts strings in fixed-size blocks, and signs and verifies strings. Each algorithm name is
 * obtained at call time by passing STR_RSA with 1566, or STR_MD5_RSA with 1645, to
 * EncryptUtils.encryptAndDencrypt. Keys move between methods as Base64 of their standard
 * encodings: X.509 for public keys and PKCS#8 for private keys. These are the forms genKeyPair
 * emits and the other methods expect, and ciphertext likewise travels as Base64 of the
 * concatenated blocks.
 */
package com.draletro.music.recognition.utils;

import com.pelrato.shazamkit.Base64Utils;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA安全编码组件
 */
public class RsaUtil {
    /**
     * Passed with 1566 to EncryptUtils.encryptAndDencrypt; the result names the algorithm for
     * every KeyFactory, KeyPairGenerator and Cipher lookup in this class.
     */
    private static String STR_RSA = "";

    // 最大加密字节数，超出最大字节数需要分组加密
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * 用来解码，加密后的字节数需不大于MAX_DECRYPT_BLOCK
     */
    private static final int MAX_DECRYPT_BLOCK = MAX_ENCRYPT_BLOCK + 11;

    /**
     * Passed with 1645 to EncryptUtils.encryptAndDencrypt; the result names the Signature
     * algorithm that sign and verify share, so both ends resolve the same one.
     */
    private static String STR_MD5_RSA = "";

    /**
     * 生成私钥
     */
    public static PrivateKey getPrivateKey(String str) throws Exception {
        // Base64-decodes the text and reads it as a PKCS#8 private key; text that is not Base64 or
        // not a matching key encoding makes the call throw.
        KeyFactory factory = KeyFactory.getInstance(EncryptUtils.encryptAndDencrypt(STR_RSA, 1566));
        byte[] bytes = Base64Utils.decode(str);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
        return factory.generatePrivate(keySpec);
    }

    /**
     * 生成公钥
     */
    public static PublicKey getPublicKey(String str) throws Exception {
        // Like getPrivateKey but expects an X.509 public key encoding, the form genKeyPair stores
        // under key 0.
        KeyFactory factory = KeyFactory.getInstance(EncryptUtils.encryptAndDencrypt(STR_RSA, 1566));
        byte[] bytes = Base64Utils.decode(str);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
        return factory.generatePublic(keySpec);
    }

    /**
     * <p>
     * 生成密钥
     * </p>
     */
    public static Map<Integer, String> genKeyPair() throws NoSuchAlgorithmException {
        // KeyPairGenerator类用于生成公钥和私钥对
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(EncryptUtils.encryptAndDencrypt(STR_RSA, 1566));
        // 初始化密钥对生成器，密钥大小为1024位
        keyPairGen.initialize(1024, new SecureRandom());
        // 生成一个密钥对，保存在keyPair中
        KeyPair keyPair = keyPairGen.generateKeyPair();
        // 得到私钥
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        // 得到公钥
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();

        // 得到公钥字符串
        String publicKeyString = Base64Utils.encode(publicKey.getEncoded());
        // 得到私钥字符串
        String privateKeyString = Base64Utils.encode(privateKey.getEncoded());
        // 将公钥和私钥保存到Map
        //0表示公钥
        Map<Integer, String> keyMap = new HashMap<Integer, String>();
        // Both strings are Base64 of getEncoded(), so they can be passed straight to getPublicKey,
        // getPrivateKey, encrypt or decrypt.
        keyMap.put(0, publicKeyString);
        //1表示私钥
        keyMap.put(1, privateKeyString);
        return keyMap;
    }

    /**
     * <p>
     * RSA公钥加密
     * </p>
     */
    public static String encrypt(String str, String publicKey) throws Exception {
        // base64编码的公钥
        byte[] decoded = Base64Utils.decode(publicKey);
        // The cast requires the factory for the resolved algorithm to produce RSA keys; any other
        // key type fails here with ClassCastException.
        RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance(EncryptUtils.encryptAndDencrypt(STR_RSA, 1566)).generatePublic(new X509EncodedKeySpec(decoded));
        // RSA加密
        Cipher cipher = Cipher.getInstance(EncryptUtils.encryptAndDencrypt(STR_RSA, 1566));
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        // The UTF-8 bytes are split so no doFinal call gets more than MAX_ENCRYPT_BLOCK bytes; 300
        // bytes are encrypted as chunks of 117, 117 and 66, and their outputs are appended in
        // order.
        byte[] bytes = str.getBytes("UTF-8");
        int inputLen = bytes.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(bytes, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(bytes, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the block count instead of adding the chunk length;
            // both agree because every chunk but the last is exactly MAX_ENCRYPT_BLOCK long.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        // 加密内容使用base64进行编码
        return Base64Utils.encode(encryptedData);
    }


    /**
     * <p>
     * RSA私钥解密
     * </p>
     */
    public static String decrypt(String str, String privateKey) throws Exception {
        //64位解码加密后的字符串
        byte[] inputByte = Base64Utils.decode(str);
        //base64编码的私钥
        byte[] decoded = Base64Utils.decode(privateKey);
        RSAPrivateKey priKey = (RSAPrivateKey) KeyFactory.getInstance(EncryptUtils.encryptAndDencrypt(STR_RSA, 1566)).generatePrivate(new PKCS8EncodedKeySpec(decoded));
        //RSA解密
        Cipher cipher = Cipher.getInstance(EncryptUtils.encryptAndDencrypt(STR_RSA, 1566));
        cipher.init(Cipher.DECRYPT_MODE, priKey);
        String outStr = null;
        int inputLen = inputByte.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            // Ciphertext is cut into MAX_DECRYPT_BLOCK pieces, 117 + 11 = 128 bytes, one encrypted
            // block for the 1024-bit keys genKeyPair makes; a 300-byte plaintext arrives here as
            // 384 bytes and decrypts as three 128-byte pieces.
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(inputByte, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(inputByte, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        // 解密后的内容
        outStr = new String(decryptedData);
        return outStr;
    }


    /**
     * 签名
     *
     * @param str    待签名的字符串
     * @param priKey 私钥
     */
    public static String sign(String str, PrivateKey priKey) throws Exception {
        // The key is re-encoded as PKCS#8 and rebuilt through the factory, so getEncoded() must be
        // non-null for the key passed in; the signature covers the default-charset bytes of str
        // and is returned as Base64.
        Key privateKey = priKey;
        byte[] keyBytes = privateKey.getEncoded();

        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(EncryptUtils.encryptAndDencrypt(STR_RSA, 1566));
        PrivateKey key = keyFactory.generatePrivate(keySpec);

        // 用私钥对信息生成数字签名
        java.security.Signature signet = java.security.Signature.getInstance(EncryptUtils.encryptAndDencrypt(STR_MD5_RSA, 1645));
        signet.initSign(key);
        signet.update(str.getBytes());
        return Base64Utils.encode(signet.sign());
    }

    /**
     * 验签
     *
     * @param str      被签名的字符串
     * @param pubKey   公钥
     * @param signData 签名
     */
    public static boolean verify(String str, PublicKey pubKey, String signData) throws Exception {
        // Mirrors sign: rebuilds the key from its X.509 encoding, feeds the same default-charset
        // bytes and checks them against the Base64-decoded signature, returning false on a
        // mismatch.
        Key publicKey = pubKey;
        byte[] keyBytes = publicKey.getEncoded();

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(EncryptUtils.encryptAndDencrypt(STR_RSA, 1566));
        PublicKey key = keyFactory.generatePublic(keySpec);

        java.security.Signature signet = java.security.Signature.getInstance(EncryptUtils.encryptAndDencrypt(STR_MD5_RSA, 1645));
        signet.initVerify(key);
        signet.update(str.getBytes());
        return signet.verify(Base64Utils.decode(signData));
    }
}
