/*
 * Integer codes telling a channel apart from a playlist.
 */
package com.draletro.music.recognition.items;

public class ChannelType {
	public static int CHANNEL = 1;
	public static int PLAYLIST = 2;
}
