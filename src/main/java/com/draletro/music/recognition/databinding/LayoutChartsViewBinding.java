/*
 * Binds layout_charts_view: a FrameLayout root holding seven label TextViews, three TextViews
 * named max, middle and min, and seven FrameLayouts. The fields come in numbered groups of seven,
 * so code that treats them as a row indexes them by hand. inflate creates the view tree and passes
 * it to bind. bind resolves all seventeen children in a fixed order: labels, then max, middle and
 * min, then the frames. It stops at the first missing child, so a returned binding has all
 * seventeen set.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

public final class LayoutChartsViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * First of seven TextViews lable1 to lable7, bound to ids of the same spelling. The field names
   * follow the layout ids, so renaming one here alone breaks the R.id reference in bind.
   */
  @NonNull
  public final TextView lable1;

  @NonNull
  public final TextView lable2;

  @NonNull
  public final TextView lable3;

  @NonNull
  public final TextView lable4;

  @NonNull
  public final TextView lable5;

  @NonNull
  public final TextView lable6;

  @NonNull
  public final TextView lable7;

  /**
   * The max, middle and min TextViews are bound separately from the numbered labels and are looked
   * up after lable7.
   */
  @NonNull
  public final TextView max;

  @NonNull
  public final TextView middle;

  @NonNull
  public final TextView min;

  /**
   * First of seven FrameLayouts view1 to view7, the last group resolved in bind.
   */
  @NonNull
  public final FrameLayout view1;

  @NonNull
  public final FrameLayout view2;

  @NonNull
  public final FrameLayout view3;

  @NonNull
  public final FrameLayout view4;

  @NonNull
  public final FrameLayout view5;

  @NonNull
  public final FrameLayout view6;

  @NonNull
  public final FrameLayout view7;

  /**
   * Arguments are positional, so the call in bind must list them in exactly this order. Swapping
   * two same-typed arguments, such as lable3 and lable4, would still compile but bind the wrong
   * views.
   */
  private LayoutChartsViewBinding(@NonNull FrameLayout rootView, @NonNull TextView lable1,
      @NonNull TextView lable2, @NonNull TextView lable3, @NonNull TextView lable4,
      @NonNull TextView lable5, @NonNull TextView lable6, @NonNull TextView lable7,
      @NonNull TextView max, @NonNull TextView middle, @NonNull TextView min,
      @NonNull FrameLayout view1, @NonNull FrameLayout view2, @NonNull FrameLayout view3,
      @NonNull FrameLayout view4, @NonNull FrameLayout view5, @NonNull FrameLayout view6,
      @NonNull FrameLayout view7) {
    this.rootView = rootView;
    this.lable1 = lable1;
    this.lable2 = lable2;
    this.lable3 = lable3;
    this.lable4 = lable4;
    this.lable5 = lable5;
    this.lable6 = lable6;
    this.lable7 = lable7;
    this.max = max;
    this.middle = middle;
    this.min = min;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
    this.view6 = view6;
    this.view7 = view7;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChartsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChartsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes only layout params here; it is not attached to unless attachToParent
    // is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_charts_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChartsViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.lable1;
      // Each of the seventeen lookups overwrites id before searching. If, say, lable1 to lable7
      // and max are found but middle is not, id holds R.id.middle when the block is left.
      TextView lable1 = ViewBindings.findChildViewById(rootView, id);
      if (lable1 == null) {
        break missingId;
      }

      id = R.id.lable2;
      TextView lable2 = ViewBindings.findChildViewById(rootView, id);
      if (lable2 == null) {
        break missingId;
      }

      id = R.id.lable3;
      TextView lable3 = ViewBindings.findChildViewById(rootView, id);
      if (lable3 == null) {
        break missingId;
      }

      id = R.id.lable4;
      TextView lable4 = ViewBindings.findChildViewById(rootView, id);
      if (lable4 == null) {
        break missingId;
      }

      id = R.id.lable5;
      TextView lable5 = ViewBindings.findChildViewById(rootView, id);
      if (lable5 == null) {
        break missingId;
      }

      id = R.id.lable6;
      TextView lable6 = ViewBindings.findChildViewById(rootView, id);
      if (lable6 == null) {
        break missingId;
      }

      id = R.id.lable7;
      TextView lable7 = ViewBindings.findChildViewById(rootView, id);
      if (lable7 == null) {
        break missingId;
      }

      id = R.id.max;
      // The local names max and min are ordinary variables here; they do not refer to Math
      // methods.
      TextView max = ViewBindings.findChildViewById(rootView, id);
      if (max == null) {
        break missingId;
      }

      id = R.id.middle;
      TextView middle = ViewBindings.findChildViewById(rootView, id);
      if (middle == null) {
        break missingId;
      }

      id = R.id.min;
      TextView min = ViewBindings.findChildViewById(rootView, id);
      if (min == null) {
        break missingId;
      }

      id = R.id.view1;
      // From here the expected type is FrameLayout. A matching id on another view type throws
      // ClassCastException at the assignment, not the missing-view exception.
      FrameLayout view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      FrameLayout view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      FrameLayout view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      FrameLayout view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      id = R.id.view5;
      FrameLayout view5 = ViewBindings.findChildViewById(rootView, id);
      if (view5 == null) {
        break missingId;
      }

      id = R.id.view6;
      FrameLayout view6 = ViewBindings.findChildViewById(rootView, id);
      if (view6 == null) {
        break missingId;
      }

      id = R.id.view7;
      FrameLayout view7 = ViewBindings.findChildViewById(rootView, id);
      if (view7 == null) {
        break missingId;
      }

      // The order must match the constructor: root, the seven labels, max, middle, min, then the
      // seven frames.
      return new LayoutChartsViewBinding((FrameLayout) rootView, lable1, lable2, lable3, lable4,
          lable5, lable6, lable7, max, middle, min, view1, view2, view3, view4, view5, view6,
          view7);
    }
    // Reached only by a break, so id is the earliest child in lookup order that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
