/*
 * Binds a FrameLayout root to its single time TextView. The inflate overloads build the tree and
 * pass it to bind, which throws with the id's resource name if that child is absent.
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

public final class LayoutFloatingTimeEndsButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView time;

  private LayoutFloatingTimeEndsButtonBinding(@NonNull FrameLayout rootView,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.time = time;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFloatingTimeEndsButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFloatingTimeEndsButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand, so passing attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_floating_time_ends_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFloatingTimeEndsButtonBinding bind(@NonNull View rootView) {
    // With only one child there is no labeled block. The lookup result is checked directly, and
    // the id is converted to a name only when it fails.
    int id = R.id.time;
    TextView time = ViewBindings.findChildViewById(rootView, id);
    if (time == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a FrameLayout, or this cast throws ClassCastException.
    return new LayoutFloatingTimeEndsButtonBinding((FrameLayout) rootView, time);
  }
}
