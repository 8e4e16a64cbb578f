/*
 * Adds a query and an optional artists filter to the base request body.
 */
package com.draletro.music.recognition.items.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends BaseInfo {

    private String q;
    private String artists;

    /**
     * This form leaves artists null, so the body sends artists as the text "null".
     */
    public SearchRequest(Context context, int maxResults, String q) {
        super(context, maxResults);
        this.q = q;
    }

    public SearchRequest(Context context, int maxResults, String q, String artists) {
        super(context, maxResults);
        this.q = q;
        this.artists = artists;
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject jsonObject = super.getJSONObject();
        try {
            // A null q is likewise sent as the text "null".
            jsonObject.put("q", q + "");
            jsonObject.put("artists", artists + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
