/*
 * Binds the full player bar, whose root is the custom PlayerBar view, and exposes its text views,
 * like views, seek bar and time labels as final public fields. inflate builds the tree and passes
 * it to bind, which resolves nine children by id in order and takes the root itself for
 * playbarmain. Any missing child stops binding with an exception naming its id, so a returned
 * instance has every field set. getRoot and playbarmain return the same PlayerBar object.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.ui.widget.PlayerBar;
import com.draletro.music.recognition.ui.widget.PlayerLikeView;

public final class LayoutPlayerBarBinding implements ViewBinding {
  @NonNull
  private final PlayerBar rootView;

  @NonNull
  public final TextView add;

  @NonNull
  public final LinearLayout like;

  @NonNull
  public final PlayerLikeView likeIconView;

  @NonNull
  public final LinearLayout likelayout;

  /**
   * Same object as rootView, set from the root cast in bind rather than from a child lookup.
   */
  @NonNull
  public final PlayerBar playbarmain;

  @NonNull
  public final TextView recommend;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final TextView timeCurrent;

  @NonNull
  public final TextView timeEnd;

  @NonNull
  public final TextView timing;

  private LayoutPlayerBarBinding(@NonNull PlayerBar rootView, @NonNull TextView add,
      @NonNull LinearLayout like, @NonNull PlayerLikeView likeIconView,
      @NonNull LinearLayout likelayout, @NonNull PlayerBar playbarmain,
      @NonNull TextView recommend, @NonNull AppCompatSeekBar seekBar,
      @NonNull TextView timeCurrent, @NonNull TextView timeEnd, @NonNull TextView timing) {
    this.rootView = rootView;
    this.add = add;
    this.like = like;
    this.likeIconView = likeIconView;
    this.likelayout = likelayout;
    this.playbarmain = playbarmain;
    this.recommend = recommend;
    this.seekBar = seekBar;
    this.timeCurrent = timeCurrent;
    this.timeEnd = timeEnd;
    this.timing = timing;
  }

  @Override
  @NonNull
  public PlayerBar getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the PlayerBar root itself, with parent only
    // supplying layout params; the manual addView requires a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.layout_player_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerBarBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so a break leaves it at the missing view; e.g. if
    // likelayout is absent, the message names likelayout even though add, like and likeIconView
    // were found.
    int id;
    missingId: {
      id = R.id.add;
      TextView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.like;
      LinearLayout like = ViewBindings.findChildViewById(rootView, id);
      if (like == null) {
        break missingId;
      }

      id = R.id.likeIconView;
      PlayerLikeView likeIconView = ViewBindings.findChildViewById(rootView, id);
      if (likeIconView == null) {
        break missingId;
      }

      id = R.id.likelayout;
      LinearLayout likelayout = ViewBindings.findChildViewById(rootView, id);
      if (likelayout == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root is used directly here; the
      // cast throws ClassCastException if the root is not a PlayerBar, before any later lookup
      // runs.
      PlayerBar playbarmain = (PlayerBar) rootView;

      id = R.id.recommend;
      TextView recommend = ViewBindings.findChildViewById(rootView, id);
      if (recommend == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.time_current;
      TextView timeCurrent = ViewBindings.findChildViewById(rootView, id);
      if (timeCurrent == null) {
        break missingId;
      }

      id = R.id.time_end;
      TextView timeEnd = ViewBindings.findChildViewById(rootView, id);
      if (timeEnd == null) {
        break missingId;
      }

      id = R.id.timing;
      TextView timing = ViewBindings.findChildViewById(rootView, id);
      if (timing == null) {
        break missingId;
      }

      return new LayoutPlayerBarBinding((PlayerBar) rootView, add, like, likeIconView, likelayout,
          playbarmain, recommend, seekBar, timeCurrent, timeEnd, timing);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
