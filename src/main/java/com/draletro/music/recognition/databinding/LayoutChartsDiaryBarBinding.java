/*
 * Binds layout_charts_diary_bar: a RelativeLayout root with a date TextView flanked by two
 * ImageViews, left and right. The inflate overloads share one path: inflate the layout, optionally
 * attach it to a parent, then call bind. bind checks the children date, left and right in that
 * order, so when several are absent, the exception names the earliest one.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

public final class LayoutChartsDiaryBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView left;

  @NonNull
  public final ImageView right;

  private LayoutChartsDiaryBarBinding(@NonNull RelativeLayout rootView, @NonNull TextView date,
      @NonNull ImageView left, @NonNull ImageView right) {
    this.rootView = rootView;
    this.date = date;
    this.left = left;
    this.right = right;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChartsDiaryBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent, so no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChartsDiaryBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params. A true attachToParent with a null parent
    // throws on addView.
    View root = inflater.inflate(R.layout.layout_charts_diary_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChartsDiaryBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The lookup order decides which id ends up in the error. If date is present and both left
      // and right are missing, left is reported.
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.left;
      ImageView left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.right;
      ImageView right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a RelativeLayout, matching the type
      // getRoot returns.
      return new LayoutChartsDiaryBarBinding((RelativeLayout) rootView, date, left, right);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message embeds the resource name of the id that failed, in the package:id/entry form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
