package com.draletro.music.recognition.base;

import android.os.Bundle;
import android.view.WindowManager;

import com.draletro.music.recognition.activity.FloatingActionActivity;

/**
 * Hides the status bar; the floating button comes from FloatingActionActivity.
 */
public class FullScreenActivity extends FloatingActionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
