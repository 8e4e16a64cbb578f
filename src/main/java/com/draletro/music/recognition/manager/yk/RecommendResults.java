/*
 * Parses recommendation replies into flat lists of PlayBookItem collections. parse flattens a
 * grouped format: each data element carries recomtitle, recomquery and a recommends array, and
 * every item inherits its group's title and query. parseClassic reads a flat song list and fixes
 * channelType to 3, the type DataLoaderN.loadChannelsFromDb filters on. Both catch every
 * Exception, so bad JSON, a missing key or an unparseable date ends parsing.
 */
package com.draletro.music.recognition.manager.yk;

import com.draletro.music.recognition.database.PlayBookItem;
import com.draletro.music.recognition.items.BookType;
import com.draletro.music.recognition.utils.TextUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendResults {
    private List<PlayBookItem> channels;

    public List<PlayBookItem> getChannels() {
        return channels;
    }

    public void setChannels(List<PlayBookItem> channels) {
        this.channels = channels;
    }

    /**
     * Returns null only for bad JSON, a missing code or a non-zero code. If an exception hits
     * inside the loop, the returned object is non-null but its channels stay null, because
     * setChannels runs after the loop.
     */
    public static RecommendResults parse(String result) {
        RecommendResults results = null;
        try {
            JSONObject rootObject = new JSONObject(result);
            int code = rootObject.getInt("code");
            if(code == 0) {
                results = new RecommendResults();
                JSONArray dataArray = rootObject.getJSONArray("data");
                List<PlayBookItem> list = new ArrayList<>();
                int length = dataArray.length();
                for(int i=0;i<length;i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    String recommTitle = object.getString("recomtitle");
                    String query = object.getString("recomquery");
                    JSONArray array = object.getJSONArray("recommends");
                    int count = array.length();
                    for(int j=0;j<count;j++) {
                        JSONObject jsonObject = array.getJSONObject(j);
                        String channelId = jsonObject.getString("channelId");
                        String title = jsonObject.getString("title");
                        String desc = jsonObject.getString("desc");
                        String createTime = jsonObject.getString("createTime");
                        String thumbnailDefault = jsonObject.getString("");
                        String thumbnailMedium = jsonObject.getString("");
                        String thumbnailHigh = jsonObject.getString("");
                        int channelType = jsonObject.getInt("channelType");
                        String loc = jsonObject.getString("");
                        String lan = jsonObject.getString("");
                        PlayBookItem item = new PlayBookItem();
                        item.setName(title);
                        item.setChannelId(channelId);
                        if(!TextUtils2.isEmpty(createTime)) {
                            // Parsed as yyyy-MM-dd in the device's default time zone, giving that
                            // day's midnight in epoch milliseconds; an empty createTime leaves
                            // lastQuery unset.
                            item.setLastQuery(new SimpleDateFormat("yyyy-MM-dd").parse(createTime).getTime());
                        }
                        item.setDescription(desc);
                        item.setThumbnails_url_default(thumbnailDefault);
                        item.setThumbnails_url_medium(thumbnailMedium);
                        item.setThumbnails_url_high(thumbnailHigh);
                        // COLLECTION matches the type filter used by
                        // DataLoaderN.loadChannelsFromDb.
                        item.setType(BookType.COLLECTION);
                        item.setQuery(query);
                        item.setChannelTitle(recommTitle);
                        item.setChannelType(channelType);
                        item.setLoc(loc);
                        item.setLan(lan);
                        list.add(item);
                    }
                }
                results.setChannels(list);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return results;
    }

    /**
     * Has the same null and partial-failure behavior as parse. Each element's songId becomes the
     * item's channel id, and no language, description or query is set.
     */
    public static RecommendResults parseClassic(String result) {
        RecommendResults results = null;
        try {
            JSONObject rootObject = new JSONObject(result);
            int code = rootObject.getInt("code");
            if(code == 0) {
                results = new RecommendResults();
                JSONArray dataArray = rootObject.getJSONArray("data");
                List<PlayBookItem> list = new ArrayList<>();
                int length = dataArray.length();
                for(int i=0;i<length;i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    String channelId = object.getString("songId");
                    String title = object.getString("title");
                    String createTime = object.getString("createTime");
                    String thumbnailDefault = object.getString("");
                    String thumbnailMedium = object.getString("");
                    String thumbnailHigh = object.getString("");
                    String loc = object.getString("");
                    PlayBookItem item = new PlayBookItem();
                    item.setName(title);
                    item.setChannelId(channelId);
                    if(!TextUtils2.isEmpty(createTime)) {
                        item.setLastQuery(new SimpleDateFormat("yyyy-MM-dd").parse(createTime).getTime());
                    }
                    item.setThumbnails_url_default(thumbnailDefault);
                    item.setThumbnails_url_medium(thumbnailMedium);
                    item.setThumbnails_url_high(thumbnailHigh);
                    item.setType(BookType.COLLECTION);
                    // Fixed at 3 so these rows pass the channelType filter in
                    // DataLoaderN.loadChannelsFromDb.
                    item.setChannelType(3);
                    item.setLoc(loc);
                    list.add(item);
                }
                results.setChannels(list);
            }
        } catch (Exception e) {
            // The message is discarded; callers learn of failure only through a null result or
            // null channels.
            e.getMessage();
        }
        return results;
    }
}
