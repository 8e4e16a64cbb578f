/*
 * Pairs the view type the list adapter switches on with the data that type needs, over the
 * position kept by Entry. Fields left unset stay null or 0, so a row should read only the fields
 * its own type carries.
 */
package com.draletro.music.recognition.items;

import com.draletro.music.recognition.database.PlayBookItem;

/** Playlist-tab row: view_type 2 carries bookItem; count is shown in headers. */
public class ListPlayListItemEntry extends Entry {
    private int view_type;
    private PlayBookItem bookItem;
    private int count;

    public int getView_type() {
        return view_type;
    }

    public void setView_type(int view_type) {
        this.view_type = view_type;
    }

    public PlayBookItem getBookItem() {
        return bookItem;
    }

    public void setBookItem(PlayBookItem bookItem) {
        this.bookItem = bookItem;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
