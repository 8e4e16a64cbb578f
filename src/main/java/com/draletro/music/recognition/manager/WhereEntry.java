package com.draletro.music.recognition.manager;

/** EventBus event naming the tab to show. */
public class WhereEntry {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
