/*
 * Builds one list row per supported language, marks the row whose tag matches the stored language,
 * and on confirm saves the selected row's tag before opening GuideActivity. TAGS and NAMES are
 * parallel arrays: index i pairs a locale tag with its label. Both arrays must change together and
 * keep the same length.
 */
package com.draletro.music.recognition.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.adapter.LanguageAdapter;
import com.draletro.music.recognition.base.FullScreenActivity;
import com.draletro.music.recognition.items.LanguageItem;
import com.draletro.music.recognition.utils.LocaleUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Language list; confirm stores the chosen tag for LocaleUtils ("" follows the system) and goes on
 * to the guide, whose screens then open in that language.
 */
public class LanguageChooseActivity extends FullScreenActivity {

    private static final String[] TAGS = {"", "en", "zh-CN", "zh-TW", "de", "es", "fr", "id", "it",
            "ja", "ko", "fil", "pt", "ru", "th", "vi"};
    private static final int[] NAMES = {R.string.label_language_sys, R.string.label_language_en,
            R.string.label_language_cn, R.string.label_language_tw, R.string.label_language_de,
            R.string.label_language_es, R.string.label_language_fr, R.string.label_language_id,
            R.string.label_language_it, R.string.label_language_jp, R.string.label_language_kr,
            R.string.label_language_ph, R.string.label_language_pt, R.string.label_language_ru,
            R.string.label_language_th, R.string.label_language_vn};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_choose);
        // If nothing is stored, this reads as the empty tag, which selects the system row at index
        // 0. Example: a stored "ja" selects index 9.
        String current = SharedPreferencesUtils.getStringValue(this, LocaleUtils.KEY_LANGUAGE, "");
        final List<LanguageItem> list = new ArrayList<>();
        for (int i = 0; i < TAGS.length; i++) {
            LanguageItem item = new LanguageItem();
            item.setName(getString(NAMES[i]));
            item.setSelect(TAGS[i].equals(current));
            // Only the first and last rows get a background drawable here, for the top and bottom
            // of the list; the rows in between get none.
            if (i == 0) {
                item.setDrawable(getDrawable(R.drawable.language_item_top_bg));
            } else if (i == TAGS.length - 1) {
                item.setDrawable(getDrawable(R.drawable.language_item_bottom_bg));
            }
            list.add(item);
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new LanguageAdapter(this, list, null));
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is read from these LanguageItem objects and every selected row is
                // written in order, so with several selected the last one wins; with none
                // selected, the stored tag is left unchanged.
                for (int i = 0; i < TAGS.length; i++) {
                    if (list.get(i).isSelect()) {
                        SharedPreferencesUtils.setStringValue(LanguageChooseActivity.this, LocaleUtils.KEY_LANGUAGE, TAGS[i]);
                    }
                }
                // finish removes this screen, so back from the guide does not return to the
                // language list.
                startActivity(new Intent(LanguageChooseActivity.this, GuideActivity.class));
                finish();
            }
        });
    }
}
