/*
 * Holds a song's title, artists and thumbnail link through setters and adds them to the base body;
 * the setters must run before getJSONObject for their values to be included.
 */
package com.draletro.music.recognition.items.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class RecognitionRequest extends BaseInfo {

    private String title;

    private String artists;

    private String th_ur;

    /**
     * Only maxResults is taken here; title, artists and th_ur start null.
     */
    public RecognitionRequest(Context context, int maxResults) {
        super(context, maxResults);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtists() {
        return artists;
    }

    public void setArtists(String artists) {
        this.artists = artists;
    }

    public String getTh_ur() {
        return th_ur;
    }

    public void setTh_ur(String th_ur) {
        this.th_ur = th_ur;
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject jsonObject = super.getJSONObject();
        try {
            // Anything not set is sent as "null", and th_ur goes out under the key thUrl.
            jsonObject.put("title", title + "");
            jsonObject.put("artists", artists + "");
            jsonObject.put("thUrl", th_ur + "");
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
