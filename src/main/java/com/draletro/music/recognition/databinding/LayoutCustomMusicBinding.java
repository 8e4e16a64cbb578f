/*
 * Binds layout_custom_music: a RelativeLayout root with artists and title TextViews, an image and
 * its FrameLayout, a LinearLayout playbar and four ImageViews whose ids begin with widget_.
 * Callers get a binding from inflate or bind. bind looks up the children in order and throws on
 * the first one that is absent. The notice field is not looked up: bind assigns the root itself to
 * it, so notice and getRoot return the same object.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

public final class LayoutCustomMusicBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView artists;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout imageLayout;

  /**
   * The same RelativeLayout instance as rootView, set by casting the root in bind rather than by a
   * child lookup.
   */
  @NonNull
  public final RelativeLayout notice;

  /**
   * The LinearLayout found under the playbar id; the four widget_ ImageViews are separate fields
   * and are not looked up inside it.
   */
  @NonNull
  public final LinearLayout playbar;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView widgetClose;

  @NonNull
  public final ImageView widgetNext;

  @NonNull
  public final ImageView widgetPlay;

  @NonNull
  public final ImageView widgetPrev;

  /**
   * The root is passed twice, once as rootView and once as notice, so both fields refer to one
   * view.
   */
  private LayoutCustomMusicBinding(@NonNull RelativeLayout rootView, @NonNull TextView artists,
      @NonNull ImageView image, @NonNull FrameLayout imageLayout, @NonNull RelativeLayout notice,
      @NonNull LinearLayout playbar, @NonNull TextView title,
      @NonNull ImageView widgetClose, @NonNull ImageView widgetNext,
      @NonNull ImageView widgetPlay, @NonNull ImageView widgetPrev) {
    this.rootView = rootView;
    this.artists = artists;
    this.image = image;
    this.imageLayout = imageLayout;
    this.notice = notice;
    this.playbar = playbar;
    this.title = title;
    this.widgetClose = widgetClose;
    this.widgetNext = widgetNext;
    this.widgetPlay = widgetPlay;
    this.widgetPrev = widgetPrev;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same object as the notice field.
    return rootView;
  }

  @NonNull
  public static LayoutCustomMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is a separate step that requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_custom_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomMusicBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.artists;
      // The lookups run in the order artists, image, imageLayout, playbar, title, then the widget_
      // views, and that order decides which id is reported.
      TextView artists = ViewBindings.findChildViewById(rootView, id);
      if (artists == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageLayout;
      FrameLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      // No lookup and no update to id: the cast cannot yield null, and it needs the root to be a
      // RelativeLayout.
      RelativeLayout notice = (RelativeLayout) rootView;

      id = R.id.playbar;
      // If playbar is missing, id was just set to R.id.playbar, so the error names playbar, not
      // notice.
      LinearLayout playbar = ViewBindings.findChildViewById(rootView, id);
      if (playbar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.widget_close;
      // The four widget_ lookups run close, next, play, prev, unlike the alphabetical order of the
      // fields.
      ImageView widgetClose = ViewBindings.findChildViewById(rootView, id);
      if (widgetClose == null) {
        break missingId;
      }

      id = R.id.widget_next;
      ImageView widgetNext = ViewBindings.findChildViewById(rootView, id);
      if (widgetNext == null) {
        break missingId;
      }

      id = R.id.widget_play;
      ImageView widgetPlay = ViewBindings.findChildViewById(rootView, id);
      if (widgetPlay == null) {
        break missingId;
      }

      id = R.id.widget_prev;
      ImageView widgetPrev = ViewBindings.findChildViewById(rootView, id);
      if (widgetPrev == null) {
        break missingId;
      }

      // notice and the cast root are the same object passed in two positions.
      return new LayoutCustomMusicBinding((RelativeLayout) rootView, artists, image, imageLayout,
          notice, playbar, title, widgetClose, widgetNext, widgetPlay, widgetPrev);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
