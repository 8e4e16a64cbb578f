/*
 * Binds the layout_recognize_bar layout, a LinearLayout root with text, image and container
 * children, to final fields. inflate builds the view tree, attaches it when asked, and defers to
 * bind. bind resolves six children in a fixed order, stops at the first absent one and throws with
 * its resource name. Otherwise it builds the binding through the private constructor.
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

public final class LayoutRecognizeBarBinding implements ViewBinding {
  /**
   * No public field refers to the root, so callers reach it only through getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView artists;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RelativeLayout recognize;

  /**
   * Bound from R.id.recognize_not; the field name drops the underscore.
   */
  @NonNull
  public final LinearLayout recognizeNot;

  @NonNull
  public final LinearLayout state;

  @NonNull
  public final TextView title;

  private LayoutRecognizeBarBinding(@NonNull LinearLayout rootView, @NonNull TextView artists,
      @NonNull ImageView image, @NonNull RelativeLayout recognize, @NonNull LinearLayout recognizeNot,
      @NonNull LinearLayout state, @NonNull TextView title) {
    this.rootView = rootView;
    this.artists = artists;
    this.image = image;
    this.recognize = recognize;
    this.recognizeNot = recognizeNot;
    this.state = state;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecognizeBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecognizeBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root. Adding the root to parent
    // is done separately and requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_recognize_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecognizeBarBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // Order matters only for error reporting. With image and title both absent, id is R.id.image
    // when the break fires.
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
      RelativeLayout recognize = ViewBindings.findChildViewById(rootView, id);
      if (recognize == null) {
        break missingId;
      }

      id = R.id.recognize_not;
      LinearLayout recognizeNot = ViewBindings.findChildViewById(rootView, id);
      if (recognizeNot == null) {
        break missingId;
      }

      id = R.id.state;
      LinearLayout state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast succeeds only if the layout root is a LinearLayout; every child passed here was
      // checked non-null above.
      return new LayoutRecognizeBarBinding((LinearLayout) rootView, artists, image, recognize,
          recognizeNot, state, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
