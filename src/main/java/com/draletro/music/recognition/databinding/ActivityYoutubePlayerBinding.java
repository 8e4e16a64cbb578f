/*
 * Inflates activity_youtube_player and binds nine views into one immutable holder: eight children
 * found by id and container, which is the RelativeLayout root itself. bind walks the ids in a
 * fixed order and stops at the first absent one, throwing a NullPointerException whose message
 * carries that id's resource name, so a returned binding has every field set. Both inflate
 * overloads end in bind, and the one-argument form inflates without layout params from any parent.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

public final class ActivityYoutubePlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView artists;

  @NonNull
  public final ImageView backTop;

  @NonNull
  public final View band;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView fullScreen;

  @NonNull
  public final ImageView min;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleTemplate;

  private ActivityYoutubePlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView artists, @NonNull ImageView backTop, @NonNull View band,
      @NonNull RelativeLayout container, @NonNull ImageView fullScreen, @NonNull ImageView min,
      @NonNull FrameLayout playerContainer, @NonNull TextView title,
      @NonNull RelativeLayout titleTemplate) {
    this.rootView = rootView;
    this.artists = artists;
    this.backTop = backTop;
    this.band = band;
    this.container = container;
    this.fullScreen = fullScreen;
    this.min = min;
    this.playerContainer = playerContainer;
    this.title = title;
    this.titleTemplate = titleTemplate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYoutubePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYoutubePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns this layout's root rather than parent;
    // attaching, when asked, is done here by addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_youtube_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYoutubePlayerBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // The labeled block is a single exit for every lookup failure: break skips the constructor
    // call and falls through to the throw with id still set to the lookup that failed.
    missingId: {
      id = R.id.artists;
      TextView artists = ViewBindings.findChildViewById(rootView, id);
      if (artists == null) {
        break missingId;
      }

      id = R.id.back_top;
      ImageView backTop = ViewBindings.findChildViewById(rootView, id);
      if (backTop == null) {
        break missingId;
      }

      id = R.id.band;
      View band = ViewBindings.findChildViewById(rootView, id);
      if (band == null) {
        break missingId;
      }

      // container is the root view itself, not a child lookup, since findChildViewById searches
      // only below the view it is given; container and getRoot therefore return the same object,
      // and a root of another class throws ClassCastException here.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.full_screen;
      ImageView fullScreen = ViewBindings.findChildViewById(rootView, id);
      if (fullScreen == null) {
        break missingId;
      }

      id = R.id.min;
      ImageView min = ViewBindings.findChildViewById(rootView, id);
      if (min == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_template;
      RelativeLayout titleTemplate = ViewBindings.findChildViewById(rootView, id);
      if (titleTemplate == null) {
        break missingId;
      }

      // Reaching this return means all eight lookups found their views and the root cast has
      // already succeeded.
      return new ActivityYoutubePlayerBinding((RelativeLayout) rootView, artists, backTop, band,
          container, fullScreen, min, playerContainer, title, titleTemplate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
