/*
 * Feeds a FragmentPagerAdapter from a list of FragmentEntry objects, one page per entry in list
 * order, with each entry's title as the page title.
 */
package com.draletro.music.recognition.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.draletro.music.recognition.items.FragmentEntry;

import java.util.List;

/**
 * Pages are the entries' fragments in list order; tab titles are their titles.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private List<FragmentEntry> list;

    public ViewPagerFragmentAdapter(FragmentManager fm, List<FragmentEntry> list) {
        super(fm);
        this.list = list;
    }

    /**
     * Returns the held list itself; after changing it, call notifyDataSetChanged so getCount sees
     * the new size.
     */
    public List<FragmentEntry> getList() {
        return list;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return list.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getTitle();
    }
}
