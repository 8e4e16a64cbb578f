/*
 * Sends the base fields with the caller's country; language stays the device's.
 */
package com.draletro.music.recognition.items.net;

import android.content.Context;

public class RecommendedListRequest extends BaseInfo {

    public RecommendedListRequest(Context context, int maxResults, String loc) {
        super(context, maxResults);
        this.loc = loc;
    }
}
