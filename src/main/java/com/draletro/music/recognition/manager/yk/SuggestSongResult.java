/*
 * Turns a JSON reply string into a SuggestSongResult that holds one YoutubeItem per element of its
 * "data" array. It returns null when "code" is not 0. On a JSONException it logs the message and
 * returns whatever has been built so far.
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

public class SuggestSongResult extends MediaResults {

    public static SuggestSongResult parse(String result) {
        SuggestSongResult songResult = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only a code of 0 creates a result. Any other code leaves songResult null, and that
            // null is returned.
            int next = jsonObject.getInt("code");
            if (next == 0) {
                songResult = new SuggestSongResult();
                List<MediaItem> list = new ArrayList<MediaItem>();
                JSONArray ary = jsonObject.getJSONArray("data");
                int size1 = ary.length();
                // Each field is read with a strict getter, so one missing or mistyped key throws.
                // The loop stops there and setList is never reached.
                for (int i = 0; i < size1; i++) {
                    JSONObject object = ary.getJSONObject(i);
                    String mediaId = object.getString("mediaId");
                    String channelId = object.getString("channelId");
                    int index  = object.getInt("index");
                    String title = object.getString("title");
                    String artists = object.getString("artists");
                    String desc = object.getString("desc");
                    String url_default = object.getString("");
                    String url_medium = object.getString("");
                    String url_high = object.getString("");
                    int kind = object.getInt("kind");
                    String loc = object.getString("");
                    YoutubeItem item = new YoutubeItem();
                    item.setTitle(title);
                    item.setArtists(artists);
                    item.setMediaId(mediaId);
                    item.setChannelId(channelId);

                    // This replaces the channel id set two lines above with a fixed value, so
                    // every parsed item carries the same channel id.
                    item.setChannelId("suggest_song_channel_id");

                    item.setIndex(index);

                    item.setDescription(desc);
                    item.setThumbnails_url_default(url_default);
                    item.setThumbnails_url_medium(url_medium);
                    item.setThumbnails_url_high(url_high);
                    item.setKind(kind);
                    item.setLoc(loc);
                    list.add(item);
                }
                songResult.setList(list);
            }

        } catch (JSONException e) {
            // If the exception came after the result was created, the caller gets a non-null
            // result whose list this method never set.
            LogUtils.log(e.getMessage());
        }
        return songResult;
    }
}
