/*
 * Actions a play bar sends back: seek, play, pause, previous, next, mode and playlist.
 */
package com.draletro.music.recognition.items;

public interface PlayBarCallback {
	void onCurrentPositionChange(long playAt);
	void seekToMillis(int playAt);
	void showPlaylist();
	void setMode(PlayMode mode);
	void play();
	void pause();
	void prev();
	void next();
}
