/*
 * Shows a single string resource below a toolbar, taking the title from the intent extra "t" and
 * the resource id from "resId".
 */
package com.draletro.music.recognition.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.base.ToolbarActivity;

public class TxtActivity extends ToolbarActivity {

    private String title;

    @Override
    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(this).inflate(R.layout.activity_txt_view, parent, false);
    }

    @Override
    protected String getTitleName() {
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("t");
            // A missing "resId" yields -1, which leaves the text view unset; otherwise the value
            // is passed to setText(int), which treats it as a string resource id.
            int id = intent.getIntExtra("resId", -1);
            if (id != -1) {
                TextView textView = findViewById(R.id.txt);
                textView.setText(id);
            }
        }
    }

    /**
     * Turns off the base class's exit-ad behaviour for this screen.
     */
    @Override
    protected boolean isShowAdWhenExit() {
        return false;
    }
}
