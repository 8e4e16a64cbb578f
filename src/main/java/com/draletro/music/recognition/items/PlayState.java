/*
 * Player states reported through OnPlayerListener, including a buffering state.
 */
package com.draletro.music.recognition.items;

public enum PlayState {
	PLAYING,
	PAUSE,
	STOP,
	BUFFERING
}
