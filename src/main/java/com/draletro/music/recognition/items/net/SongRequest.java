/*
 * Adds one song id to the base request body, with the caller's maxResult; a null id is sent as
 * "null".
 */
package com.draletro.music.recognition.items.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SongRequest extends BaseInfo {

    private String songId;

    public SongRequest(Context context,int maxResult, String songId) {
        super(context,maxResult);
        this.songId = songId;
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject jsonObject = super.getJSONObject();
        try {
            jsonObject.put("songId", songId + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
