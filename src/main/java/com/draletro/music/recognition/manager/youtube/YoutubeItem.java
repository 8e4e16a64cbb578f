/*
 * Subclasses MediaItem without adding anything, so it behaves exactly as a MediaItem.
 */
package com.draletro.music.recognition.manager.youtube;

import com.draletro.music.recognition.database.MediaItem;

public class YoutubeItem extends MediaItem {
}
