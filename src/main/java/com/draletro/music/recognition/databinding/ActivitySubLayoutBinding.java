/*
 * Holds direct references to 18 views of the activity_sub_layout layout and its root FrameLayout,
 * including a SubVideoPayer and a GradientTextView. inflate loads the layout and passes its root
 * to bind. bind finds each view by id in alphabetical order of resource name and either builds the
 * immutable binding or throws, naming the first id it could not find.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.MaterialToolbar;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.ui.widget.SubVideoPayer;
import com.galvarix.gradient.GradientTextView;

public final class ActivitySubLayoutBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so this is only ever that class or a subclass.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView des;

  /**
   * Typed as GradientTextView, so the view with id gradientTextView must be that class; a plain
   * TextView there throws ClassCastException in bind.
   */
  @NonNull
  public final GradientTextView gradientTextView;

  @NonNull
  public final TextView howTrial;

  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final FrameLayout layout2;

  @NonNull
  public final LinearLayout layout3;

  @NonNull
  public final View line;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView start;

  /**
   * A LinearLayout here, unlike the FrameLayout startbutton of activity_sub_layout5; code shared
   * between the two screens cannot treat these fields as one type.
   */
  @NonNull
  public final LinearLayout startbutton;

  @NonNull
  public final TextView state;

  @NonNull
  public final ImageView subImage;

  /**
   * subplayer is looked up like any other view; binding does not start or configure it.
   */
  @NonNull
  public final SubVideoPayer subplayer;

  @NonNull
  public final TextView termsPrivacy;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView trylimited;

  /**
   * Only bind calls this, after all 18 lookups succeeded; the argument order must stay in step
   * with the constructor call in bind.
   */
  private ActivitySubLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView des,
      @NonNull GradientTextView gradientTextView, @NonNull TextView howTrial,
      @NonNull LinearLayout layout1, @NonNull FrameLayout layout2, @NonNull LinearLayout layout3,
      @NonNull View line, @NonNull LottieAnimationView lottieView,
      @NonNull RelativeLayout mainLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView start, @NonNull LinearLayout startbutton, @NonNull TextView state,
      @NonNull ImageView subImage, @NonNull SubVideoPayer subplayer,
      @NonNull TextView termsPrivacy, @NonNull MaterialToolbar toolbar,
      @NonNull TextView trylimited) {
    this.rootView = rootView;
    this.des = des;
    this.gradientTextView = gradientTextView;
    this.howTrial = howTrial;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.layout3 = layout3;
    this.line = line;
    this.lottieView = lottieView;
    this.mainLayout = mainLayout;
    this.recyclerView = recyclerView;
    this.start = start;
    this.startbutton = startbutton;
    this.state = state;
    this.subImage = subImage;
    this.subplayer = subplayer;
    this.termsPrivacy = termsPrivacy;
    this.toolbar = toolbar;
    this.trylimited = trylimited;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives root layout params from parent without
    // attaching it, so root stays the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_sub_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; the view is added before bind, so
      // it stays attached even if bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out and is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block; only a full pass reaches the return.
    missingId: {
      id = R.id.des;
      TextView des = ViewBindings.findChildViewById(rootView, id);
      if (des == null) {
        break missingId;
      }

      id = R.id.gradientTextView;
      // A view of another class under this id fails with ClassCastException at the assignment, not
      // by breaking out.
      GradientTextView gradientTextView = ViewBindings.findChildViewById(rootView, id);
      if (gradientTextView == null) {
        break missingId;
      }

      id = R.id.how_trial;
      TextView howTrial = ViewBindings.findChildViewById(rootView, id);
      if (howTrial == null) {
        break missingId;
      }

      id = R.id.layout1;
      LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layout2;
      FrameLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.layout3;
      LinearLayout layout3 = ViewBindings.findChildViewById(rootView, id);
      if (layout3 == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.lottieView;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.start;
      TextView start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.startbutton;
      LinearLayout startbutton = ViewBindings.findChildViewById(rootView, id);
      if (startbutton == null) {
        break missingId;
      }

      id = R.id.state;
      TextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.sub_image;
      ImageView subImage = ViewBindings.findChildViewById(rootView, id);
      if (subImage == null) {
        break missingId;
      }

      id = R.id.subplayer;
      // The view must be SubVideoPayer or a subclass of it for the cast to succeed.
      SubVideoPayer subplayer = ViewBindings.findChildViewById(rootView, id);
      if (subplayer == null) {
        break missingId;
      }

      id = R.id.terms_privacy;
      TextView termsPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (termsPrivacy == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.trylimited;
      TextView trylimited = ViewBindings.findChildViewById(rootView, id);
      if (trylimited == null) {
        break missingId;
      }

      // The root is not looked up by id; this cast is its only check.
      return new ActivitySubLayoutBinding((FrameLayout) rootView, des, gradientTextView, howTrial,
          layout1, layout2, layout3, line, lottieView, mainLayout, recyclerView, start, startbutton,
          state, subImage, subplayer, termsPrivacy, toolbar, trylimited);
    }
    // id is still the id of the failed lookup; e.g. with subplayer missing, lookups des through
    // sub_image passed, and the message names subplayer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
