/*
 * Entry subclass for a preview list holding one MediaItem and an int view type chosen by its
 * creator.
 */
package com.draletro.music.recognition.items;

import com.draletro.music.recognition.database.MediaItem;

public class PreviewItemEntry extends Entry{
	private MediaItem mediaItem;
	/**
	 * Defaults to 0 until set; nothing here limits which codes are allowed.
	 */
	private int viewType;
	
	public MediaItem getMediaItem() {
		return mediaItem;
	}
	public void setMediaItem(MediaItem mediaItem) {
		this.mediaItem = mediaItem;
	}
	public int getViewType() {
		return viewType;
	}
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
}
