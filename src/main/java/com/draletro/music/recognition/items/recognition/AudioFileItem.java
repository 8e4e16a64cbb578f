/*
 * Extends MediaItem with a sort position for SortInterface and an optional content Uri; play only
 * forwards to MediaItem.
 */
package com.draletro.music.recognition.items.recognition;

import android.net.Uri;

import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.items.SortInterface;
import com.draletro.music.recognition.manager.MediaPlayer;

public class AudioFileItem extends MediaItem implements SortInterface {

    /**
     * Starts at 0 until setSortId runs.
     */
    private int sortId;
    private Uri uri;

    @Override
    public void play(MediaPlayer mediaPlayer) {
        super.play(mediaPlayer);
    }

    /**
     * Each new instance starts with id 0L set through setId.
     */
    public AudioFileItem() {
        this.setId(0l);
    }

    @Override
    public int getSortId() {
        return sortId;
    }

    @Override
    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
