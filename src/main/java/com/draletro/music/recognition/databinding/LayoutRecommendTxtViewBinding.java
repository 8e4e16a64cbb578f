/*
 * Binds the layout_recommend_txt_view layout, a LinearLayout root with a single TextView, to the
 * title field. Both inflate overloads end in bind. With only one child, bind skips the labeled
 * block and checks title directly.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

public final class LayoutRecommendTxtViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  private LayoutRecommendTxtViewBinding(@NonNull LinearLayout rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecommendTxtViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecommendTxtViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, then added to parent only on request, which then requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.layout_recommend_txt_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecommendTxtViewBinding bind(@NonNull View rootView) {
    // With a single required child, the lookup and the throw are inline. If title is absent, the
    // message ends in the title resource name.
    int id = R.id.title;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    if (title == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast only after title is found, so a missing title is reported before any
    // ClassCastException from a root that is not a LinearLayout.
    return new LayoutRecommendTxtViewBinding((LinearLayout) rootView, title);
  }
}
