package com.draletro.music.recognition.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** The signing values are blanked in this source, so the request signature built from them is empty. */
public class NetTool {
    public static final String md5 = "";
    public static final String pn = "";
    public static final String privateKey = "";

    public static String getDataJson(String md5, String pn, long t) {
        JSONObject json = new JSONObject();
        try {
            json.put("md5", md5);
            json.put("pn", pn);
            json.put("t", t);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    public static String getDesSKey() {
        return "";
    }
}
