/*
 * Holds typed references to the views of the layout_preview_header layout, whose root is a
 * PreviewPlayBar. Callers either inflate the layout through one of the two inflate methods or pass
 * an already inflated root to bind. Both paths end in bind, which looks up each required child by
 * id and throws on the first one absent; otherwise it passes every view to the private
 * constructor. The fields never change after construction, and previewPlayBar is the same object
 * as the root.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.ui.widget.PreviewPlayBar;

public final class LayoutPreviewHeaderBinding implements ViewBinding {
  @NonNull
  private final PreviewPlayBar rootView;

  @NonNull
  public final TextView artists;

  @NonNull
  public final CardView handle;

  @NonNull
  public final ImageView play;

  @NonNull
  public final FrameLayout playButton;

  /**
   * This is the same instance as rootView, because bind casts the root into this field rather than
   * searching for a child.
   */
  @NonNull
  public final PreviewPlayBar previewPlayBar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  private LayoutPreviewHeaderBinding(@NonNull PreviewPlayBar rootView, @NonNull TextView artists,
      @NonNull CardView handle, @NonNull ImageView play, @NonNull FrameLayout playButton,
      @NonNull PreviewPlayBar previewPlayBar, @NonNull ProgressBar progressBar,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull TextView time,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.artists = artists;
    this.handle = handle;
    this.play = play;
    this.playButton = playButton;
    this.previewPlayBar = previewPlayBar;
    this.progressBar = progressBar;
    this.progressIndicator = progressIndicator;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public PreviewPlayBar getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPreviewHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPreviewHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand afterward, so the returned view
    // is the layout's own root, which bind needs to cast; a given parent still supplies its
    // LayoutParams.
    View root = inflater.inflate(R.layout.layout_preview_header, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPreviewHeaderBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // Each step stores its id before searching, so a break leaves id holding exactly the view that
    // was not found. Lookups run in this order, so when several views are absent only the first
    // one checked is reported.
    missingId: {
      id = R.id.artists;
      TextView artists = ViewBindings.findChildViewById(rootView, id);
      if (artists == null) {
        break missingId;
      }

      id = R.id.handle;
      CardView handle = ViewBindings.findChildViewById(rootView, id);
      if (handle == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.playButton;
      FrameLayout playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      // The root is cast, not searched for, because findChildViewById looks only below rootView. A
      // root that is not a PreviewPlayBar fails here with ClassCastException.
      PreviewPlayBar previewPlayBar = (PreviewPlayBar) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LayoutPreviewHeaderBinding((PreviewPlayBar) rootView, artists, handle, play,
          playButton, previewPlayBar, progressBar, progressIndicator, time, title);
    }
    // Reached only through a break. getResourceName yields a name of the form package:id/entry, so
    // a missing title gives a message ending in :id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
