/*
 * Callbacks a player view receives: mode, state, position and duration, and the PlayBarCallback to
 * use.
 */
package com.draletro.music.recognition.items;

public interface OnPlayerListener {
	void setPlayMode(PlayMode playMode);
	void onPlayStateChange(PlayState state);
	void onPlayAt(int playAt, int duration);
	void setCallback(PlayBarCallback playBarCallback);
}
