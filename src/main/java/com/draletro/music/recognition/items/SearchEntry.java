/*
 * Pairs a view type with the song shown in that row, over the adapter position from Entry;
 * mediaItem stays null unless set, so ad rows need not fill it.
 */
package com.draletro.music.recognition.items;

import com.draletro.music.recognition.database.MediaItem;

/** Search row: view_type 0 is a song (mediaItem), 100 an ad. */
public class SearchEntry extends Entry {
    private int view_type;
    private MediaItem mediaItem;

    public int getView_type() {
        return view_type;
    }

    public void setView_type(int view_type) {
        this.view_type = view_type;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }
}
