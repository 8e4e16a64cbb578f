/*
 * Turns a JSON reply with a numeric code and a data array into a list of YoutubeItem leader
 * entries, stored through the list field inherited from MediaResults. It reads fewer keys than
 * MediaResults.parse, stores no channel id, and treats desc as optional while every other key is
 * required.
 */
package com.draletro.music.recognition.manager.yk;

import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.manager.youtube.YoutubeItem;
import com.draletro.music.recognition.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderResults extends MediaResults {

    /**
     * Returns null for a non-zero code or any JSONException, discarding items already parsed.
     * Example: code 0 with an empty data array gives a result whose list is empty, not null.
     */
    public static LeaderResults parse(String result) {
        LeaderResults results = null;
        try {
            JSONObject rootObject = new JSONObject(result);
            int code = rootObject.getInt("code");
            if(code == 0) {
                results = new LeaderResults();
                List<MediaItem> list = new ArrayList<>();
                JSONArray dataArray = rootObject.getJSONArray("data");
                int length = dataArray.length();
                for(int i=0;i<length;i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    String mediaId = object.getString("mediaId");
                    int index = object.getInt("index");
                    String title = object.getString("title");
                    String artists = object.getString("artists");
                    String desc = "";
                    // A missing desc leaves desc empty instead of aborting the whole parse.
                    try {
                        desc = object.getString("desc");
                    }catch (JSONException e){}
                    String thumbnails_url_default = object.getString("");
                    String thumbnails_url_medium = object.getString("");
                    String thumbnails_url_high = object.getString("");
                    int kind = object.getInt("kind");
                    String loc = object.getString("");
                    String previousUrl = object.getString("previewUrl");
                    YoutubeItem youtubeItem = new YoutubeItem();
                    youtubeItem.setTitle(title);
                    youtubeItem.setArtists(artists);
                    youtubeItem.setMediaId(mediaId);
                    youtubeItem.setIndex(index);
                    youtubeItem.setDescription(desc);
                    youtubeItem.setThumbnails_url_default(thumbnails_url_default);
                    youtubeItem.setThumbnails_url_medium(thumbnails_url_medium);
                    youtubeItem.setThumbnails_url_high(thumbnails_url_high);
                    youtubeItem.setKind(kind);
                    youtubeItem.setLoc(loc);
                    youtubeItem.setPrevious(previousUrl);
                    list.add(youtubeItem);
                }
                results.setList(list);
            }
        } catch (JSONException e) {
            // The error is logged and the result is reset to null even if the object was already
            // created.
            LogUtils.log(e.getMessage());
            results = null;
        }
        return results;
    }
}
