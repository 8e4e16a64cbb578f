/*
 * Binds the layout_recognize_result layout, rooted at a FrameLayout, to ten public fields. These
 * cover text for title, artists, album, release date and a count, a start control with a ShakeView
 * icon and label, and a MaterialToolbar. inflate creates the tree and optionally attaches it
 * before handing it to bind. bind resolves nine children in order and throws for the first one
 * missing, and resultLayout mirrors the root.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.ui.widget.ShakeView;

public final class LayoutRecognizeResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView album;

  @NonNull
  public final TextView artists;

  /**
   * Bound from R.id.recognition_count, the one snake_case id among this layout's lookups.
   */
  @NonNull
  public final TextView recognitionCount;

  @NonNull
  public final TextView releaseDate;

  /**
   * Alias of rootView, taken by cast in bind.
   */
  @NonNull
  public final FrameLayout resultLayout;

  @NonNull
  public final LinearLayout start;

  /**
   * Declared as the custom ShakeView. findChildViewById's generic result is assigned to this type,
   * so a view with this id of another class fails with ClassCastException in bind.
   */
  @NonNull
  public final ShakeView startIcon;

  @NonNull
  public final TextView startLabel;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  private LayoutRecognizeResultBinding(@NonNull FrameLayout rootView, @NonNull TextView album,
      @NonNull TextView artists, @NonNull TextView recognitionCount, @NonNull TextView releaseDate,
      @NonNull FrameLayout resultLayout, @NonNull LinearLayout start, @NonNull ShakeView startIcon,
      @NonNull TextView startLabel, @NonNull TextView title, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.album = album;
    this.artists = artists;
    this.recognitionCount = recognitionCount;
    this.releaseDate = releaseDate;
    this.resultLayout = resultLayout;
    this.start = start;
    this.startIcon = startIcon;
    this.startLabel = startLabel;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecognizeResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecognizeResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so the call returns the inflated FrameLayout, not parent.
    // The addView below then does the attaching and requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_recognize_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecognizeResultBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // Nine lookups and one cast. The first failed lookup leaves its id in id and jumps to the
    // throw; for example, if start and title are both missing, start is reported.
    missingId: {
      id = R.id.album;
      TextView album = ViewBindings.findChildViewById(rootView, id);
      if (album == null) {
        break missingId;
      }

      id = R.id.artists;
      TextView artists = ViewBindings.findChildViewById(rootView, id);
      if (artists == null) {
        break missingId;
      }

      id = R.id.recognition_count;
      TextView recognitionCount = ViewBindings.findChildViewById(rootView, id);
      if (recognitionCount == null) {
        break missingId;
      }

      id = R.id.releaseDate;
      TextView releaseDate = ViewBindings.findChildViewById(rootView, id);
      if (releaseDate == null) {
        break missingId;
      }

      // The root is cast rather than searched because findChildViewById does not match rootView
      // itself.
      FrameLayout resultLayout = (FrameLayout) rootView;

      id = R.id.start;
      LinearLayout start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.startIcon;
      ShakeView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = R.id.startLabel;
      TextView startLabel = ViewBindings.findChildViewById(rootView, id);
      if (startLabel == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order, since several arguments are
      // TextViews and a swap would still compile.
      return new LayoutRecognizeResultBinding((FrameLayout) rootView, album, artists,
          recognitionCount, releaseDate, resultLayout, start, startIcon, startLabel, title, toolbar
          );
    }
    // Reached only through a break. getResourceName turns the int id into a readable
    // package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
