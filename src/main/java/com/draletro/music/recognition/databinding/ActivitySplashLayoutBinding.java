/*
 * Wraps the splash layout's root RelativeLayout and its two LottieAnimationView children, icon and
 * loading. Either inflate overload loads the layout and hands the root to bind. bind finds each
 * child by id and either returns a fully populated binding or throws, so no field is ever null.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.draletro.music.recognition.R;

public final class ActivitySplashLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView icon;

  @NonNull
  public final LottieAnimationView loading;

  private ActivitySplashLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView icon, @NonNull LottieAnimationView loading) {
    this.rootView = rootView;
    this.icon = icon;
    this.loading = loading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done by hand below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_splash_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.icon;
      LottieAnimationView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.loading;
      LottieAnimationView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root class throws
      // ClassCastException here.
      return new ActivitySplashLayoutBinding((RelativeLayout) rootView, icon, loading);
    }
    // id still holds the last id tried, so if icon is found but loading is not, the message names
    // loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
