/*
 * Binds a tip card whose root is a CardView to its close image, its tip text and its try-now
 * label. The inflate overloads build the tree and delegate to bind. bind resolves the three
 * children by id and throws with the missing child's name if one is absent. The root is exposed
 * twice, through getRoot and through floatTipMain.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

public final class LayoutFloatTipBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final CardView floatTipMain;

  @NonNull
  public final TextView tipTxt;

  @NonNull
  public final TextView tryNow;

  private LayoutFloatTipBinding(@NonNull CardView rootView, @NonNull ImageView close,
      @NonNull CardView floatTipMain, @NonNull TextView tipTxt, @NonNull TextView tryNow) {
    this.rootView = rootView;
    this.close = close;
    this.floatTipMain = floatTipMain;
    this.tipTxt = tipTxt;
    this.tryNow = tryNow;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFloatTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFloatTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and only added to parent when attachToParent is true, so
    // that flag needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_float_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFloatTipBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Only close, tipTxt and tryNow are searched, in that order, so a missing tipTxt is reported
    // even when tryNow is also absent.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // floatTipMain is the root itself, not a searched child, so it needs no null check. It is
      // the same object getRoot returns, and the cast throws if the root is not a CardView.
      CardView floatTipMain = (CardView) rootView;

      id = R.id.tipTxt;
      TextView tipTxt = ViewBindings.findChildViewById(rootView, id);
      if (tipTxt == null) {
        break missingId;
      }

      id = R.id.tryNow;
      TextView tryNow = ViewBindings.findChildViewById(rootView, id);
      if (tryNow == null) {
        break missingId;
      }

      // The root appears twice here: once as the private root and once as floatTipMain.
      return new LayoutFloatTipBinding((CardView) rootView, close, floatTipMain, tipTxt, tryNow);
    }
    // The id left by the break is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
