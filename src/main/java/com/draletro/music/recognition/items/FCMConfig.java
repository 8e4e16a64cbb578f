/*
 * Turns a JSON payload of media items into stored MediaItem records, and builds an Intent that
 * opens PreviewActivity on them. parse reads each element of the "items" array into a YoutubeItem.
 * It inserts the item through MediaDao when its mediaId is new, or refreshes the stored record
 * when it already exists. In both cases it keeps the record read back from the database.
 * getPreviewIntent takes a parsed config and passes that list as both the playlist and the
 * recommendations.
 */
package com.draletro.music.recognition.items;

import android.content.Context;
import android.content.Intent;

import com.draletro.music.recognition.activity.PreviewActivity;
import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.manager.youtube.YoutubeItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FCMConfig implements Serializable{
	/**
	 * parse never assigns type, so a parsed config keeps 0 unless a caller sets it.
	 */
	private int type;
	private ArrayList<MediaItem> list;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public ArrayList<MediaItem> getList() {
		return list;
	}
	public void setList(ArrayList<MediaItem> list) {
		this.list = list;
	}
	
	/**
	 * Returns null if the JSON is malformed or any item lacks a required key, because
	 * JSONException skips building the result. Items already written to the database before the
	 * failure stay written. An empty "items" array yields a config with an empty list.
	 */
	public static FCMConfig parse(Context context, String json) {
		FCMConfig fcmConfig = null;
		
		try {
            JSONObject jObj = new JSONObject(json);
            JSONArray items = jObj.getJSONArray("items");
            ArrayList<MediaItem> arr = new ArrayList<MediaItem>();
            int count = items.length();
            for(int i = 0; i < count; i++) {
            	JSONObject item = items.getJSONObject(i);
    			
    			// Every key read here is required. A missing key, or a kind, trackNumber or index
    			// that can't be read as an int, throws and aborts the whole parse.
    			String mediaId = item.getString("mediaId");
    			String channelId = item.getString("channelId");
    			String title = item.getString("title");
    			String artists = item.getString("artists");
    			String album = item.getString("album");
    			String thUrlD = item.getString("thUrlD");
    			String thUrlM = item.getString("thUrlM");
    			String thUrlH = item.getString("thUrlH");
    			int kind = item.getInt("kind");
    			
    			String previewUrl = item.getString("previewUrl");
    			String externalUrls = item.getString("externalUrls");
    			String releaseDate = item.getString("releaseDate");
    			int trackNumber = item.getInt("trackNumber");
    			int index = item.getInt("index");
    			
    			YoutubeItem youtubeItem = new YoutubeItem();
    			youtubeItem.setTitle(title);
    			youtubeItem.setMediaId(mediaId);
    			youtubeItem.setChannelId(channelId);
    			youtubeItem.setArtists(artists);
    			youtubeItem.setAlbum(album);
    			youtubeItem.setThumbnails_url_default(thUrlD);
    			youtubeItem.setThumbnails_url_medium(thUrlM);
    			youtubeItem.setThumbnails_url_high(thUrlH);
    			youtubeItem.setKind(kind);
    			
    			youtubeItem.setPrevious(previewUrl);
    			youtubeItem.setExternalUrls(externalUrls);
    			youtubeItem.setReleaseDate(releaseDate);
    			youtubeItem.setTrackNumber(trackNumber);
    			youtubeItem.setIndex(index);
    			
    			MediaItem ms = null;
    			
    			// New mediaId: insert the YoutubeItem, then read the row back, so the list holds
    			// the database's MediaItem rather than the parsed object.
    			if(!MediaDao.getInstance(context).exitByMediaId(youtubeItem.getMediaId())) {
    				MediaDao.getInstance(context).insert(youtubeItem);
    				ms = MediaDao.getInstance(context).serachByMediaId(youtubeItem.getMediaId());
                } else {
                	// Known mediaId: copy display fields from the payload onto the stored record
                	// and write it back. Fields not copied here (album, kind, previewUrl,
                	// externalUrls, releaseDate, trackNumber) keep their stored values.
                	ms = MediaDao.getInstance(context).serachByMediaId(youtubeItem.getMediaId());
                	if(ms != null) {
                		// lastQuery is reset to 0 on every refresh from a payload.
                		ms.setLastQuery(0);
                		ms.setLeader(true);
                        ms.setIndex(youtubeItem.getIndex());
                        ms.setTitle(youtubeItem.getTitle());
                        ms.setArtists(youtubeItem.getArtists());
                        // This overrides the setLeader(true) above. parse never sets leader on
                        // youtubeItem, so the stored flag ends as YoutubeItem's default.
                        ms.setLeader(youtubeItem.isLeader());
                        ms.setChannelId(youtubeItem.getChannelId());
                        ms.setThumbnails_url_default(youtubeItem.getThumbnails_url_default());
                        ms.setThumbnails_url_medium(youtubeItem.getThumbnails_url_medium());
                        ms.setThumbnails_url_high(youtubeItem.getThumbnails_url_high());
                        // loc and lan are never read from the JSON, so the stored values are
                        // replaced with whatever the fresh YoutubeItem holds.
                        ms.setLoc(youtubeItem.getLoc());
                        ms.setLan(youtubeItem.getLan());
                        MediaDao.getInstance(context).update(ms);
            		}
                }
    			
    			// A record whose lookup returns null is dropped, so the list can be shorter than
    			// the JSON array; otherwise it follows array order.
    			if(ms != null) {
    				arr.add(ms);
    			}
            }
            
            fcmConfig = new FCMConfig();
            fcmConfig.setList(arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return fcmConfig;
	}
	
	/**
	 * Returns null when the list is null or empty. A null fcmConfig, such as the result of a
	 * failed parse, throws NullPointerException at the next line.
	 */
	public static Intent getPreviewIntent(Context context, FCMConfig fcmConfig) {
		Intent intent = null;
		
		List<MediaItem> list = fcmConfig.getList();
		
		if(list != null && list.size() > 0) {
			intent = new Intent(context, PreviewActivity.class);
			
			// The same ArrayList copy is passed as both "playlist" and "recommends", since
			// putParcelableArrayListExtra takes an ArrayList.
			ArrayList<MediaItem> arr = new ArrayList<MediaItem>();
			arr.addAll(list);
			
			// Opens at the first item with ad and autoPlay off and Cycle mode passed as its
			// ordinal, 1.
			intent.putExtra("position", 0);
			intent.putExtra("where", 1);
			intent.putExtra("ad", false);
			intent.putExtra("autoPlay", false);
			intent.putExtra("playMode", PlayMode.Cycle.ordinal());
			intent.putParcelableArrayListExtra("playlist", arr);
			intent.putParcelableArrayListExtra("recommends", arr);
			
			// FLAG_ACTIVITY_NEW_TASK lets this Intent start from a non-Activity Context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		return intent;
	}
}
