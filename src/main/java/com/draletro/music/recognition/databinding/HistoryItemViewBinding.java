/*
 * Binds the history_item_view layout, whose LinearLayout root holds a single TextView looked up by
 * id. inflate builds the view tree and hands it to bind, which either returns a binding with both
 * references set or throws naming the missing child.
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

public final class HistoryItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txt;

  private HistoryItemViewBinding(@NonNull LinearLayout rootView, @NonNull TextView txt) {
    this.rootView = rootView;
    this.txt = txt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, so the root is neither attached nor given a container's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.history_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryItemViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.txt;
      // The only lookup, so on failure id can only be R.id.txt.
      TextView txt = ViewBindings.findChildViewById(rootView, id);
      if (txt == null) {
        break missingId;
      }

      // Requires the passed root to be a LinearLayout, since getRoot is typed to return one.
      return new HistoryItemViewBinding((LinearLayout) rootView, txt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name gives the message a readable identifier instead of a raw integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
