/*
 * Row model for a book detail list, holding either a MediaItem or a PlayBookItem plus a view type
 * code.
 */
package com.draletro.music.recognition.items;

import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.database.PlayBookItem;

public class BookDetailEntry extends Entry{
	/**
	 * These three codes are the values meant for view_type; its default of 0 equals
	 * VIEW_TYPE_MEDIA, and no setter checks the range.
	 */
	public static final int VIEW_TYPE_MEDIA = 0;
	public static final int VIEW_TYPE_INFO_HEADER = 1;
	public static final int VIEW_TYPE_HEADER = 2;
	private int view_type;
	private MediaItem mediaItem;
	private PlayBookItem bookItem;
	public int getView_type() {
		return view_type;
	}
	public void setView_type(int view_type) {
		this.view_type = view_type;
	}
	public MediaItem getMediaItem() {
		return mediaItem;
	}
	public void setMediaItem(MediaItem mediaItem) {
		this.mediaItem = mediaItem;
	}
	public PlayBookItem getBookItem() {
		return bookItem;
	}
	public void setBookItem(PlayBookItem bookItem) {
		this.bookItem = bookItem;
	}
}
