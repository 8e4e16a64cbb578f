/*
 * Binds layout_cutter_ban: a LinearLayout root holding a CutterClippingView, a duration TextView,
 * and a LeftTrimView and a RightTrimView from the app's ui.widget package. The inflate overloads
 * inflate the layout, optionally attach it to a parent, and call bind. bind checks the four
 * children in order and either builds the binding or throws naming the first missing id. Inflating
 * this layout also constructs the three custom views, so their constructors run during inflate.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.ui.widget.CutterClippingView;
import com.draletro.music.recognition.ui.widget.LeftTrimView;
import com.draletro.music.recognition.ui.widget.RightTrimView;

public final class LayoutCutterBanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's own CutterClippingView, so its custom methods are reachable through this
   * field without casting.
   */
  @NonNull
  public final CutterClippingView clippingView;

  @NonNull
  public final TextView duration;

  @NonNull
  public final LeftTrimView leftTrimView;

  /**
   * The right-hand counterpart of leftTrimView. The two are separate view classes, not two
   * instances of one class.
   */
  @NonNull
  public final RightTrimView rightTrimView;

  private LayoutCutterBanBinding(@NonNull LinearLayout rootView,
      @NonNull CutterClippingView clippingView, @NonNull TextView duration,
      @NonNull LeftTrimView leftTrimView, @NonNull RightTrimView rightTrimView) {
    this.rootView = rootView;
    this.clippingView = clippingView;
    this.duration = duration;
    this.leftTrimView = leftTrimView;
    this.rightTrimView = rightTrimView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCutterBanBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCutterBanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params; it is attached to only when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_cutter_ban, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCutterBanBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.clippingView;
      // The custom type is checked at this assignment. A view with this id but of another class
      // throws ClassCastException instead of reaching the missing-view path.
      CutterClippingView clippingView = ViewBindings.findChildViewById(rootView, id);
      if (clippingView == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      // The order clippingView, duration, leftTrimView, rightTrimView decides which id is
      // reported. For example, if both trim views were absent, leftTrimView would be named.
      id = R.id.leftTrimView;
      LeftTrimView leftTrimView = ViewBindings.findChildViewById(rootView, id);
      if (leftTrimView == null) {
        break missingId;
      }

      id = R.id.rightTrimView;
      RightTrimView rightTrimView = ViewBindings.findChildViewById(rootView, id);
      if (rightTrimView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout at the top of the layout, matching getRoot's return type.
      return new LayoutCutterBanBinding((LinearLayout) rootView, clippingView, duration,
          leftTrimView, rightTrimView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name of the failing id is added to the message in the package:id/entry form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
