/*
 * A row view with a title that can carry a left icon, a check image that reflects the check flag,
 * and a divider line that can be hidden. It also holds a RINGTONESTYPE value, which it only stores
 * and returns for its caller. Both constructors inflate the same layout and look up the same three
 * views, one for creation in code and one for XML.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletro.music.recognition.R;

public class SpinnerItemView extends FrameLayout {
    private ImageView checkBox;
    private TextView titleView;
    private boolean check;
    private RINGTONESTYPE ringtonestype;
    private View line;

    public SpinnerItemView(Context context) {
        super(context);
        inflate(context, R.layout.spinner_item_view, this);
        titleView = findViewById(R.id.title);
        checkBox = findViewById(R.id.checkbox);
        line = findViewById(R.id.line);
    }

    public SpinnerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.spinner_item_view, this);
        titleView = findViewById(R.id.title);
        checkBox = findViewById(R.id.checkbox);
        line = findViewById(R.id.line);
    }

    public RINGTONESTYPE getRingtonestype() {
        return ringtonestype;
    }

    public void setRingtonestype(RINGTONESTYPE ringtonestype) {
        this.ringtonestype = ringtonestype;
    }

    public void setTile(String title) {
        titleView.setText(title);
    }

    public void setImage(Drawable drawable) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; the drawable must not be null.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(drawable, null, null, null);
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * The flag and the image change together here, so isCheck matches the image that is shown.
     */
    public void setCheck(boolean check) {
        this.check = check;
        if (check) {
            checkBox.setImageResource(R.mipmap.ringtones_checked);
        } else {
            checkBox.setImageResource(R.mipmap.ringtones_unchecked);
        }
    }

    public void hideLine(boolean hide) {
        if (hide) {
            line.setVisibility(GONE);
        } else {
            line.setVisibility(VISIBLE);
        }
    }

    public enum RINGTONESTYPE {
        PHONE,
        SMS,
        ALARM
    }
}
