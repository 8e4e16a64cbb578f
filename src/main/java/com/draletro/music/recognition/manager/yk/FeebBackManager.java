/*
 * Sends one feedback item to the remote service on a new worker thread, posting the request JSON
 * to the feedback path on the EncryptUtils base address. The reply and both codes are discarded,
 * so the caller gets no result and no error.
 */
package com.draletro.music.recognition.manager.yk;

import android.content.Context;

import com.draletro.music.recognition.items.FeedBackItem;
import com.draletro.music.recognition.items.net.FeedBackRequest;
import com.draletro.music.recognition.manager.HttpManager;
import com.draletro.music.recognition.utils.EncryptUtils;

public class FeebBackManager extends HttpManager {

    public void send(final Context context,final FeedBackItem backItem) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] errorCode = new String[1];
                int[] resultCode = new int[1];
                FeedBackRequest request = new FeedBackRequest(context,backItem);
                post(request.getJSONObject().toString(),
                        EncryptUtils.encryptAndDencrypt("",1561)+
                                "local/feedback",errorCode,resultCode);
            }
        }).start();
    }
}
