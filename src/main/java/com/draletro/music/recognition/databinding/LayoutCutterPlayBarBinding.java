/*
 * Holds typed references to the play button, seek bar and two time labels of a play-bar layout
 * whose root is a LinearLayout. Either inflate overload builds the view tree and passes it to
 * bind, which looks up each child by id once and throws with the child's resource name if one is
 * absent. The instance keeps only those references, so callers read the public fields instead of
 * searching the tree again.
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
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

public final class LayoutCutterPlayBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView play;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final TextView timeCurrent;

  @NonNull
  public final TextView timeEnd;

  private LayoutCutterPlayBarBinding(@NonNull LinearLayout rootView, @NonNull ImageView play,
      @NonNull AppCompatSeekBar seekBar, @NonNull TextView timeCurrent,
      @NonNull TextView timeEnd) {
    this.rootView = rootView;
    this.play = play;
    this.seekBar = seekBar;
    this.timeCurrent = timeCurrent;
    this.timeEnd = timeEnd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCutterPlayBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCutterPlayBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout parameters but does not
    // add the view. Adding happens in the next step, so passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_cutter_play_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCutterPlayBarBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run in a fixed order, so when several children are absent the first one is reported:
    // if play is found but seek_bar is not, id still holds R.id.seek_bar at the break.
    missingId: {
      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.time_current;
      TextView timeCurrent = ViewBindings.findChildViewById(rootView, id);
      if (timeCurrent == null) {
        break missingId;
      }

      id = R.id.time_end;
      TextView timeEnd = ViewBindings.findChildViewById(rootView, id);
      if (timeEnd == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after every child
      // was found.
      return new LayoutCutterPlayBarBinding((LinearLayout) rootView, play, seekBar, timeCurrent,
          timeEnd);
    }
    // getResourceName turns the int id into its package:type/entry form, so the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
