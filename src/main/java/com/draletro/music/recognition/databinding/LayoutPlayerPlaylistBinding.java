/*
 * Binds the player playlist layout: a LinearLayout root that also serves as parentPanel, and a
 * RecyclerView child. inflate builds the tree and passes it to bind. bind takes parentPanel from
 * the root and finds the RecyclerView by id, throwing with that id's name if it is absent.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

public final class LayoutPlayerPlaylistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout parentPanel;

  @NonNull
  public final RecyclerView playlist;

  private LayoutPlayerPlaylistBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout parentPanel, @NonNull RecyclerView playlist) {
    this.rootView = rootView;
    this.parentPanel = parentPanel;
    this.playlist = playlist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return this layout's root; the add below needs a
    // non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.layout_player_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerPlaylistBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // parentPanel is the root itself, since the child lookup never checks the root; the cast
      // throws ClassCastException if the root is not a LinearLayout.
      LinearLayout parentPanel = (LinearLayout) rootView;

      id = R.id.playlist;
      RecyclerView playlist = ViewBindings.findChildViewById(rootView, id);
      if (playlist == null) {
        break missingId;
      }

      return new LayoutPlayerPlaylistBinding((LinearLayout) rootView, parentPanel, playlist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
