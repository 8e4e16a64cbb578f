/*
 * Binds the main floating panel, a LinearLayout root holding three images, two text labels, a
 * nested LinearLayout, a Lottie animation view and a button. The inflate overloads build the tree
 * and delegate to bind, which finds each of the eight children once. If any child is absent, bind
 * throws with that child's resource name. Otherwise it stores all eight children plus the root in
 * final fields, so the references stay fixed for the instance's life.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.draletro.music.recognition.R;

public final class LayoutFloatMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView home;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final ImageView min;

  @NonNull
  public final TextView progress;

  @NonNull
  public final LottieAnimationView progressBar;

  @NonNull
  public final Button start;

  @NonNull
  public final TextView state;

  private LayoutFloatMainBinding(@NonNull LinearLayout rootView, @NonNull ImageView home,
      @NonNull ImageView icon, @NonNull LinearLayout main, @NonNull ImageView min,
      @NonNull TextView progress, @NonNull LottieAnimationView progressBar, @NonNull Button start,
      @NonNull TextView state) {
    this.rootView = rootView;
    this.home = home;
    this.icon = icon;
    this.main = main;
    this.min = min;
    this.progress = progress;
    this.progressBar = progressBar;
    this.start = start;
    this.state = state;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFloatMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFloatMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps parent only as a source of layout parameters. The explicit
    // addView below does the attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_float_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFloatMainBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Eight lookups run in a fixed order, home through state, and the first failure stops the
    // rest. For example, with home, icon, main, min and progress present but progressBar absent,
    // id holds R.id.progressBar when control leaves the block, and the message names that view.
    missingId: {
      id = R.id.home;
      ImageView home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.main;
      // This main is a LinearLayout found below the root, not the root itself.
      LinearLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.min;
      ImageView min = ViewBindings.findChildViewById(rootView, id);
      if (min == null) {
        break missingId;
      }

      id = R.id.progress;
      TextView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The view carrying this id must be a LottieAnimationView or a subclass. If it is not, the
      // assignment throws ClassCastException rather than taking the null branch.
      LottieAnimationView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.start;
      Button start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.state;
      TextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. Every child field is non-null by this point.
      return new LayoutFloatMainBinding((LinearLayout) rootView, home, icon, main, min, progress,
          progressBar, start, state);
    }
    // Only a failed lookup reaches this code, with id naming the first absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
