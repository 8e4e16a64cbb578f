/*
 * A search input row that keeps query in step with the EditText through a TextWatcher. It reports
 * to a listener on every text change, on a search from Enter or the search button, on a back tap,
 * and with an empty search when the clear icon is tapped. Focus changes call SoftInputUtils to
 * show or hide the keyboard, so clearing focus after a search also hides it. The listener must be
 * set before the user types or setQuery is called, because each text change calls it.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.utils.SoftInputUtils;

public class SearchBar extends RelativeLayout implements View.OnClickListener {
    private OnSearchBarListener listener;
    private EditText editText;
    private ImageView clean;
    private String query = "";

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_search_bar, this);
        init();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on key release only, and only with a non-empty query; the event is still passed on
        // to super either way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP
                && !TextUtils.isEmpty(query)) {
            listener.onSearch(query);
            editText.clearFocus();
        }
        return super.dispatchKeyEvent(event);
    }

    private void init() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.search_button).setOnClickListener(this);
        editText = findViewById(R.id.edit_query);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(s, start, before, count);
                query = s.toString();
                // The clear icon shows only while there is text: typing "a" shows it, and deleting
                // back to "" hides it.
                if (!TextUtils.isEmpty(query)) {
                    clean.setVisibility(VISIBLE);
                } else {
                    clean.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SoftInputUtils.showSystemKeyBoard(getContext(), v);
                } else {
                    SoftInputUtils.hideSystemKeyBoard(getContext(), v);
                }
            }
        });
        // Focuses the field as the bar is built, which through the focus listener asks
        // SoftInputUtils for the keyboard at once.
        editText.requestFocus();
        clean = findViewById(R.id.clear_image);
        clean.setOnClickListener(this);

    }

    public void setListener(OnSearchBarListener listener) {
        this.listener = listener;
    }

    public void setQuery(String query) {
        // setText goes through the TextWatcher, so query and the clear icon update and the
        // listener's onTextChanged fires. A non-empty query then drops focus, as after a finished
        // search.
        editText.setText(query);
        if (!TextUtils.isEmpty(query)) {
            editText.clearFocus();
        }

    }


    public String getQuery() {
        return query;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            listener.onBack();
            return;
        }
        if (v.getId() == R.id.search_button) {
            if (!TextUtils.isEmpty(query)) {
                listener.onSearch(query);
                editText.clearFocus();
            }
            return;
        }
        if (v.getId() == R.id.clear_image) {
            // Emptying the text sets query to "" through the watcher. onSearch("") then tells the
            // listener the search was cleared, and focus returns for new input.
            editText.setText("");
            listener.onSearch("");
            editText.requestFocus();
            return;
        }
    }

    public interface OnSearchBarListener {

        void onBack();

        void onSearch(String query);

        void onTextChanged(CharSequence s, int start, int before, int count);
    }
}
