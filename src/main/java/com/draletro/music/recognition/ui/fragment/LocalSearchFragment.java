/*
 * Search page variant that gives SearchFragment a LocalSearchManager built from the inherited
 * context and reports kind 0.
 */
package com.draletro.music.recognition.ui.fragment;

import com.draletro.music.recognition.manager.LocalSearchManager;
import com.draletro.music.recognition.manager.SearchManager;

public class LocalSearchFragment extends SearchFragment {
    @Override
    protected SearchManager getSearchManager() {
        // A new manager is built on every call.
        return new LocalSearchManager(context);
    }

    @Override
    public int getKind() {
        return 0;
    }

}
