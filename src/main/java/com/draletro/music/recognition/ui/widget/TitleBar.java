/*
 * A title bar with a title and an artists line whose background and text fade together through
 * setAlpha, with setColor keeping the current fade when the color changes.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.music.recognition.R;

public class TitleBar extends FrameLayout {
    private TextView title, artists;
    /**
     * Kept because setBackgroundColor in setColor sets a new background, which then needs the fade
     * reapplied.
     */
    private int alpha = 0;

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_titlebar, this);
        title = findViewById(R.id.title);
        artists = findViewById(R.id.artists);
    }

    public void setTxt(String txt, String txt2) {
        title.setText(txt);
        artists.setText(txt2);
    }

    /**
     * An int overload beside View.setAlpha(float), taking 0..255; for example 128 gives the
     * background 128 and the text 128/255, about 0.5.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        Drawable background = getBackground();
        if (background != null)
            background.setAlpha(alpha);
        // View alpha is 0..1 while the background alpha is 0..255
        title.setAlpha(alpha / 255f);
        artists.setAlpha(alpha / 255f);
    }

    public void setColor(int color) {
        setBackgroundColor(color);
        getBackground().setAlpha(alpha);
    }

}
