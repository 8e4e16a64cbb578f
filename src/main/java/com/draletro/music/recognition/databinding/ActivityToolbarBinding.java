/*
 * Inflates the activity_toolbar layout and passes its root to bind, which looks up the toolbar and
 * viewGroup children by id and wraps them with the LinearLayout root in one immutable holder. Both
 * inflate overloads end in bind, so a layout that lacks either id fails with an exception naming
 * that id instead of returning a partial binding.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.draletro.music.recognition.R;

public final class ActivityToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final FrameLayout viewGroup;

  private ActivityToolbarBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar toolbar,
      @NonNull FrameLayout viewGroup) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.viewGroup = viewGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated root rather than parent, so bind
    // receives the LinearLayout it casts; parent still supplies layout params, and a true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToolbarBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Checks run in field order, and the first absent view ends the block, so with toolbar found
    // but viewGroup absent, id is left at R.id.viewGroup and the message names that id.
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewGroup;
      FrameLayout viewGroup = ViewBindings.findChildViewById(rootView, id);
      if (viewGroup == null) {
        break missingId;
      }

      return new ActivityToolbarBinding((LinearLayout) rootView, toolbar, viewGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
