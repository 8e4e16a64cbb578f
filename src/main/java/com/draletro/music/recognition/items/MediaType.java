/*
 * Marks whether a media item is video or audio.
 */
package com.draletro.music.recognition.items;

public enum MediaType {
	VIDEO,
	AUDIO
}
