/*
 * Maps one row of the Play_Book table through ORMLite annotations and can be passed around as
 * Serializable. Most members are plain accessors. The media ids are kept as one comma-joined
 * string, and addMediaItem and removeMediaItem move count in step with it. setLoc and setLan merge
 * new values into comma-joined lists instead of replacing them.
 */
package com.draletro.music.recognition.database;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draletro.music.recognition.database.utils.DatabaseUtils;
import com.draletro.music.recognition.utils.TextUtils2;

import java.io.Serializable;

@DatabaseTable(tableName = "Play_Book")
public class PlayBookItem implements Serializable{
	
	/**
	 * Null until ORMLite assigns the generated key when the row is created.
	 */
	@DatabaseField(generatedId = true)
	private Long id;
	@DatabaseField(columnName = "name")
	private String name;  //频道名称
	@DatabaseField(columnName = "mediaType")
	private int mediaType;  // 所收藏的类型
	@DatabaseField(columnName = "type")
	private int type; //收藏分类
	@DatabaseField(columnName = "mediaItemIds")
	private String mediaItemIds; // 多个mediaItemId以”,”分隔
	@DatabaseField(columnName = "query")
	private String query;    // 最近查询的关键字
	@DatabaseField(columnName = "lastQuery")
	private long lastQuery;    // 最近查询时间
	@DatabaseField(columnName = "thumbnails_url_default")
	private String thumbnails_url_default;       // 频道封面
	@DatabaseField(columnName = "thumbnails_url_medium")
	private String thumbnails_url_medium;        // 频道封面
	@DatabaseField(columnName = "thumbnails_url_high")
	private String thumbnails_url_high;          // 频道封面
	@DatabaseField(columnName = "channelId")
	private String channelId;           // 频道id
	@DatabaseField(columnName = "description")
	private String description;                 // 频道描述
	@DatabaseField(columnName = "like")
	private boolean like;               // 是否喜欢
	/**
	 * addMediaItem and removeMediaItem keep this equal to the number of ids in mediaItemIds;
	 * setCount writes it directly without touching the list.
	 */
	@DatabaseField(columnName = "count")
	private int count;          // 频道下的媒体个数
	@DatabaseField(columnName = "channelTitle")
	private String channelTitle;               // 频道的拥有者名称
	@DatabaseField(columnName = "loc")
	private String loc;           // 频道所在地
	@DatabaseField(columnName = "lan")
	private String lan;                // 频道的语言
	@DatabaseField(columnName = "channelType")
	private int channelType;             // 频道的类型

	public PlayBookItem() {
	}

	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getMediaType() {
		return mediaType;
	}
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getMediaItemIds() {
		return mediaItemIds;
	}
	public void setMediaItemIds(String mediaItemIds) {
		this.mediaItemIds = mediaItemIds;
	}
	public String getQuery() {
		return query;
	}
	public void setQuery(String query) {
		this.query = query;
	}
	public long getLastQuery() {
		return lastQuery;
	}

	public void setLastQuery(long lastQuery) {
		this.lastQuery = lastQuery;
	}

	public String getThumbnails_url_default() {
		return thumbnails_url_default;
	}

	public void setThumbnails_url_default(String thumbnails_url_default) {
		this.thumbnails_url_default = thumbnails_url_default;
	}

	public String getThumbnails_url_medium() {
		return thumbnails_url_medium;
	}

	public void setThumbnails_url_medium(String thumbnails_url_medium) {
		this.thumbnails_url_medium = thumbnails_url_medium;
	}

	public String getThumbnails_url_high() {
		return thumbnails_url_high;
	}

	public void setThumbnails_url_high(String thumbnails_url_high) {
		this.thumbnails_url_high = thumbnails_url_high;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getChannelTitle() {
		return channelTitle;
	}

	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}

	public String getLoc() {
		return loc;
	}

	/**
	 * Appends rather than replaces. An empty argument is ignored and the first value is stored as
	 * is. Later values are joined with a comma unless DatabaseUtils.contains finds them already
	 * present, e.g. null, then "US", then "GB" gives "US,GB". A stored loc therefore cannot be
	 * cleared through this setter.
	 */
	public void setLoc(String loc) {
		if(TextUtils2.isEmpty(loc)){
			return;
		}
		if(TextUtils2.isEmpty(this.loc)){
			this.loc = loc;
		}else if(!DatabaseUtils.contains(this.loc, loc)){
			this.loc += ","+loc;
		}
	}

	public String getLan() {
		return lan;
	}

	/**
	 * Same merge as setLoc, applied to the language list.
	 */
	public void setLan(String lan) {
		if(TextUtils2.isEmpty(lan)){
			return;
		}
		if(TextUtils2.isEmpty(this.lan)){
			this.lan = lan;
		}else if(!DatabaseUtils.contains(this.lan, lan)){
			this.lan += ","+lan;
		}
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	/**
	 * Adds the id only when contain finds no exact match among the comma-separated entries, and
	 * raises count only when it adds one. For example, "3,7" with 7 stays unchanged, while with 9
	 * it becomes "3,7,9" and count rises by one.
	 */
	public void addMediaItem(long id){
		if(TextUtils2.isEmpty(this.mediaItemIds)){
			this.mediaItemIds = ""+id;
			this.count ++;
		}else if(!contain(this.mediaItemIds, ""+id)){
			this.mediaItemIds += ","+id;
			this.count ++;
		}
	}

	/**
	 * Rebuilds the list without the given item's id by clearing it and re-adding every other entry
	 * through addMediaItem, so every copy of that id goes and duplicates of kept ids collapse. For
	 * example, "3,7,9" minus 7 gives "3,9" with count 2. An entry that is not a number makes
	 * Long.valueOf throw NumberFormatException.
	 */
	public void removeMediaItem(MediaItem mediaItem){
		if(TextUtils2.isEmpty(this.mediaItemIds)){
			return;
		}
		String[] mediaItemArray = this.mediaItemIds.split(",");
		if(mediaItemArray!=null){
			this.mediaItemIds = "";
			// the kept ids are re-added below, which counts them again
			this.count = 0;
			for(String id : mediaItemArray){
				if(!id.equals(""+mediaItem.getId())) {
					addMediaItem(Long.valueOf(id));
				}
			}
		}
	}

	/**
	 * Compares whole entries after splitting on commas, so "7" does not match inside "17"; null or
	 * empty ids yield false.
	 */
	private boolean contain(String ids, String id){
		if(!TextUtils.isEmpty(ids)){
			String[] idArray = ids.split(",");
			if(idArray!=null){
				for(String c : idArray){
					if(c.equals(id)){
						return true;
					}
				}
			}
		}
		return false;
	}
}
