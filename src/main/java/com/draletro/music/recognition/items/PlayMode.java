/*
 * Playback order modes; the ordinal is sent in Intents, so reordering changes meaning.
 */
package com.draletro.music.recognition.items;

public enum PlayMode {
	Random,
	Cycle,
	Single,
	ONCE
}
