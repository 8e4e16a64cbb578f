/*
 * Wraps the fragment_recognition layout and exposes its buttons, search bar and two included
 * layouts as fields. Both inflate overloads end in bind. bind looks up every required view under
 * rootView in a fixed order and builds the binding only after all of them are found, so a
 * constructed instance has no null fields. floatTip and nativeLayout are bound through their own
 * binding classes.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.R;

/**
 * Holds the entry views of fragment_recognition with its two included layouts, floatTip and
 * nativeLayout, under a ConstraintLayout root.
 */
public final class FragmentRecognitionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View audioClipping;

  @NonNull
  public final View diaryBtn;

  @NonNull
  public final LayoutFloatTipBinding floatTip;

  @NonNull
  public final NativeLayoutBinding nativeLayout;

  @NonNull
  public final View recognitionButton;

  @NonNull
  public final View recognitionFloat;

  @NonNull
  public final View recognitionLocal;

  @NonNull
  public final View recognitionOnline;

  @NonNull
  public final View searchBar;

  @NonNull
  public final View subBtn;

  /**
   * Only bind calls this, after every view has been found.
   */
  private FragmentRecognitionBinding(@NonNull ConstraintLayout rootView,
      @NonNull View audioClipping, @NonNull View diaryBtn, @NonNull LayoutFloatTipBinding floatTip,
      @NonNull NativeLayoutBinding nativeLayout, @NonNull View recognitionButton,
      @NonNull View recognitionFloat, @NonNull View recognitionLocal,
      @NonNull View recognitionOnline, @NonNull View searchBar, @NonNull View subBtn) {
    this.rootView = rootView;
    this.audioClipping = audioClipping;
    this.diaryBtn = diaryBtn;
    this.floatTip = floatTip;
    this.nativeLayout = nativeLayout;
    this.recognitionButton = recognitionButton;
    this.recognitionFloat = recognitionFloat;
    this.recognitionLocal = recognitionLocal;
    this.recognitionOnline = recognitionOnline;
    this.searchBar = searchBar;
    this.subBtn = subBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecognitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecognitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the root is added to parent after inflating, so parent must then be
    // non-null; passing parent still lets the layout's own parameters be read.
    View root = inflater.inflate(R.layout.fragment_recognition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecognitionBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so leaving the block with break leaves id naming the
    // first view that was not found.
    missingId: {
      id = R.id.audio_clipping;
      View audioClipping = ViewBindings.findChildViewById(rootView, id);
      if (audioClipping == null) {
        break missingId;
      }

      id = R.id.diaryBtn;
      View diaryBtn = ViewBindings.findChildViewById(rootView, id);
      if (diaryBtn == null) {
        break missingId;
      }

      id = R.id.floatTip;
      View floatTip = ViewBindings.findChildViewById(rootView, id);
      if (floatTip == null) {
        break missingId;
      }
      // The floatTip view is wrapped in its own binding right after it is found, before the next
      // lookup runs.
      LayoutFloatTipBinding binding_floatTip = LayoutFloatTipBinding.bind(floatTip);

      id = R.id.nativeLayout;
      View nativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (nativeLayout == null) {
        break missingId;
      }
      // NativeLayoutBinding.bind throws its own NullPointerException for a missing templateLayout,
      // so that error is raised before the later lookups here.
      NativeLayoutBinding binding_nativeLayout = NativeLayoutBinding.bind(nativeLayout);

      id = R.id.recognition_button;
      View recognitionButton = ViewBindings.findChildViewById(rootView, id);
      if (recognitionButton == null) {
        break missingId;
      }

      id = R.id.recognition_float;
      View recognitionFloat = ViewBindings.findChildViewById(rootView, id);
      if (recognitionFloat == null) {
        break missingId;
      }

      id = R.id.recognition_local;
      View recognitionLocal = ViewBindings.findChildViewById(rootView, id);
      if (recognitionLocal == null) {
        break missingId;
      }

      id = R.id.recognition_online;
      View recognitionOnline = ViewBindings.findChildViewById(rootView, id);
      if (recognitionOnline == null) {
        break missingId;
      }

      id = R.id.search_bar;
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.subBtn;
      View subBtn = ViewBindings.findChildViewById(rootView, id);
      if (subBtn == null) {
        break missingId;
      }

      // This is reached only when all ten views were found; the root cast fails if the layout's
      // root is not a ConstraintLayout.
      return new FragmentRecognitionBinding((ConstraintLayout) rootView, audioClipping, diaryBtn,
          binding_floatTip, binding_nativeLayout, recognitionButton, recognitionFloat,
          recognitionLocal, recognitionOnline, searchBar, subBtn);
    }
    // Example: if recognition_local is absent, the block breaks with id set to
    // R.id.recognition_local, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
