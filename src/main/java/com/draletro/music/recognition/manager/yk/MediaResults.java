/*
 * Holds a list of parsed media items and provides two parsers for replies shaped as a numeric code
 * plus a data array. Both parsers read the same required keys from each element into a
 * YoutubeItem; the two-argument form then replaces the channel id with its argument. LeaderResults
 * extends this class to reuse the list storage.
 */
package com.draletro.music.recognition.manager.yk;

import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.manager.youtube.YoutubeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaResults {
    /**
     * Null until setList runs; a result returned by either parser always has a non-null list.
     */
    private List<MediaItem> list;

    public List<MediaItem> getList() {
        return list;
    }

    public void setList(List<MediaItem> list) {
        this.list = list;
    }

    /**
     * Returns null when the code is non-zero or when any element lacks a required key, because one
     * JSONException discards the whole reply.
     */
    public static MediaResults parse(String result) {
        MediaResults results = null;
        try {
            JSONObject rootObject = new JSONObject(result);
            int code = rootObject.getInt("code");
            if(code == 0) {
                results = new MediaResults();
                List<MediaItem> list = new ArrayList<>();
                JSONArray dataArray = rootObject.getJSONArray("data");
                int length = dataArray.length();
                // Array order is kept, while the item's index comes from the element's index key,
                // not from its position.
                for(int i=0;i<length;i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    String mediaId = object.getString("mediaId");
                    String contentId = object.getString("channelId");
                    String title = object.getString("title");
                    String desc = object.getString("desc");
                    String artists = object.getString("artists");
                    String album = object.getString("album");
                    String thumbnails_url_default = object.getString("");
                    String thumbnails_url_medium = object.getString("");
                    String thumbnails_url_high = object.getString("");
                    int kind = object.getInt("kind");
                    String previousUrl = object.getString("previewUrl");
                    String externalUrls = object.getString("externalUrls");
                    String releaseData = object.getString("releaseDate");
                    int trackNumber = object.getInt("trackNumber");
                    int index = object.getInt("index");
                    YoutubeItem youtubeItem = new YoutubeItem();
                    youtubeItem.setTitle(title);
                    youtubeItem.setMediaId(mediaId);
                    youtubeItem.setChannelId(contentId);
                    youtubeItem.setDescription(desc);
                    youtubeItem.setArtists(artists);
                    youtubeItem.setAlbum(album);
                    youtubeItem.setThumbnails_url_default(thumbnails_url_default);
                    youtubeItem.setThumbnails_url_medium(thumbnails_url_medium);
                    youtubeItem.setThumbnails_url_high(thumbnails_url_high);
                    youtubeItem.setKind(kind);
                    youtubeItem.setPrevious(previousUrl);
                    youtubeItem.setExternalUrls(externalUrls);
                    youtubeItem.setReleaseDate(releaseData);
                    youtubeItem.setTrackNumber(trackNumber);
                    youtubeItem.setIndex(index);
                    list.add(youtubeItem);
                }
                results.setList(list);
            }
        } catch (JSONException e) {
            // The message is discarded, so a failure shows only as a null return.
            e.getMessage();
            results = null;
        }
        return results;
    }

    /**
     * Same field mapping as parse(String), but every item is assigned the given channelId.
     */
    public static MediaResults parse(String result,String channelId) {
        MediaResults results = null;
        try {
            JSONObject rootObject = new JSONObject(result);
            int code = rootObject.getInt("code");
            if(code == 0) {
                results = new MediaResults();
                List<MediaItem> list = new ArrayList<>();
                JSONArray dataArray = rootObject.getJSONArray("data");
                int length = dataArray.length();
                for(int i=0;i<length;i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    String mediaId = object.getString("mediaId");
                    String contentId = object.getString("channelId");
                    String title = object.getString("title");
                    String desc = object.getString("desc");
                    String artists = object.getString("artists");
                    String album = object.getString("album");
                    String thumbnails_url_default = object.getString("");
                    String thumbnails_url_medium = object.getString("");
                    String thumbnails_url_high = object.getString("");
                    int kind = object.getInt("kind");
                    String previousUrl = object.getString("previewUrl");
                    String externalUrls = object.getString("externalUrls");
                    String releaseData = object.getString("releaseDate");
                    int trackNumber = object.getInt("trackNumber");
                    int index = object.getInt("index");
                    YoutubeItem youtubeItem = new YoutubeItem();
                    youtubeItem.setTitle(title);
                    youtubeItem.setMediaId(mediaId);
                    youtubeItem.setChannelId(contentId);
                    // This second call replaces the channel id read from JSON. Example: JSON "abc"
                    // with argument "xyz" leaves "xyz" on the item.
                    youtubeItem.setChannelId(channelId);
                    youtubeItem.setDescription(desc);
                    youtubeItem.setArtists(artists);
                    youtubeItem.setAlbum(album);
                    youtubeItem.setThumbnails_url_default(thumbnails_url_default);
                    youtubeItem.setThumbnails_url_medium(thumbnails_url_medium);
                    youtubeItem.setThumbnails_url_high(thumbnails_url_high);
                    youtubeItem.setKind(kind);
                    youtubeItem.setPrevious(previousUrl);
                    youtubeItem.setExternalUrls(externalUrls);
                    youtubeItem.setReleaseDate(releaseData);
                    youtubeItem.setTrackNumber(trackNumber);
                    youtubeItem.setIndex(index);
                    list.add(youtubeItem);
                }
                results.setList(list);
            }
        } catch (JSONException e) {
            e.getMessage();
            results = null;
        }
        return results;
    }
}
