/*
 * Copies content, email and rating out of a FeedBackItem at construction and appends them to the
 * base body under feedback, email and ratingStar.
 */
package com.draletro.music.recognition.items.net;

import android.content.Context;

import com.draletro.music.recognition.items.FeedBackItem;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackRequest extends BaseInfo {

    private String content;

    private String email;

    private int rate;

    public FeedBackRequest(Context context, FeedBackItem feedBackItem) {
        // maxResults is passed as -1, so the body carries maxResults -1.
        super(context, -1);
        this.content = feedBackItem.getContent();
        this.email = feedBackItem.getEmail();
        this.rate = feedBackItem.getRate();
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject jsonObject = super.getJSONObject();
        try {
            jsonObject.put("feedback", content + "");
            jsonObject.put("email", email + "");
            // The rating goes out as a string, e.g. 4 becomes "4", while the base maxResults stays
            // a number.
            jsonObject.put("ratingStar", rate + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
