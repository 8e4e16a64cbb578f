/*
 * An empty LinearLayout subclass with just the XML inflation constructor, so in a layout it
 * behaves as a plain LinearLayout.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Video2audioProgress extends LinearLayout {
    public Video2audioProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
