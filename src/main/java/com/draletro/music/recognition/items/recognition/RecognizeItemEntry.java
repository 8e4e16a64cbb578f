/*
 * Pairs the view type the history adapter switches on with that row's recognition record, over the
 * position Entry keeps; recognizeItem stays null unless set.
 */
package com.draletro.music.recognition.items.recognition;

import com.draletro.music.recognition.items.Entry;

/** History row: view_type 2 carries recognizeItem. */
public class RecognizeItemEntry extends Entry {
    private int view_type;
    private RecognizeItem recognizeItem;

    public int getView_type() {
        return view_type;
    }

    public void setView_type(int view_type) {
        this.view_type = view_type;
    }

    public RecognizeItem getRecognizeItem() {
        return recognizeItem;
    }

    public void setRecognizeItem(RecognizeItem recognizeItem) {
        this.recognizeItem = recognizeItem;
    }
}
