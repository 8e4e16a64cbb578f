/*
 * Base class for blocking HTTP calls with OkHttp. call performs a GET and post sends a JSON body,
 * and each builds a new client that retries on connection failure. Both return the response body
 * on status 200 and an empty string otherwise, so callers must treat an empty string as failure.
 * Because execute() blocks, neither method may run on the Android main thread.
 */
package com.global.exchange.rate.net;

import com.global.exchange.rate.LogUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class HttpManager{
    public static final String host = "";

    protected String call(String uri) {
        OkHttpClient okHttpClient = getOkHttpClient();
        Request request = new Request.Builder().url(uri).build();

        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response.code() == 200) {
                return response.body().string();
            }
        }catch (IOException e){
            LogUtils.log("get Exception :"+e.getMessage() );
        }
        return "";
    }

    /**
     * The caller must pass an array of at least one element: code[0] receives the HTTP status as
     * text, or the exception message when the request fails.
     */
    protected String post(String params, String api, String[] code) {
        MediaType mediaType = MediaType.parse("application/json;charset=utf8");
        RequestBody requestBody = RequestBody.create(mediaType, params);
        Request request = new Request.Builder().url(api).post(requestBody).build();
        OkHttpClient okHttpClient = getOkHttpClient();
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response.code() == 200) {
                String body = response.body().string();
                code[0] = response.code() +"";
                return  body;
            }else{
                LogUtils.log("post:" + response.body().string()+" api :");
                code[0] =response.code() +"";
            }
        }catch (IOException e){
            LogUtils.log("post Exception :"+e.getMessage()+" api :");
            code[0] =e.getMessage() +"";
        }

        return "";
    }

    private OkHttpClient getOkHttpClient(){
        // A new client is built for each request, so no connection pool or settings are shared
        // between calls.
        return new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                .build();
    }

}
