/*
 * Searches audio file items loaded through AudioManager rather than a remote service. Both search
 * overloads go to the same filter, which keeps files whose path and file name contain the query,
 * ignoring case, and the album and page arguments play no part in it.
 */
package com.draletro.music.recognition.manager;

import android.content.Context;

import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.items.recognition.AudioFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalSearchManager extends SearchManager {

    private AudioManager audioManager;
    private Context context;

    public LocalSearchManager(Context context) {
        super(context);
        audioManager = new AudioManager(context);
        this.context = context;
    }

    /**
     * Delegates with an empty album so both overloads share one filter.
     */
    @Override
    public void search(final int kind, final String query, int page, final OnSearchListener listener) {
        search(kind, query, "", page, listener);
    }

    @Override
    public void search(final int kind, final String query, String album, int page, final OnSearchListener listener) {
        // The load starts on a new thread; the listener is called from loadAudio's callback, on
        // whatever thread AudioManager uses.
        new Thread(new Runnable() {
            @Override
            public void run() {
                audioManager.loadAudio(context, 3, new AudioManager.OnLoadListener() {
                    @Override
                    public void onComplete(List<AudioFileItem> list) {
                        List<MediaItem> mediaItems = new ArrayList<>();
                        if (list != null && list.size() > 0) {
                            for (AudioFileItem item : list) {
                                // query must be non-null because it is lowercased. The path check
                                // is a first filter; the file must also exist and its own name
                                // must contain the query, so a match only in a folder name is
                                // dropped: query "rock" keeps /music/Rock Song.mp3 but drops
                                // /rock/track.mp3.
                                if (item.getMedia_path().toLowerCase().contains(query.toLowerCase())) {
                                    File file = new File(item.getMedia_path());
                                    if (file.exists() && file.getName().toLowerCase().contains(query.toLowerCase())) {
                                        mediaItems.add(item);
                                    }
                                }
                            }
                        }
                        // Called even when nothing matched, with an empty list.
                        listener.onSearchComplete(mediaItems);
                    }
                });
            }
        }).start();

    }


    @Override
    public void searchChannels(int limit, int page, String name, String category, OnSearchBookListener listener) {

    }

    @Override
    public void searchByChannelId(int limit, String channelId, int type, OnSearchListener listener) {

    }

}
