/*
 * Wraps the layout_recognize_preview layout: a FrameLayout root holding a Lottie animation button,
 * a RecyclerView, custom TitlePlayBar and TitleBar widgets, a MaterialToolbar, a share ImageView
 * and a plain View. Inflation always goes through bind, which fetches seven children by id in a
 * fixed sequence. bind throws NullPointerException for the first child absent. previewLayout is
 * the root itself, cast rather than looked up. After construction every field is final and
 * non-null.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.MaterialToolbar;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.ui.widget.TitleBar;
import com.draletro.music.recognition.ui.widget.TitlePlayBar;

public final class LayoutRecognizePreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView floatButton;

  /**
   * Typed only as View, so no subclass-specific API is available through this field.
   */
  @NonNull
  public final View floatMenuBackground;

  /**
   * The same object as rootView.
   */
  @NonNull
  public final FrameLayout previewLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView share;

  @NonNull
  public final TitlePlayBar titlePlayBar;

  @NonNull
  public final TitleBar titlebar;

  @NonNull
  public final MaterialToolbar toolbar;

  private LayoutRecognizePreviewBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView floatButton, @NonNull View floatMenuBackground,
      @NonNull FrameLayout previewLayout, @NonNull RecyclerView recyclerView,
      @NonNull ImageView share, @NonNull TitlePlayBar titlePlayBar, @NonNull TitleBar titlebar,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.floatButton = floatButton;
    this.floatMenuBackground = floatMenuBackground;
    this.previewLayout = previewLayout;
    this.recyclerView = recyclerView;
    this.share = share;
    this.titlePlayBar = titlePlayBar;
    this.titlebar = titlebar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecognizePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes are not turned into LayoutParams and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecognizePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching is requested, so the returned view is the FrameLayout
    // root that bind casts. A given parent still shapes its LayoutParams.
    View root = inflater.inflate(R.layout.layout_recognize_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecognizePreviewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // Each assignment to id comes before its lookup, so a failed lookup breaks out with id still
    // pointing at that view. For example, if toolbar is missing and everything else is present,
    // six lookups succeed and the message names toolbar.
    missingId: {
      id = R.id.floatButton;
      LottieAnimationView floatButton = ViewBindings.findChildViewById(rootView, id);
      if (floatButton == null) {
        break missingId;
      }

      id = R.id.floatMenuBackground;
      View floatMenuBackground = ViewBindings.findChildViewById(rootView, id);
      if (floatMenuBackground == null) {
        break missingId;
      }

      // Needs no lookup, so it sits between the checks without touching id.
      FrameLayout previewLayout = (FrameLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.share;
      ImageView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.titlePlayBar;
      TitlePlayBar titlePlayBar = ViewBindings.findChildViewById(rootView, id);
      if (titlePlayBar == null) {
        break missingId;
      }

      id = R.id.titlebar;
      TitleBar titlebar = ViewBindings.findChildViewById(rootView, id);
      if (titlebar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new LayoutRecognizePreviewBinding((FrameLayout) rootView, floatButton,
          floatMenuBackground, previewLayout, recyclerView, share, titlePlayBar, titlebar, toolbar);
    }
    // Reached only via break; the resource name has the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
