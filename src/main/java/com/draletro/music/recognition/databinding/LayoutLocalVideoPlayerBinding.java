/*
 * Binds a video-player layout with a FrameLayout root to four children: a spinning ProgressBar, a
 * Material LinearProgressIndicator, a state ImageView and the SurfaceView. The inflate overloads
 * build the tree and delegate to bind, which resolves each child once. If a child is absent, bind
 * throws with that child's resource name. The resulting instance holds fixed references that
 * callers reach through its public fields.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.draletro.music.recognition.R;

public final class LayoutLocalVideoPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final ImageView state;

  @NonNull
  public final SurfaceView surfaceView;

  private LayoutLocalVideoPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar loading, @NonNull LinearProgressIndicator progressBar,
      @NonNull ImageView state, @NonNull SurfaceView surfaceView) {
    this.rootView = rootView;
    this.loading = loading;
    this.progressBar = progressBar;
    this.state = state;
    this.surfaceView = surfaceView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLocalVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLocalVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout parameters only. The view is attached by the explicit addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_local_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLocalVideoPlayerBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Children are looked up in the order loading, progressBar, state, surfaceView. If loading and
    // progressBar exist but state does not, id is R.id.state at the break and surfaceView is not
    // checked.
    missingId: {
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The progressBar id must be on a LinearProgressIndicator, not a plain ProgressBar, or this
      // assignment throws ClassCastException.
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.state;
      ImageView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      // surfaceView is the last lookup, so it is reported only when the other three were all
      // found.
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast.
      return new LayoutLocalVideoPlayerBinding((FrameLayout) rootView, loading, progressBar, state,
          surfaceView);
    }
    // The resource name of the first absent child becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
