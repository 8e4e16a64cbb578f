/*
 * Carries a language row's name, its selected flag and an optional drawable, on top of the adapter
 * position inherited from Entry; the setters store values as given, so nothing here keeps only one
 * row selected.
 */
package com.draletro.music.recognition.items;

import android.graphics.drawable.Drawable;

/** Row of the language list; a null drawable gives the plain row background. */
public class LanguageItem extends Entry {
    private String name;
    private boolean select;
    private Drawable drawable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
