/*
 * Builds the base request body with maxResults fixed at 0 and the caller's country in place of the
 * device one, then adds the messaging token.
 */
package com.draletro.music.recognition.items.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMRegisterRequest extends BaseInfo {
    private String token;

    public FCMRegisterRequest(Context context, String fcmToken, String loc) {
        super(context, 0);
        this.token = fcmToken;
        this.loc = loc;
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject jsonObject = super.getJSONObject();
        try {
            // A null token is sent as the text "null".
            jsonObject.put("token", token + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
