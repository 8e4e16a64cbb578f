/*
 * Sends only the base fields, with the caller's maxResults.
 */
package com.draletro.music.recognition.items.net;

import android.content.Context;

public class RecognizeRequest extends BaseInfo {
    public RecognizeRequest(Context context, int maxResults) {
        super(context, maxResults);
    }
}
