/*
 * Binds the yesterday section of the music diary: a LinearLayout root containing a blur view, two
 * Lottie animation views, a FrameLayout, a LinearLayout and a RecyclerView, each held in a final
 * public field. Both inflate overloads delegate to bind, which checks six children by id in
 * declaration order. It stops at the first one missing and throws with its resource name, so a
 * returned instance has every field non-null.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.draletro.music.recognition.R;

import net.center.blurview.ShapeBlurView;

public final class LayoutMusicDiaryYesterdaysBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeBlurView blurview;

  @NonNull
  public final LottieAnimationView earphone;

  @NonNull
  public final LottieAnimationView lock;

  @NonNull
  public final FrameLayout lockLayout;

  @NonNull
  public final LinearLayout unlock;

  @NonNull
  public final RecyclerView yesterdayRecyclerView;

  private LayoutMusicDiaryYesterdaysBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeBlurView blurview, @NonNull LottieAnimationView earphone,
      @NonNull LottieAnimationView lock, @NonNull FrameLayout lockLayout,
      @NonNull LinearLayout unlock, @NonNull RecyclerView yesterdayRecyclerView) {
    this.rootView = rootView;
    this.blurview = blurview;
    this.earphone = earphone;
    this.lock = lock;
    this.lockLayout = lockLayout;
    this.unlock = unlock;
    this.yesterdayRecyclerView = yesterdayRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMusicDiaryYesterdaysBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates against no parent without attaching, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMusicDiaryYesterdaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies the root's layout params; attachToRoot stays false so the
    // inflater returns this layout and not parent, and the addView below throws if parent is null
    // while attachToParent is true.
    View root = inflater.inflate(R.layout.layout_music_diary_yesterdays, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMusicDiaryYesterdaysBinding bind(@NonNull View rootView) {
    // Each lookup overwrites id before its null check, so a break leaves id at the missing view;
    // with blurview, earphone and lock found and lockLayout absent, the message names lockLayout
    // and later ids are never searched.
    int id;
    missingId: {
      id = R.id.blurview;
      ShapeBlurView blurview = ViewBindings.findChildViewById(rootView, id);
      if (blurview == null) {
        break missingId;
      }

      id = R.id.earphone;
      LottieAnimationView earphone = ViewBindings.findChildViewById(rootView, id);
      if (earphone == null) {
        break missingId;
      }

      id = R.id.lock;
      LottieAnimationView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.lockLayout;
      FrameLayout lockLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockLayout == null) {
        break missingId;
      }

      id = R.id.unlock;
      LinearLayout unlock = ViewBindings.findChildViewById(rootView, id);
      if (unlock == null) {
        break missingId;
      }

      id = R.id.yesterdayRecyclerView;
      RecyclerView yesterdayRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (yesterdayRecyclerView == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the view passed in is not a LinearLayout.
      return new LayoutMusicDiaryYesterdaysBinding((LinearLayout) rootView, blurview, earphone,
          lock, lockLayout, unlock, yesterdayRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
