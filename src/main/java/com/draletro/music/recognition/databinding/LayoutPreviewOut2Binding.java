/*
 * Binds the layout_preview_out2 layout, a LinearLayout root holding four TextViews, to public
 * fields. inflate inflates the layout, attaches it if asked, and then hands it to bind. bind
 * resolves the children in order and throws NullPointerException naming the first id it cannot
 * find. layoutOut2 is the root itself, so getRoot() and layoutOut2 return the same view.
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

public final class LayoutPreviewOut2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView download2;

  /**
   * Alias of rootView, set from the same cast in bind.
   */
  @NonNull
  public final LinearLayout layoutOut2;

  @NonNull
  public final TextView ringstone2;

  @NonNull
  public final TextView spotify2;

  @NonNull
  public final TextView youtube2;

  private LayoutPreviewOut2Binding(@NonNull LinearLayout rootView, @NonNull TextView download2,
      @NonNull LinearLayout layoutOut2, @NonNull TextView ringstone2, @NonNull TextView spotify2,
      @NonNull TextView youtube2) {
    this.rootView = rootView;
    this.download2 = download2;
    this.layoutOut2 = layoutOut2;
    this.ringstone2 = ringstone2;
    this.spotify2 = spotify2;
    this.youtube2 = youtube2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPreviewOut2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPreviewOut2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the returned view is the inflated LinearLayout itself.
    // Attachment, when requested, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_preview_out2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPreviewOut2Binding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // Lookups run download2, ringstone2, spotify2, youtube2. If both spotify2 and youtube2 are
    // absent, the error names spotify2 because it is checked first.
    missingId: {
      id = R.id.download2;
      TextView download2 = ViewBindings.findChildViewById(rootView, id);
      if (download2 == null) {
        break missingId;
      }

      // Taken by cast because the root is not among the views findChildViewById searches. This
      // step needs no id and cannot trigger the missing-view error.
      LinearLayout layoutOut2 = (LinearLayout) rootView;

      id = R.id.ringstone2;
      TextView ringstone2 = ViewBindings.findChildViewById(rootView, id);
      if (ringstone2 == null) {
        break missingId;
      }

      id = R.id.spotify2;
      TextView spotify2 = ViewBindings.findChildViewById(rootView, id);
      if (spotify2 == null) {
        break missingId;
      }

      id = R.id.youtube2;
      TextView youtube2 = ViewBindings.findChildViewById(rootView, id);
      if (youtube2 == null) {
        break missingId;
      }

      // Every child passed here was checked non-null above; only the root cast can still fail.
      return new LayoutPreviewOut2Binding((LinearLayout) rootView, download2, layoutOut2,
          ringstone2, spotify2, youtube2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
