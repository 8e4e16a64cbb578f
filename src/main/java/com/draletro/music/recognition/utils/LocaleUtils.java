package com.draletro.music.recognition.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {
    /** Preference holding the language tag chosen in LanguageChooseActivity; empty follows the system. */
    public static final String KEY_LANGUAGE = "language";

    public static Context attachBaseContext(Context context) {
        String tag = SharedPreferencesUtils.getStringValue(context, KEY_LANGUAGE, "");
        if (TextUtils.isEmpty(tag)) return context;
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(tag));
        return context.createConfigurationContext(config);
    }
}
