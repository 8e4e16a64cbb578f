/*
 * Supplies the recognition library with ES256-signed JWT developer tokens built from a key string
 * passed in at construction. The constructor and provideDeveloperToken() both call JWTGenerate().
 * That method assembles the header and claims, parses the key through SecurityUtil as an EC
 * private key, and signs the result. The latest token is kept in the token field.
 */
package com.pelrato.shazamkit;

import android.util.Log;

import com.sytavio.shazamkit.DeveloperToken;
import com.sytavio.shazamkit.DeveloperTokenProvider;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.security.PrivateKey;
import java.util.HashMap;
import java.util.Map;

public class MyDeveloperTokenProvider implements DeveloperTokenProvider {

    String token="";

    private final String appleAuthenticationKey;

    /**
     * Token lifetime in seconds. An iat of T gives an exp of T + 900, fifteen minutes later.
     */
    public static final long EXPDURATION = 900L;

    public MyDeveloperTokenProvider(String appleAuthenticationKey) {
        // The first token is built here. provideDeveloperToken() builds a fresh one on each call,
        // so it never returns an expired token.
        this.appleAuthenticationKey = appleAuthenticationKey;
        token= JWTGenerate(appleAuthenticationKey);
    }

    @Override
    public DeveloperToken provideDeveloperToken() {
        // Here we give the ShazamKit library a Developer Token
        token= JWTGenerate(appleAuthenticationKey);
        return new DeveloperToken(token);
    }

    public String JWTGenerate(String appleAuthenticationKey){

        Log.e("MyDeveloperTokenProvider", "MyDeveloperTokenProvider JWTGenerate");

        String strToken="";
        //1 header
        Map<String,Object> map= new HashMap<>();
        // The header declares ES256, which matches the algorithm passed to signWith below.
        map.put("alg","ES256");
        map.put("kid", "YOUR_KEY_ID");
        map.put("typ","JWT");

        //payload

        Map<String,Object> myclaims= new HashMap<>();
        myclaims.put("iss", "YOUR_TEAM_ID");

        // iat: 签发时间，exp: 过期时间，均为 UTC 秒数
        myclaims.put("iat", System.currentTimeMillis() / 1000L);
        myclaims.put("exp", System.currentTimeMillis() / 1000L + EXPDURATION );

        PrivateKey privateKey = null;
        try {
            // If key parsing throws, the trace is printed and privateKey stays null, yet it is
            // still passed to signWith.
            privateKey = SecurityUtil.getPrivateKey(appleAuthenticationKey, "EC");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            strToken=Jwts.builder()
                    .setClaims(myclaims)
                    .setHeader(map)
                    .signWith(SignatureAlgorithm.ES256,privateKey)
                    .compact();
        } catch (Exception jwtException) {
            // Any exception while building or signing is swallowed, so the caller receives an
            // empty token string instead of an exception.
            strToken="";
            jwtException.getMessage();
        }
        return strToken;

    }
}
