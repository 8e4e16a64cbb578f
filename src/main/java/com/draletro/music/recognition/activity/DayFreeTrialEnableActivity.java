/*
 * Shows a free-trial screen for three seconds, then opens the main screen, the music diary and the
 * subscription screen as one back stack. Back from the subscription screen then returns to the
 * diary and then to the main screen. If opening that stack throws, only the main screen is opened.
 * This activity finishes itself half a second after the launch.
 */
package com.draletro.music.recognition.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.draletro.music.recognition.MainActivity;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.base.FullScreenActivity;

public class DayFreeTrialEnableActivity extends FullScreenActivity {

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_free_trial);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start2SubActivity();
            }
        }, 3000);
    }

    private void start2SubActivity() {
        //主界面
        Intent mainIntent = new Intent(this, MainActivity.class);
        Intent musicDiaryIntent = new Intent(this, MusicDiaryActivity.class);
        //直接跳转到订阅界面
        Intent subIntent = new Intent(this, SubBilling5Activity.class);
        // Opens the subscription screen with mode 0 and the ad flag off.
        subIntent.putExtra("mode", 0);
        subIntent.putExtra("ad", false);
        // The last intent in the array ends up on top.
        Intent[] startActivities = new Intent[]{mainIntent, musicDiaryIntent, subIntent};
        try {
            startActivities(startActivities);
        } catch (Exception e) {
            startActivity(mainIntent);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards against calling finish again when the activity is already closing.
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            }
        }, 500);
    }


}
