/*
 * Holds direct references to the player bar's views: a RelativeLayout root with two text views and
 * three image views. Both inflate overloads build the view tree and hand it to bind. bind looks up
 * each child by id in a fixed order and returns a filled instance, or throws naming the first id
 * it failed to find. Every field is final and set once, so an instance exists only when all five
 * children were found.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

public final class LayoutMainPlayerBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView artists;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView menu;

  @NonNull
  public final ImageView play;

  @NonNull
  public final TextView title;

  private LayoutMainPlayerBarBinding(@NonNull RelativeLayout rootView, @NonNull TextView artists,
      @NonNull ImageView image, @NonNull ImageView menu, @NonNull ImageView play,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.artists = artists;
    this.image = image;
    this.menu = menu;
    this.play = play;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainPlayerBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing, so the root has no container layout params
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainPlayerBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root rather than parent, and
    // parent still supplies layout params; the manual add below fails if attachToParent is true
    // and parent is null.
    View root = inflater.inflate(R.layout.layout_main_player_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainPlayerBarBinding bind(@NonNull View rootView) {
    // id always holds the lookup in progress, so after a break it names the missing view; e.g.
    // with artists found and image absent, the exception reports the image id.
    int id;
    missingId: {
      id = R.id.artists;
      TextView artists = ViewBindings.findChildViewById(rootView, id);
      if (artists == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a RelativeLayout.
      return new LayoutMainPlayerBarBinding((RelativeLayout) rootView, artists, image, menu, play,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
