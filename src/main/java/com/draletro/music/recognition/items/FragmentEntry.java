package com.draletro.music.recognition.items;

import androidx.fragment.app.Fragment;

/** One page of a tabbed pager: its title and fragment. */
public class FragmentEntry {
    private String title;
    private Fragment fragment;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
