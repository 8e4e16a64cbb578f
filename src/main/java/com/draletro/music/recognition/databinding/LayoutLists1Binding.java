/*
 * Binds a LinearLayout root holding three CardViews and three count labels, each label next to a
 * card: liked, local and saved. The inflate overloads build the tree and call bind. bind resolves
 * the six children in pairs of card then count and throws with the first missing child's resource
 * name. The instance keeps the seven references in final fields for callers to read.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

public final class LayoutLists1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView liked;

  @NonNull
  public final TextView likedCount;

  @NonNull
  public final CardView local;

  @NonNull
  public final TextView localCount;

  @NonNull
  public final CardView saved;

  @NonNull
  public final TextView savedCount;

  private LayoutLists1Binding(@NonNull LinearLayout rootView, @NonNull CardView liked,
      @NonNull TextView likedCount, @NonNull CardView local, @NonNull TextView localCount,
      @NonNull CardView saved, @NonNull TextView savedCount) {
    this.rootView = rootView;
    this.liked = liked;
    this.likedCount = likedCount;
    this.local = local;
    this.localCount = localCount;
    this.saved = saved;
    this.savedCount = savedCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLists1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLists1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached with parent only for layout parameters. Attaching happens through addView,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_lists_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLists1Binding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Six lookups run in the order liked, liked_count, local, local_count, saved, saved_count. For
    // example, if all of liked, liked_count and local are found but local_count is not, id is
    // R.id.local_count at the break, and the saved pair is never checked.
    missingId: {
      id = R.id.liked;
      // Each card is typed as CardView. A view with this id of another class throws
      // ClassCastException on assignment rather than reaching the null check.
      CardView liked = ViewBindings.findChildViewById(rootView, id);
      if (liked == null) {
        break missingId;
      }

      id = R.id.liked_count;
      TextView likedCount = ViewBindings.findChildViewById(rootView, id);
      if (likedCount == null) {
        break missingId;
      }

      id = R.id.local;
      CardView local = ViewBindings.findChildViewById(rootView, id);
      if (local == null) {
        break missingId;
      }

      id = R.id.local_count;
      TextView localCount = ViewBindings.findChildViewById(rootView, id);
      if (localCount == null) {
        break missingId;
      }

      id = R.id.saved;
      CardView saved = ViewBindings.findChildViewById(rootView, id);
      if (saved == null) {
        break missingId;
      }

      id = R.id.saved_count;
      TextView savedCount = ViewBindings.findChildViewById(rootView, id);
      if (savedCount == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; all six children are non-null at this
      // point.
      return new LayoutLists1Binding((LinearLayout) rootView, liked, likedCount, local, localCount,
          saved, savedCount);
    }
    // The int id becomes its package:type/entry name so the message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
