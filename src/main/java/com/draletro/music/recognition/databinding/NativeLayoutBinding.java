/*
 * Wraps native_layout, whose FrameLayout root holds one required templateLayout view. inflate
 * builds a fresh copy, while bind works on a view already in a hierarchy, as
 * FragmentRecognitionBinding does for its included nativeLayout.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

/**
 * Holds the template area of native_layout, under a FrameLayout root.
 */
public final class NativeLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View templateLayout;

  private NativeLayoutBinding(@NonNull FrameLayout rootView, @NonNull View templateLayout) {
    this.rootView = rootView;
    this.templateLayout = templateLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; when attachToParent is true the root is added to parent
    // afterwards, so parent must not be null.
    View root = inflater.inflate(R.layout.native_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeLayoutBinding bind(@NonNull View rootView) {
    int id = R.id.templateLayout;
    View templateLayout = ViewBindings.findChildViewById(rootView, id);
    // A missing templateLayout stops binding with a NullPointerException that names its resource.
    if (templateLayout == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires rootView to be a FrameLayout.
    return new NativeLayoutBinding((FrameLayout) rootView, templateLayout);
  }
}
