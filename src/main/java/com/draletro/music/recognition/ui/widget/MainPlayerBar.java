/*
 * Inflates layout_main_player_bar into this RelativeLayout when it is built from XML, and adds no
 * behaviour of its own.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.draletro.music.recognition.R;

public class MainPlayerBar extends RelativeLayout {

    public MainPlayerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_main_player_bar, this);

    }


}
