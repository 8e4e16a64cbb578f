/*
 * Inflates app_widget_layout_1x1 and binds its recognize ImageView with the LinearLayout root,
 * throwing an exception that names the id when recognize is not found under the root.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

public final class AppWidgetLayout1x1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView recognize;

  private AppWidgetLayout1x1Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView recognize) {
    this.rootView = rootView;
    this.recognize = recognize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWidgetLayout1x1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWidgetLayout1x1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is the layout root that bind needs; attaching
    // is a separate addView step that requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.app_widget_layout_1x1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWidgetLayout1x1Binding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // With a single lookup, the only id that can reach the throw is R.id.recognize;
    // getResourceName turns it into a readable name of the form package:id/recognize for the
    // message.
    missingId: {
      id = R.id.recognize;
      ImageView recognize = ViewBindings.findChildViewById(rootView, id);
      if (recognize == null) {
        break missingId;
      }

      return new AppWidgetLayout1x1Binding((LinearLayout) rootView, recognize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
