/*
 * Abstract base for media search back ends, extending HttpManager for its request helpers.
 * Subclasses implement keyword search, search by name and a second string, listing by channel id
 * and channel search, and report through two callbacks: one for media items and one for play book
 * items.
 */
package com.draletro.music.recognition.manager;

import android.content.Context;

import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.database.PlayBookItem;

import java.util.List;

public abstract class SearchManager extends HttpManager{
    /**
     * Shared with subclasses; set once in the constructor.
     */
    protected Context context;

    public SearchManager(Context context) {
        this.context = context;
    }

    public abstract void search(final int kind,final String key,final int count,final OnSearchListener listener);


    /**
     * LocalSearchManager treats the third string as an album and the int as a page.
     */
    public abstract void search(final int kind,final String name,final String artists,final int count,final OnSearchListener listener);

    public abstract void searchByChannelId(final int count,final String channelId, int channelType, final OnSearchListener listener);

    public abstract void searchChannels(final int count, final int page, final String keyword, String limit, final OnSearchBookListener listener);

    public interface OnSearchBookListener {

        void onSearchComplete(List<PlayBookItem> list);

    }

    /**
     * Implementations shown here may call it from a background thread, so receivers that touch the
     * UI must switch threads themselves.
     */
    public interface OnSearchListener {

        void onSearchComplete(List<MediaItem> list);

    }

}
