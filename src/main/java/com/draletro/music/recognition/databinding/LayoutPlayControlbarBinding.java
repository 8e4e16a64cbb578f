/*
 * Binds the playback control bar: a LinearLayout root with five ImageViews in final public fields.
 * The inflate overloads build the view tree and delegate to bind. bind looks up each child by id
 * in the order mode, next, play, playlist, prev, and either returns a complete instance or throws
 * with the name of the first id not found.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

public final class LayoutPlayControlbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView mode;

  @NonNull
  public final ImageView next;

  @NonNull
  public final ImageView play;

  @NonNull
  public final ImageView playlist;

  @NonNull
  public final ImageView prev;

  private LayoutPlayControlbarBinding(@NonNull LinearLayout rootView, @NonNull ImageView mode,
      @NonNull ImageView next, @NonNull ImageView play, @NonNull ImageView playlist,
      @NonNull ImageView prev) {
    this.rootView = rootView;
    this.mode = mode;
    this.next = next;
    this.play = play;
    this.playlist = playlist;
    this.prev = prev;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayControlbarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root has no container layout params until the caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayControlbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as this layout's root rather than parent; the
    // explicit addView then attaches it and needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_play_controlbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayControlbarBinding bind(@NonNull View rootView) {
    // After a break, id still holds the failed lookup: with mode and next found and play missing,
    // the exception names play, and playlist and prev are never searched.
    int id;
    missingId: {
      id = R.id.mode;
      ImageView mode = ViewBindings.findChildViewById(rootView, id);
      if (mode == null) {
        break missingId;
      }

      id = R.id.next;
      ImageView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.playlist;
      ImageView playlist = ViewBindings.findChildViewById(rootView, id);
      if (playlist == null) {
        break missingId;
      }

      id = R.id.prev;
      ImageView prev = ViewBindings.findChildViewById(rootView, id);
      if (prev == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new LayoutPlayControlbarBinding((LinearLayout) rootView, mode, next, play, playlist,
          prev);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
