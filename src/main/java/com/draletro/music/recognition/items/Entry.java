package com.draletro.music.recognition.items;

/** List row that remembers its adapter position. */
public class Entry {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
