/*
 * Shows the diary layout on top of FullAdScreenActivity, logs a diary_create event on creation and
 * diary_close when back is pressed, and asks for an ad on exit.
 */
package com.draletro.music.recognition.activity;

import android.os.Bundle;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;

public class MusicDiaryActivity extends FullAdScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_diary);
        LogUtils.log("MusicDiaryActivity onCreate");
        AnalytisUtils.logStatisticEvent(this, "diary_create", null);
    }

    @Override
    public void onBackPressed() {
        // The close event is logged after the superclass has handled the back press.
        super.onBackPressed();
        LogUtils.log("MusicDiaryActivity onBackPressed");
        AnalytisUtils.logStatisticEvent(this, "diary_close", null);
    }

    @Override
    protected boolean isShowAdWhenExit() {
        return true;
    }
}
