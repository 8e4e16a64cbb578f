/*
 * Sends only the base fields, with the caller's maxResult.
 */
package com.draletro.music.recognition.items.net;

import android.content.Context;

public class LeaderRequest extends BaseInfo {
    public LeaderRequest(Context context, int maxResult) {
        super(context,maxResult);
    }
}
