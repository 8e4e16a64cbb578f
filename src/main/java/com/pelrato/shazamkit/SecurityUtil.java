package com.pelrato.shazamkit;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class SecurityUtil {

    public static PrivateKey getPrivateKey(String key, String algorithm) throws Exception {
        return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(key)));
    }
}
