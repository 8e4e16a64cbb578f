/*
 * Holds a MediaItem with a view type and a sort id. Implementing SortInterface lets sorting code
 * read and reassign its position without knowing the concrete type.
 */
package com.draletro.music.recognition.items;

import com.draletro.music.recognition.database.MediaItem;

public class LeaderItem implements SortInterface{
	/**
	 * Defaults to 0 until set, so unsorted items all share the same id.
	 */
	private int sortId;
	private int view_type;
	private MediaItem mediaItem;
	
	public int getSortId() {
		return sortId;
	}
	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
	public MediaItem getMediaItem() {
		return mediaItem;
	}
	public void setMediaItem(MediaItem mediaItem) {
		this.mediaItem = mediaItem;
	}
	public int getView_type() {
		return view_type;
	}
	public void setView_type(int view_type) {
		this.view_type = view_type;
	}
}
