/*
 * Compact preview bar that paints its own background with rounded top corners and shows a circular
 * progress indicator with the remaining time. Its play button toggles playback through a
 * PlayBarCallback. The visibility of the play icon, the time, the circular indicator and the
 * loading spinner follows each state from onPlayStateChange. initView must run once the children
 * exist, and a callback must be set before the button is tapped.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.OnPlayerListener;
import com.draletro.music.recognition.items.PlayBarCallback;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.PlayState;
import com.draletro.music.recognition.items.PlaylistItem;
import com.draletro.music.recognition.utils.ColorUtils;

public class PreviewPlayBar extends LinearLayout implements View.OnClickListener,
        OnPlayerListener {
    private PlaylistItem playlistItem;
    private ImageView play;
    private PlayState state;
    private TextView time;
    private PlayBarCallback callback;
    private Paint paint = new Paint();
    private CircularProgressIndicator progressIndicator;
    private View playButton;
    private ProgressBar progressBar;

    public PreviewPlayBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, so without this the background path would not be
        // painted.
        setWillNotDraw(false);

        paint.setColor(ColorUtils.defaultColor);
    }

    public void initView() {
        time = findViewById(R.id.time);
        play = findViewById(R.id.play);
        progressBar = findViewById(R.id.progressBar);
        progressIndicator = findViewById(R.id.progressIndicator);
        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current size, with a 10 dp radius converted
        // to pixels on the top-left and top-right corners only.
        Path path = getBuLinePath(CutterClippingView.dip2px(getContext(), 10f),
                true, true, false, false);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.playButton) {
            // A tap before the first onPlayStateChange, while state is null, or while buffering
            // does nothing.
            if (this.state == PlayState.PAUSE || this.state == PlayState.STOP) {
                this.callback.play();
            } else if (this.state == PlayState.PLAYING) {
                this.callback.pause();
            }
        }

    }

    @Override
    public void onPlayAt(int millis, int duration) {
        // Shows the raw remaining number; for example, a duration of 30000 and a position of 12000
        // show "18000".
        time.setText((duration - millis) + "");
        if(progressIndicator.getMax() != duration) {
            progressIndicator.setMax(duration);
        }
        progressIndicator.setProgress(millis);

    }

    @Override
    public void onPlayStateChange(PlayState state) {
        if (state == PlayState.PLAYING) {
            play.setVisibility(View.GONE);
            time.setVisibility(View.VISIBLE);
            progressIndicator.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else if (state == PlayState.PAUSE || state == PlayState.STOP) {
            play.setVisibility(View.VISIBLE);
            time.setVisibility(View.GONE);
            progressIndicator.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else if (state == PlayState.BUFFERING) {
            play.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            progressIndicator.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        this.state = state;

        Log.e("", "state:" + state);
    }

    @Override
    public void setPlayMode(PlayMode mode) {

    }

    @Override
    public void setCallback(PlayBarCallback callback) {
        this.callback = callback;
    }

    public void setPlaylistItem(PlaylistItem playlistItem) {
        this.playlistItem = playlistItem;
    }


    /**
     * The new colour is used on the next draw; this method does not request one.
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * radiusArr holds x and y radius pairs for top-left, top-right, bottom-right and bottom-left,
     * the order addRoundRect expects, and a false flag leaves that corner at 0. For example,
     * radius 30 with the top flags set gives [30,30,30,30,0,0,0,0].
     */
    private Path getBuLinePath(float radius, boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {

        Path path = new Path();

        float[] radiusArr = new float[8];

        if (leftTop) {
            radiusArr[0] = radius;
            radiusArr[1] = radius;
        }

        if (rightTop) {
            radiusArr[2] = radius;
            radiusArr[3] = radius;
        }

        if (rightBottom) {
            radiusArr[4] = radius;
            radiusArr[5] = radius;
        }

        if (leftBottom) {
            radiusArr[6] = radius;
            radiusArr[7] = radius;
        }

        RectF rect = new RectF(0, 0, getWidth(), getHeight());

        path.addRoundRect(rect, radiusArr, Path.Direction.CW);
        return path;
    }

}
