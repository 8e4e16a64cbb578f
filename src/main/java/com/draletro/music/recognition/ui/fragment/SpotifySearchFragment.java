/*
 * Plugs a YKSearchManager built from the stored context and the Kind.SPOTIFY value into
 * SearchFragment, which handles all searching, display and clicks.
 */
package com.draletro.music.recognition.ui.fragment;

import com.draletro.music.recognition.items.Kind;
import com.draletro.music.recognition.manager.SearchManager;
import com.draletro.music.recognition.manager.yk.YKSearchManager;

public class SpotifySearchFragment extends SearchFragment {

    @Override
    protected SearchManager getSearchManager() {
        return new YKSearchManager(context);
    }

    @Override
    public int getKind() {
        return Kind.SPOTIFY;
    }
}
