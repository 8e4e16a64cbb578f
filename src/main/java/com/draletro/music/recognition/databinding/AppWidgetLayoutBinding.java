/*
 * Inflates app_widget_layout and binds nine child views found by id, plus the LinearLayout root,
 * into an immutable holder. Every public path ends in bind, which checks each id in a fixed order
 * and throws on the first one it cannot find, so callers receive either a binding whose fields are
 * all non-null or an exception naming the absent id.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

/**
 * The fields are final and set once by the private constructor, so a binding keeps the views found
 * when bind ran and does not follow later changes to the hierarchy.
 */
public final class AppWidgetLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView artists;

  @NonNull
  public final TextView audiocutter;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView recognize;

  @NonNull
  public final RelativeLayout recognizeItem;

  @NonNull
  public final LinearLayout searchItem;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView ttdownload;

  @NonNull
  public final TextView videorcognition;

  private AppWidgetLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView artists,
      @NonNull TextView audiocutter, @NonNull ImageView image, @NonNull ImageView recognize,
      @NonNull RelativeLayout recognizeItem, @NonNull LinearLayout searchItem,
      @NonNull TextView title, @NonNull TextView ttdownload, @NonNull TextView videorcognition) {
    this.rootView = rootView;
    this.artists = artists;
    this.audiocutter = audiocutter;
    this.image = image;
    this.recognize = recognize;
    this.recognizeItem = recognizeItem;
    this.searchItem = searchItem;
    this.title = title;
    this.ttdownload = ttdownload;
    this.videorcognition = videorcognition;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here means inflate returns the layout root, not parent, so bind gets the view
    // it casts to LinearLayout; a true attachToParent then calls addView and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.app_widget_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWidgetLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Nine lookups share this block and id is overwritten before each, so at a break it holds the
    // id whose view was null, for example R.id.ttdownload when that is the only absent view after
    // seven successful lookups.
    missingId: {
      id = R.id.artists;
      TextView artists = ViewBindings.findChildViewById(rootView, id);
      if (artists == null) {
        break missingId;
      }

      id = R.id.audiocutter;
      TextView audiocutter = ViewBindings.findChildViewById(rootView, id);
      if (audiocutter == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.recognize;
      ImageView recognize = ViewBindings.findChildViewById(rootView, id);
      if (recognize == null) {
        break missingId;
      }

      id = R.id.recognizeItem;
      RelativeLayout recognizeItem = ViewBindings.findChildViewById(rootView, id);
      if (recognizeItem == null) {
        break missingId;
      }

      id = R.id.searchItem;
      LinearLayout searchItem = ViewBindings.findChildViewById(rootView, id);
      if (searchItem == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.ttdownload;
      TextView ttdownload = ViewBindings.findChildViewById(rootView, id);
      if (ttdownload == null) {
        break missingId;
      }

      id = R.id.videorcognition;
      TextView videorcognition = ViewBindings.findChildViewById(rootView, id);
      if (videorcognition == null) {
        break missingId;
      }

      return new AppWidgetLayoutBinding((LinearLayout) rootView, artists, audiocutter, image,
          recognize, recognizeItem, searchItem, title, ttdownload, videorcognition);
    }
    // getResourceName resolves the int id to a package:id/name string for the message; execution
    // reaches this line only after a break, since a full match returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
