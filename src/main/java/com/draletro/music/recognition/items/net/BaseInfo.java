/*
 * Gathers device and app details once, in the constructor, and writes them into a JSON request
 * body through getJSONObject. Subclasses extend that body by calling super.getJSONObject() and
 * putting their own keys. Several of them replace the protected loc and lan right after super(),
 * so the caller's values take the place of the device locale. Every body carries maxResults as
 * given and page fixed at 1.
 */
package com.draletro.music.recognition.items.net;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.draletro.music.recognition.utils.GaidUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseInfo {
    // advertising id, falls back to the android id
    private String gaid;
    // package name
    private String packagename;
    // get android version
    private String androidVersion;
    // version code
    private String appCode;
    //LOCATION
    protected String loc;
    //LANGUAGE
    protected String lan;
    //maxResults
    private int maxResults;

    public BaseInfo(Context context, int maxResults) {
        String gaid = GaidUtils.getGAID(context);
        if (TextUtils.isEmpty(gaid)) {
            gaid = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        this.gaid = gaid;
        packagename = context.getPackageName();
        androidVersion = Build.VERSION.SDK_INT + "";
        try {
            // If the package lookup throws, appCode stays null and later goes out as the text
            // "null".
            appCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
        } catch (Exception localException) {
        }

        loc = Locale.getDefault().getCountry();
        lan = Locale.getDefault().getLanguage();
        this.maxResults = maxResults;
    }

    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Appending "" turns a null field into the string "null" instead of leaving the key
            // out.
            jsonObject.put("gaid", gaid + "");
            jsonObject.put("pkna", packagename + "");
            jsonObject.put("andv", androidVersion + "");
            jsonObject.put("appc", appCode + "");
            jsonObject.put("loc", loc + "");
            jsonObject.put("lan", lan + "");
            jsonObject.put("maxResults", maxResults);
            jsonObject.put("page", 1);
        } catch (JSONException e) {}
        return jsonObject;
    }
}
