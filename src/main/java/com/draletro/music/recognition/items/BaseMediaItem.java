/*
 * Abstract base for media items that play themselves through a MediaPlayer.
 */
package com.draletro.music.recognition.items;

import com.draletro.music.recognition.manager.MediaPlayer;

public abstract class BaseMediaItem {
	public abstract void play(MediaPlayer mp);
}
