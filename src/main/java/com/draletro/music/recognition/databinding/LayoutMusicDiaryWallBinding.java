/*
 * Binds the music diary wall: a ConstraintLayout root holding a FrameLayout and an
 * AutoPollRecyclerView, exposed as final public fields. inflate builds the tree and passes it to
 * bind, which finds the two children by id in that order. If either is absent it throws, so a
 * returned instance always has both.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.ui.widget.AutoPollRecyclerView;

public final class LayoutMusicDiaryWallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout wallLayout;

  @NonNull
  public final AutoPollRecyclerView wallRecyclerView;

  private LayoutMusicDiaryWallBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout wallLayout, @NonNull AutoPollRecyclerView wallRecyclerView) {
    this.rootView = rootView;
    this.wallLayout = wallLayout;
    this.wallRecyclerView = wallRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMusicDiaryWallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMusicDiaryWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply layout params while still
    // returning the inflated root itself; attaching is done below and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_music_diary_wall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMusicDiaryWallBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id is left at the lookup that failed; with wallLayout present and
    // wallRecyclerView absent, the message names wallRecyclerView.
    missingId: {
      id = R.id.wallLayout;
      FrameLayout wallLayout = ViewBindings.findChildViewById(rootView, id);
      if (wallLayout == null) {
        break missingId;
      }

      id = R.id.wallRecyclerView;
      AutoPollRecyclerView wallRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (wallRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a ConstraintLayout.
      return new LayoutMusicDiaryWallBinding((ConstraintLayout) rootView, wallLayout,
          wallRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
