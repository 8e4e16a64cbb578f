/*
 * Holds typed references to the layout_result_bg layout. It has a RelativeLayout root containing
 * two plain Views, an ImageView, a ConstraintLayout, a FrameLayout and an AutoPollRecyclerView.
 * Callers inflate the layout or bind an existing root. bind resolves six children in order and
 * throws NullPointerException naming the first one absent. It stores the root twice, as rootView
 * and as resultbg.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.ui.widget.AutoPollRecyclerView;

public final class LayoutResultBgBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * top and bottom are typed only as View, so a view of any class with those ids satisfies the
   * lookup.
   */
  @NonNull
  public final View bottom;

  @NonNull
  public final ConstraintLayout gridWallLayout;

  @NonNull
  public final ImageView image;

  /**
   * The root itself, also returned by getRoot().
   */
  @NonNull
  public final RelativeLayout resultbg;

  @NonNull
  public final View top;

  @NonNull
  public final FrameLayout wallLayout;

  /**
   * Declared with the custom AutoPollRecyclerView type; a view with this id of another class fails
   * with ClassCastException during bind.
   */
  @NonNull
  public final AutoPollRecyclerView wallRecyclerView;

  private LayoutResultBgBinding(@NonNull RelativeLayout rootView, @NonNull View bottom,
      @NonNull ConstraintLayout gridWallLayout, @NonNull ImageView image,
      @NonNull RelativeLayout resultbg, @NonNull View top, @NonNull FrameLayout wallLayout,
      @NonNull AutoPollRecyclerView wallRecyclerView) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.gridWallLayout = gridWallLayout;
    this.image = image;
    this.resultbg = resultbg;
    this.top = top;
    this.wallLayout = wallLayout;
    this.wallRecyclerView = wallRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutResultBgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutResultBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the RelativeLayout root. Attaching is a separate
    // addView that needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_result_bg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutResultBgBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // Lookup order is bottom, gridWallLayout, image, top, wallLayout, wallRecyclerView; the first
    // null among them decides the id in the error.
    missingId: {
      id = R.id.bottom;
      View bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.gridWallLayout;
      ConstraintLayout gridWallLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridWallLayout == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Obtained by cast, which throws ClassCastException if the layout root is not a
      // RelativeLayout; this step leaves id untouched.
      RelativeLayout resultbg = (RelativeLayout) rootView;

      id = R.id.top;
      View top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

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

      return new LayoutResultBgBinding((RelativeLayout) rootView, bottom, gridWallLayout, image,
          resultbg, top, wallLayout, wallRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
