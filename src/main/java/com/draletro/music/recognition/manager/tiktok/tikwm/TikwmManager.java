/*
 * Sends a link in a JSON body to a web service and turns the parsed reply into an OnlineItem that
 * carries one RecognizeItem built from the clip's music data. Returns null when the reply is empty
 * or TikwmBean.parse gives null.
 */
package com.draletro.music.recognition.manager.tiktok.tikwm;

import android.text.TextUtils;

import com.draletro.music.recognition.items.recognition.OnlineItem;
import com.draletro.music.recognition.items.recognition.RecognizeItem;
import com.draletro.music.recognition.items.tiktok.tikwm.TikwmBean;
import com.draletro.music.recognition.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TikwmManager extends HttpManager {

    private String url = "";

    public OnlineItem getInfo(String list) {
        String body = "";
        try {
            JSONObject object = new JSONObject();
            // The list argument is sent as a single string value under the "url" key.
            object.put("url", list);
            body = object.toString();
        } catch (JSONException e) {

        }
        // The error and status holders are one-slot arrays whose contents are not read afterwards.
        String resultString = post(body, url, new String[1],  new int[1]);
        if (!TextUtils.isEmpty(resultString)) {
            TikwmBean tikwmBean = TikwmBean.parse(resultString);
            if (tikwmBean != null) {
                OnlineItem onlineItem = new OnlineItem();
                onlineItem.setReferer("https://www.tiktok.com/");
                onlineItem.setVideoId(tikwmBean.getId());
                onlineItem.setTitle(tikwmBean.getTitle());
                onlineItem.setPlayAddr(tikwmBean.getPlay());
                // The play link doubles as the download address, and the music link serves as both
                // the music play URL and the recognition path.
                onlineItem.setDownloadWAddr(tikwmBean.getPlay());
                onlineItem.setMusicPlayUrl(tikwmBean.getMusic());
                RecognizeItem recognizeItem = new RecognizeItem();
                recognizeItem.setName(tikwmBean.getTikwmMusic().getTitle());
                recognizeItem.setArtists(tikwmBean.getTikwmMusic().getAuthor());
                recognizeItem.setRecognizePath(tikwmBean.getMusic());
                recognizeItem.setArtworkURL(tikwmBean.getTikwmMusic().getCover());
                onlineItem.addRecognizeItem(recognizeItem);
                onlineItem.setFrom("");
                return onlineItem;
            }
        }
        return null;
    }

}
