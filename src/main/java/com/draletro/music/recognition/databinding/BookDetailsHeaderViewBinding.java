/*
 * Inflates book_details_header_view and binds its listCount TextView together with the
 * LinearLayout root, which also serves as bookDetailsHeader, into an immutable holder; a layout
 * without listCount makes bind throw with that id's name.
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

public final class BookDetailsHeaderViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bookDetailsHeader;

  @NonNull
  public final TextView listCount;

  private BookDetailsHeaderViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bookDetailsHeader, @NonNull TextView listCount) {
    this.rootView = rootView;
    this.bookDetailsHeader = bookDetailsHeader;
    this.listCount = listCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailsHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailsHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout root only because attachToParent false is passed; addView then
    // attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.book_details_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailsHeaderViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // bookDetailsHeader is the root itself rather than a lookup, since findChildViewById never
      // matches the view it starts from; both it and getRoot return one object.
      LinearLayout bookDetailsHeader = (LinearLayout) rootView;

      id = R.id.listCount;
      TextView listCount = ViewBindings.findChildViewById(rootView, id);
      if (listCount == null) {
        break missingId;
      }

      return new BookDetailsHeaderViewBinding((LinearLayout) rootView, bookDetailsHeader, listCount);
    }
    // Only R.id.listCount can reach this point, as it is the single lookup that can break out of
    // the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
