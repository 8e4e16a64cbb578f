/*
 * Main player control bar: it takes progress, state and mode from the player through
 * OnPlayerListener and sends taps and seeks back through a PlayBarCallback. It also toggles and
 * saves an item's like flag, opens the add-to dialog, and opens a timing dialog whose choice is
 * kept in shared preferences under "timing_delay". initView must run once the child views exist.
 * The bar needs a callback before the user seeks, and a playlist item before the like control is
 * used.
 */
package com.draletro.music.recognition.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.dialog.AddToDialog;
import com.draletro.music.recognition.dialog.TimingDialog;
import com.draletro.music.recognition.items.OnPlayerListener;
import com.draletro.music.recognition.items.PlayBarCallback;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.PlayState;
import com.draletro.music.recognition.items.PlaylistItem;
import com.draletro.music.recognition.items.TimingItem;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;
import com.draletro.music.recognition.utils.TimeUtils;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

public class PlayerBar extends LinearLayout implements View.OnClickListener,
        OnPlayerListener {
    private ImageView listview;
    private ImageView prev;
    private ImageView next;
    private PlaylistItem playlistItem;
    private ImageView play;
    private View like;
    private TextView add;
    /**
     * This is the last state passed to onPlayStateChange. It stays null until that first call, and
     * until then the play button does nothing.
     */
    private PlayState state;
    private TextView time_current;
    private TextView time_end;
    private AppCompatSeekBar seekBar;
    /**
     * False while the user drags the thumb, so onPlayAt does not move the thumb under their
     * finger.
     */
    private boolean seek_bar_enable = true;
    private PlayBarCallback callback;
    private TextView timing;
    /**
     * Starts as Cycle; each tap on the mode button moves Single to Cycle, Cycle to Random, and
     * Random back to Single.
     */
    private PlayMode playMode = PlayMode.Cycle;
    private ImageView modeImage;
    private Drawable drawablelike;
    private Drawable drawableliked;
    private OnTimingListener timingListener;

    /**
     * This constructor does not load the like drawables; only the XML constructor sets them.
     */
    public PlayerBar(Context context) {
        super(context);
    }

    public PlayerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.drawablelike = context.getDrawable(R.mipmap.player_like);
        this.drawableliked = context.getDrawable(R.mipmap.player_liked);
        // A Drawable has no size until bounds are set, so each is given its minimum width and
        // height.
        drawablelike.setBounds(0, 0, drawablelike.getMinimumWidth(), drawablelike.getMinimumHeight());
        drawableliked.setBounds(0, 0, drawableliked.getMinimumWidth(), drawableliked.getMinimumHeight());
    }

    public void initView() {
        like = findViewById(R.id.like);
        like.setOnClickListener(this);
        add = findViewById(R.id.add);
        add.setOnClickListener(this);
        timing = findViewById(R.id.timing);
        timing.setOnClickListener(this);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs for user drags and also for setProgress in onPlayAt, so the current
                // time label follows both.
                time_current.setText(TimeUtils.getTimeStr(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seek_bar_enable = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seek_bar_enable = true;
                int pos = seekBar.getProgress();
                // The progress is multiplied by 1000 before seekToMillis, so progress 90 is sent
                // as 90000.
                callback.seekToMillis(pos*1000);//秒
            }
        });

        time_current = findViewById(R.id.time_current);
        time_end = findViewById(R.id.time_end);
        play = findViewById(R.id.play);
        play.setOnClickListener(this);

        listview = findViewById(R.id.playlist);
        listview.setOnClickListener(this);
        prev = findViewById(R.id.prev);
        prev.setOnClickListener(this);
        next = findViewById(R.id.next);
        next.setOnClickListener(this);
        modeImage = findViewById(R.id.mode);
        modeImage.setOnClickListener(this);

    }

    public PlaylistItem getPlaylistItem() {
        return playlistItem;
    }

    /**
     * The item must not be null and initView must have run. The like icon jumps to the item's
     * saved state without animating, and keeps its old state if the item has no media item.
     */
    public void setPlaylistItem(PlaylistItem playlistItem) {
        this.playlistItem = playlistItem;
        LottieIconView lottieIconView = like.findViewById(R.id.likeIconView);
        if(playlistItem.getMediaItem() != null) {
            lottieIconView.setLike(playlistItem.getMediaItem().isLike());
        }
    }

    @Override
    public void onPlayAt(int millis, int duration) {

        // While the thumb is held, neither the seek bar nor the time labels change.
        if (seek_bar_enable) {
            seekBar.setProgress(millis);
            if(seekBar.getMax() != duration) {
                seekBar.setMax(duration);
            }

            time_current.setText(TimeUtils.getTimeStr(millis));
            time_end.setText(TimeUtils.getTimeStr(duration));
        }
    }

    /**
     * BUFFERING and any other state leave the icon as it is, but are still stored for the next
     * play tap.
     */
    @Override
    public void onPlayStateChange(PlayState state) {
        if (state == PlayState.PLAYING) {
            play.setImageResource(R.mipmap.player_pause);
        } else if (state == PlayState.PAUSE || state == PlayState.STOP) {
            play.setImageResource(R.mipmap.player_play);
        }
        this.state = state;
    }

    @Override
    public void setCallback(PlayBarCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.like) {
            if(playlistItem != null && playlistItem.getMediaItem() != null) {
                LottieIconView lottieIconView = like.findViewById(R.id.likeIconView);
                // Unliking plays the icon backward; liking plays it forward and shows a toast.
                if(playlistItem.getMediaItem().isLike()) {
                    lottieIconView.play(false);
                    playlistItem.getMediaItem().setLike(false);
                } else {
                    lottieIconView.play(true);
                    playlistItem.getMediaItem().setLike(true);
                    Toasty.custom(getContext(), R.string.label_add_to_my_like, null, Toast.LENGTH_SHORT, false).show();
                }

                // Once the flag is flipped, the media item is posted on the default EventBus and
                // saved through MediaDao.
                EventBus.getDefault().post(playlistItem.getMediaItem());
                MediaDao.getInstance(getContext()).update(playlistItem.getMediaItem());

                AnalytisUtils.logFunnelEvent(getContext(), "click_player_like", null);
            }
        } else if (view.getId() == R.id.play) {
            if (this.callback == null) return;
            if (this.state == PlayState.PAUSE || this.state == PlayState.STOP) {
                this.callback.play();
            } else if (this.state == PlayState.PLAYING) {
                this.callback.pause();
            }
        } else if (view.getId() == R.id.add) {
            if (this.playlistItem == null) return;
            // The context is cast to Activity, so the bar must live in an Activity.
            AddToDialog.show((Activity) getContext(), playlistItem.getMediaItem());

            AnalytisUtils.logFunnelEvent(getContext(), "click_player_add", null);
        } else if (view.getId() == R.id.timing) {
            AnalytisUtils.logFunnelEvent(getContext(), "click_player_timing", null);

            // 0 is used when nothing has been saved yet; the dialog is shown with this value as
            // the current choice.
            long delay = SharedPreferencesUtils.getLongValue(getContext(), "timing_delay", 0);
            TimingDialog.show((Activity) getContext(), delay, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen TimingItem comes from the clicked view's tag; a view without a
                    // tag is ignored.
                    TimingItem item = (TimingItem) v.getTag();
                    if(item != null) {
                        // Picking the value that is already saved stores nothing and shows no
                        // toast.
                        if(delay != item.getTime()) {
                            SharedPreferencesUtils.setLongValue(getContext(), "timing_delay", item.getTime());
                            if (timingListener != null) {
                                timingListener.onTimingChange(item);
                            }

                            String tipStr = getResources().getString(R.string.label_pause)
                                    + " " + item.getTitle();
                            Toasty.custom(getContext(), tipStr, null, Toast.LENGTH_SHORT, false).show();
                        }
                    }
                }
            });
        } else if (view.getId() == R.id.playlist) {
            if (this.callback == null) return;
            this.callback.showPlaylist();
        } else if (view.getId() == R.id.prev) {
            if (this.callback == null) return;
            this.callback.prev();
        } else if (view.getId() == R.id.next) {
            if (this.callback == null) return;
            this.callback.next();
        } else if (view.getId() == R.id.mode) {
            switch (playMode) {
                case Single:
                    modeImage.setImageResource(R.mipmap.mode_cycle);
                    playMode = PlayMode.Cycle;
                    break;
                case Cycle:
                    modeImage.setImageResource(R.mipmap.mode_random_icon);
                    playMode = PlayMode.Random;
                    break;
                case Random:
                    modeImage.setImageResource(R.mipmap.mode_single);
                    playMode = PlayMode.Single;
                    break;
            }
            // The icon and field change even with no callback set; only setMode is skipped.
            if (this.callback == null) return;
            this.callback.setMode(playMode);
        }
    }

    /**
     * Sets the icon from a mode the player reports and does not call the callback back.
     */
    @Override
    public void setPlayMode(PlayMode mode) {
        switch (mode) {
            case Single:
                modeImage.setImageResource(R.mipmap.mode_single);
                break;
            case Cycle:
                modeImage.setImageResource(R.mipmap.mode_cycle);
                break;
            case Random:
                modeImage.setImageResource(R.mipmap.mode_random_icon);
                break;
        }
        this.playMode = mode;
    }

    public void setTimingListener(OnTimingListener timingListener) {
        this.timingListener = timingListener;
    }

    public interface OnTimingListener {
        void onTimingChange(TimingItem item);
    }
}
