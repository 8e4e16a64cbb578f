/*
 * Inflates the app_widget_layout_4x1 layout and wraps six child views found by id, together with
 * its LinearLayout root, in an immutable holder. Lookups run in a fixed order inside one labeled
 * block; the first absent id stops them and leads to a NullPointerException carrying that id's
 * resource name, so a binding that is returned has no null field.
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

public final class AppWidgetLayout4x1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView artists;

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

  private AppWidgetLayout4x1Binding(@NonNull LinearLayout rootView, @NonNull TextView artists,
      @NonNull ImageView image, @NonNull ImageView recognize,
      @NonNull RelativeLayout recognizeItem, @NonNull LinearLayout searchItem,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.artists = artists;
    this.image = image;
    this.recognize = recognize;
    this.recognizeItem = recognizeItem;
    this.searchItem = searchItem;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWidgetLayout4x1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWidgetLayout4x1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the inflater return this layout's root, which bind requires; when
    // attachToParent is true the root is added by addView afterwards, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.app_widget_layout_4x1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWidgetLayout4x1Binding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Lookup order decides which id is reported: if both image and title were absent, id would
    // hold R.id.image when the block breaks, and title would never be searched.
    missingId: {
      id = R.id.artists;
      TextView artists = ViewBindings.findChildViewById(rootView, id);
      if (artists == null) {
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

      // findChildViewById returns the found view as the declared type, so a view with this id that
      // is not a RelativeLayout throws ClassCastException at this assignment rather than taking
      // the missing-view path.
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

      return new AppWidgetLayout4x1Binding((LinearLayout) rootView, artists, image, recognize,
          recognizeItem, searchItem, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
