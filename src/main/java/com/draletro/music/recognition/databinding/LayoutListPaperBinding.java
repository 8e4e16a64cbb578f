/*
 * Binds a LinearLayout root to a TabLayout and a ViewPager found below it. The root is also
 * exposed as searchResults. The inflate overloads build the tree and delegate to bind, which
 * searches for the two children and throws with the missing one's resource name.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.draletro.music.recognition.R;

public final class LayoutListPaperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout searchResults;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final ViewPager viewpaper;

  private LayoutListPaperBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout searchResults, @NonNull TabLayout tablayout,
      @NonNull ViewPager viewpaper) {
    this.rootView = rootView;
    this.searchResults = searchResults;
    this.tablayout = tablayout;
    this.viewpaper = viewpaper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListPaperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListPaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. The addView below attaches the view, which fails if
    // attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.layout_list_paper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListPaperBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // searchResults is the root itself, so it is not searched for or null-checked. This cast
      // throws ClassCastException for a non-LinearLayout root before any child lookup runs.
      LinearLayout searchResults = (LinearLayout) rootView;

      // tablayout is checked before viewpaper, so if both are absent only tablayout is named.
      id = R.id.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.viewpaper;
      ViewPager viewpaper = ViewBindings.findChildViewById(rootView, id);
      if (viewpaper == null) {
        break missingId;
      }

      // searchResults and getRoot refer to the same LinearLayout.
      return new LayoutListPaperBinding((LinearLayout) rootView, searchResults, tablayout,
          viewpaper);
    }
    // The id set just before the failed lookup becomes the name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
