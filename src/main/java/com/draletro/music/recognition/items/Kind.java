/*
 * Integer codes for a media item's source: YouTube, Spotify, local audio.
 */
package com.draletro.music.recognition.items;

public class Kind {
	public static final int YOUTUBE = 1;
	public static final int SPOTIFY = 2;
	public static final int LOCALAUDIO = 3;
}
