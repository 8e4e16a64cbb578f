/*
 * Base class giving managers blocking HTTP helpers on OkHttp: call sends a GET and post sends a
 * POST with a JSON body, both on the caller's thread, so Android callers must run them off the
 * main thread. Each request builds a fresh OkHttpClient.
 */
package com.draletro.music.recognition.manager;

import android.os.SystemClock;
import android.text.TextUtils;

import com.draletro.music.recognition.utils.DesUtil;
import com.draletro.music.recognition.utils.EncryptUtils;
import com.draletro.music.recognition.utils.NetTool;
import com.draletro.music.recognition.utils.RsaUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class HttpManager {
    public static final String host = "";

    /**
     * Returns the body only for status 200; any other status or an IOException gives an empty
     * string.
     */
    protected String call(String url){
        OkHttpClient okHttpClient = getOkHttpClient();
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            if(response.code()==200){
                return response.body().string();
            }
        } catch (IOException e) {
        }
        return "";
    }

    /**
     * result[0] receives the status code as text, or the exception message on failure. tryCount[0]
     * counts retries across the recursive call, so callers pass a one-element array starting at 0.
     */
    protected String post(String json,String url,String[] result, int[] tryCount) {
        String resultJson = "";

        long t = System.currentTimeMillis();
        String gbk = EncryptUtils.encryptAndDencrypt(DesUtil.STR_GBK, 14);
        Charset charset = Charset.forName(gbk);
        try {
            String s = NetTool.getDataJson(NetTool.md5, NetTool.pn, t);
            s = DesUtil.encrypt(s, charset, NetTool.getDesSKey());
            String r = DesUtil.decrypt(NetTool.privateKey, charset, NetTool.getDesSKey());
            java.security.PrivateKey privateKey = RsaUtil.getPrivateKey(r);
            RsaUtil.sign(s, privateKey);
        } catch (Exception e) {
        }


        String type = EncryptUtils.encryptAndDencrypt("", 12);
        MediaType mediaType = MediaType.parse(type);
        RequestBody body = RequestBody.create(mediaType, json);
        OkHttpClient okHttpClient = getOkHttpClient();
        try {
            Request request = new Request.Builder().url(url).post(body).build();
            Response response = okHttpClient.newCall(request).execute();
            if(response.code()==200){
                resultJson = response.body().string();
                result[0] = response.code()+"";
            } else {
                result[0] = response.code()+"";
            }
        } catch (IOException | IllegalArgumentException e) {
            result[0] = e.getMessage()+"";
        }
        // retry once after a short pause when nothing was received
        if(TextUtils.isEmpty(resultJson)&&tryCount[0]<1) {
            // Because tryCount is shared, at most one retry happens: starting at 0, the second
            // attempt sees 1 and returns whatever it received.
            tryCount[0]++;
            SystemClock.sleep(2000);
            return post(json, url, result, tryCount);
        }
        return resultJson;
    }

    /**
     * retryOnConnectionFailure lets OkHttp retry some connection failures inside a single call,
     * separately from the retry in post.
     */
    private OkHttpClient getOkHttpClient() {
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .build();
    }
}
