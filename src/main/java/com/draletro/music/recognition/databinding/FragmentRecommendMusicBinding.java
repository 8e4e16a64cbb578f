/*
 * Holds typed references to the views of the fragment_recommend_music layout: a FrameLayout root
 * with a Lottie animation view, a FrameLayout and a RecyclerView found by id beneath it. Both
 * inflate overloads end in bind, and bind can also be called directly on a view tree that already
 * exists. bind looks the children up in a fixed order and throws on the first one that is absent,
 * so any binding it returns has every field set.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.draletro.music.recognition.R;

public final class FragmentRecommendMusicBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView progressBar;

  @NonNull
  public final FrameLayout recommendTxt;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentRecommendMusicBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView progressBar, @NonNull FrameLayout recommendTxt,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recommendTxt = recommendTxt;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecommendMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecommendMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching so the inflater can build matching layout
    // params. Attaching is done separately, and only on request. With attachToParent true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.fragment_recommend_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecommendMusicBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.progressBar;
      LottieAnimationView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recommend_txt;
      FrameLayout recommendTxt = ViewBindings.findChildViewById(rootView, id);
      if (recommendTxt == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentRecommendMusicBinding((FrameLayout) rootView, progressBar, recommendTxt,
          recyclerView);
    }
    // Reached only through a break, so id is the first lookup that came back null. For example, if
    // recommend_txt were absent, the message would end in a name of the form
    // package:id/recommend_txt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
