/*
 * Row model for a playlist screen: wraps a MediaItem with the display state of one row. That state
 * covers whether the row is the current one, its PlayState and play mode, position and duration in
 * milliseconds, and a downloading flag.
 */
package com.draletro.music.recognition.items;

import com.draletro.music.recognition.database.MediaItem;

public class PlaylistItem extends Entry{
	private int view_type;
	private MediaItem mediaItem;
	private boolean isPlaying;
	/**
	 * New rows start as BUFFERING rather than STOP until a state is set.
	 */
	private PlayState state = PlayState.BUFFERING;
	/**
	 * Null until set; no default play mode is chosen here.
	 */
	private PlayMode mode;
	/**
	 * Both times are int milliseconds, so they top out near 24.8 days, since 2^31 ms is 2,147,483
	 * seconds.
	 */
	private int timeMillis;
	private int durationMillis;
	private boolean downloading;
	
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
	public boolean isPlaying() {
		return isPlaying;
	}
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}
	public PlayState getState() {
		return state;
	}
	public void setState(PlayState state) {
		this.state = state;
	}
	public PlayMode getMode() {
		return mode;
	}
	public void setMode(PlayMode mode) {
		this.mode = mode;
	}
	public int getTimeMillis() {
		return timeMillis;
	}
	public void setTimeMillis(int timeMillis) {
		this.timeMillis = timeMillis;
	}
	public int getDurationMillis() {
		return durationMillis;
	}
	public void setDurationMillis(int durationMillis) {
		this.durationMillis = durationMillis;
	}
	public boolean isDownloading() {
		return downloading;
	}
	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}
}
