/*
 * Fade direction: none, fade in or fade out.
 */
package com.draletro.music.recognition.items;

public enum Fade {
	NONE,
	IN,
	OUT
}
