/*
 * Base activity that routes each incoming base context through LocaleUtils.attachBaseContext
 * before attaching it, so subclasses inherit the wrapped context.
 */
package com.draletro.music.recognition.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.draletro.music.recognition.utils.LocaleUtils;

public class BaseActivity extends AppCompatActivity {


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.attachBaseContext(newBase));
    }

}
