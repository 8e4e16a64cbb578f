/*
 * Binds the online search edit bar: a RelativeLayout root with a query EditText, a LinearLayout
 * and three ImageViews, held as final public fields. inflate creates the tree and passes it to
 * bind, which resolves five children by id in a fixed order. bind returns a new instance only when
 * all five are found; otherwise it throws naming the first absent id.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

public final class LayoutOnlineEditbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView clearImage;

  @NonNull
  public final LinearLayout clearImageBan;

  @NonNull
  public final EditText editQuery;

  @NonNull
  public final ImageView pasteImage;

  @NonNull
  public final ImageView tiktokButton;

  /**
   * Only bind calls this, and only after every lookup has succeeded, which is what backs the
   * NonNull annotations on the fields.
   */
  private LayoutOnlineEditbarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView clearImage, @NonNull LinearLayout clearImageBan,
      @NonNull EditText editQuery, @NonNull ImageView pasteImage,
      @NonNull ImageView tiktokButton) {
    this.rootView = rootView;
    this.clearImage = clearImage;
    this.clearImageBan = clearImageBan;
    this.editQuery = editQuery;
    this.pasteImage = pasteImage;
    this.tiktokButton = tiktokButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOnlineEditbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOnlineEditbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root; parent still supplies
    // layout params, and the add after inflation needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_online_editbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOnlineEditbarBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup; if clear_image and clear_image_ban resolve but edit_query does
    // not, the break leaves id at edit_query and the message names it.
    missingId: {
      id = R.id.clear_image;
      ImageView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.clear_image_ban;
      LinearLayout clearImageBan = ViewBindings.findChildViewById(rootView, id);
      if (clearImageBan == null) {
        break missingId;
      }

      id = R.id.edit_query;
      EditText editQuery = ViewBindings.findChildViewById(rootView, id);
      if (editQuery == null) {
        break missingId;
      }

      id = R.id.paste_image;
      ImageView pasteImage = ViewBindings.findChildViewById(rootView, id);
      if (pasteImage == null) {
        break missingId;
      }

      id = R.id.tiktok_button;
      ImageView tiktokButton = ViewBindings.findChildViewById(rootView, id);
      if (tiktokButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a RelativeLayout.
      return new LayoutOnlineEditbarBinding((RelativeLayout) rootView, clearImage, clearImageBan,
          editQuery, pasteImage, tiktokButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
