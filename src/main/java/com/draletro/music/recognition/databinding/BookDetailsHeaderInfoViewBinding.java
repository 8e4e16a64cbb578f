/*
 * Inflates book_details_header_info_view and binds three children found by id, plus
 * bookDetailsHeader, which is the LinearLayout root itself, into an immutable holder. An absent
 * child id ends bind with an exception naming it, so every returned field is non-null.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.ui.widget.BookLikeView;

public final class BookDetailsHeaderInfoViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bookDetailsHeader;

  @NonNull
  public final ImageView image;

  @NonNull
  public final BookLikeView liked;

  @NonNull
  public final TextView title;

  private BookDetailsHeaderInfoViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bookDetailsHeader, @NonNull ImageView image,
      @NonNull BookLikeView liked, @NonNull TextView title) {
    this.rootView = rootView;
    this.bookDetailsHeader = bookDetailsHeader;
    this.image = image;
    this.liked = liked;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailsHeaderInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailsHeaderInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the header root rather than parent; bind needs
    // that root, and attaching afterwards through addView requires parent to be non-null.
    View root = inflater.inflate(R.layout.book_details_header_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailsHeaderInfoViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // The root is cast before any lookup because findChildViewById searches only below the given
      // view and could not return the root; bookDetailsHeader and getRoot are the same object, and
      // a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout bookDetailsHeader = (LinearLayout) rootView;

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // liked is typed as the app's BookLikeView; a view with this id of another class fails the
      // cast with ClassCastException instead of reaching the missing-view path.
      id = R.id.liked;
      BookLikeView liked = ViewBindings.findChildViewById(rootView, id);
      if (liked == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new BookDetailsHeaderInfoViewBinding((LinearLayout) rootView, bookDetailsHeader, image,
          liked, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
