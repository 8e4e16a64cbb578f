/*
 * Builds the base request body, then swaps its country and language for the values the caller
 * passes in.
 */
package com.draletro.music.recognition.items.net;

import android.content.Context;

public class ChannelRequest extends BaseInfo {
    public ChannelRequest(Context context, int maxResults, String loc, String lan) {
        super(context, maxResults);
        this.loc = loc;
        this.lan = lan;
    }
}
