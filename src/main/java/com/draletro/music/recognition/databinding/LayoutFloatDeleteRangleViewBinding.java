/*
 * Binds a floating layout with a FrameLayout root to its two FrameLayout and two ImageView
 * children. Inflation passes the new tree to bind, which resolves every child once and throws with
 * the missing id's name when any lookup fails. Callers then use the public fields directly.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

public final class LayoutFloatDeleteRangleViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout deleteMain;

  @NonNull
  public final ImageView floatBall;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout main;

  private LayoutFloatDeleteRangleViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout deleteMain, @NonNull ImageView floatBall, @NonNull ImageView icon,
      @NonNull FrameLayout main) {
    this.rootView = rootView;
    this.deleteMain = deleteMain;
    this.floatBall = floatBall;
    this.icon = icon;
    this.main = main;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFloatDeleteRangleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFloatDeleteRangleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters here; the view is added by hand below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_float_delete_rangle_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFloatDeleteRangleViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Children are checked in the order deleteMain, floatBall, icon, main. If the first two exist
    // but icon does not, the break leaves id at R.id.icon, and that name is reported.
    missingId: {
      id = R.id.deleteMain;
      FrameLayout deleteMain = ViewBindings.findChildViewById(rootView, id);
      if (deleteMain == null) {
        break missingId;
      }

      id = R.id.floatBall;
      ImageView floatBall = ViewBindings.findChildViewById(rootView, id);
      if (floatBall == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.main;
      // main is found among the root's descendants, so it is a different FrameLayout from the one
      // getRoot returns.
      FrameLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      // The root itself must be a FrameLayout for this cast to succeed.
      return new LayoutFloatDeleteRangleViewBinding((FrameLayout) rootView, deleteMain, floatBall,
          icon, main);
    }
    // The id left by the break becomes a readable resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
