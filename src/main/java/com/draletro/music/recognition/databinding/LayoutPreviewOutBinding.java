/*
 * Gives typed access to the layout_preview_out layout: a LinearLayout root and two FrameLayout
 * children, spotify and youtube. Both inflate overloads lead into bind. bind casts the root, looks
 * up the two children by id, and throws NullPointerException naming the first one not found.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

public final class LayoutPreviewOutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same view as rootView and getRoot().
   */
  @NonNull
  public final LinearLayout layoutOut;

  @NonNull
  public final FrameLayout spotify;

  @NonNull
  public final FrameLayout youtube;

  private LayoutPreviewOutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutOut,
      @NonNull FrameLayout spotify, @NonNull FrameLayout youtube) {
    this.rootView = rootView;
    this.layoutOut = layoutOut;
    this.spotify = spotify;
    this.youtube = youtube;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPreviewOutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so nothing is attached and the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPreviewOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_preview_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPreviewOutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Cast before any lookup and outside the id bookkeeping, so a root of another type throws
      // ClassCastException rather than the missing-view error.
      LinearLayout layoutOut = (LinearLayout) rootView;

      id = R.id.spotify;
      FrameLayout spotify = ViewBindings.findChildViewById(rootView, id);
      if (spotify == null) {
        break missingId;
      }

      // Only reached once spotify was found; if both views are absent, the message names spotify.
      id = R.id.youtube;
      FrameLayout youtube = ViewBindings.findChildViewById(rootView, id);
      if (youtube == null) {
        break missingId;
      }

      return new LayoutPreviewOutBinding((LinearLayout) rootView, layoutOut, spotify, youtube);
    }
    // Reached only via break, with id holding the one lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
