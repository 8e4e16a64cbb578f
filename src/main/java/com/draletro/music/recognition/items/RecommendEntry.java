/*
 * Describes one row of a recommendation list. A view code, a channel category and a title go with
 * the content it shows: a list of PlayBookItem books or a LeaderItem, tagged with location and
 * language strings.
 */
package com.draletro.music.recognition.items;

import com.draletro.music.recognition.database.PlayBookItem;

import java.util.List;

public class RecommendEntry {
	/**
	 * View codes start at 1, so a new entry's viewType of 0 matches none of them until set.
	 */
	public static final int VIEW_FIRST = 0x01;
	public static final int VIEW_SECOND = 0x02;
	public static final int VIEW_TXT = 0x03;
	public static final int VIEW_ITEM = 0x04;
	
	/**
	 * Channel categories also start at 1; channelType stays 0 until set.
	 */
	public static final int CHANNEL_TYPE_OLD = 1;
	public static final int CHANNEL_TYPE_HOT = 2;
	public static final int CHANNEL_TYPE_CLASSIS = 3;
	
	private int viewType;
	private String title;
	private int channelType;
	private List<PlayBookItem> list;
	/**
	 * loc and lan are stored as given, with no format check.
	 */
	private String loc;
	private String lan;
	private LeaderItem leaderItem;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getChannelType() {
		return channelType;
	}
	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}
	public List<PlayBookItem> getList() {
		return list;
	}
	public void setList(List<PlayBookItem> list) {
		this.list = list;
	}
	public String getLoc() {
		return loc;
	}
	public void setLoc(String loc) {
		this.loc = loc;
	}
	public String getLan() {
		return lan;
	}
	public void setLan(String lan) {
		this.lan = lan;
	}
	public LeaderItem getLeaderItem() {
		return leaderItem;
	}
	public void setLeaderItem(LeaderItem leaderItem) {
		this.leaderItem = leaderItem;
	}
	public int getViewType() {
		return viewType;
	}
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
}
