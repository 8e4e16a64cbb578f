/*
 * Inflates audio_file_item_view and binds seven child views, found by id under a RelativeLayout
 * root, into an immutable holder. bind searches for them one at a time in a fixed order and stops
 * at the first absent id, so a binding that comes back has every field non-null, while a layout
 * lacking any id fails with an exception naming it.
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

public final class AudioFileItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView index;

  @NonNull
  public final LinearLayout indexLayout;

  @NonNull
  public final ImageView menu;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView time;

  private AudioFileItemViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull TextView index, @NonNull LinearLayout indexLayout, @NonNull ImageView menu,
      @NonNull TextView name, @NonNull TextView size, @NonNull TextView time) {
    this.rootView = rootView;
    this.icon = icon;
    this.index = index;
    this.indexLayout = indexLayout;
    this.menu = menu;
    this.name = name;
    this.size = size;
    this.time = time;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioFileItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioFileItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the item's root view for bind;
    // attaching happens below through addView, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.audio_file_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioFileItemViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // A break leaves id at the failing lookup; with icon and index found but indexLayout absent,
    // id is R.id.indexLayout and the thrown message names that id.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.index;
      TextView index = ViewBindings.findChildViewById(rootView, id);
      if (index == null) {
        break missingId;
      }

      id = R.id.indexLayout;
      LinearLayout indexLayout = ViewBindings.findChildViewById(rootView, id);
      if (indexLayout == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // With every lookup successful, the root is cast to RelativeLayout, which throws
      // ClassCastException for a root of any other class.
      return new AudioFileItemViewBinding((RelativeLayout) rootView, icon, index, indexLayout, menu,
          name, size, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
