/*
 * Adds a channel id and channel type to the base request body; both are fixed at construction.
 */
package com.draletro.music.recognition.items.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaRequest extends BaseInfo {

    private String channelId;
    private int channelType;

    public MediaRequest(Context context, int maxResult, String channelId, int channelType) {
        super(context, maxResult);
        this.channelId = channelId;
        this.channelType = channelType;
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject jsonObject = super.getJSONObject();
        try {
            jsonObject.put("channelId", channelId + "");
            // channelType is sent as text, e.g. 2 becomes "2", and a null channelId becomes
            // "null".
            jsonObject.put("channelType", channelType + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
