/*
 * Message pairing a PlayBookItem with the action to apply to it: add, update or remove.
 */
package com.draletro.music.recognition.items;

import com.draletro.music.recognition.database.PlayBookItem;

public class PlayBookCommend {
	public static final int COMMEND_ADD = 0;
	public static final int COMMEND_UPDATE = 1;
	public static final int COMMEND_REMOVE = 2;
	/**
	 * An unset code is 0, which equals COMMEND_ADD, so a command whose code is never set reads as
	 * an add.
	 */
	private int commend;
	private PlayBookItem bookItem;
	
	public int getCommend() {
		return commend;
	}
	public void setCommend(int commend) {
		this.commend = commend;
	}
	public PlayBookItem getBookItem() {
		return bookItem;
	}
	public void setBookItem(PlayBookItem bookItem) {
		this.bookItem = bookItem;
	}
}
