/*
 * Holds direct references to the 37 views of the activity_sub_layout5 layout plus its root
 * FrameLayout, so callers reach them without their own findViewById calls. inflate loads the
 * layout through a LayoutInflater, optionally adds it to a parent, and passes the root to bind.
 * bind looks up each view by id in a fixed order and either constructs the binding or throws,
 * naming the first id it could not find. All fields are final and set once in the private
 * constructor, so a returned instance never changes which views it points to.
 */
package com.draletro.music.recognition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.MaterialToolbar;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.ui.widget.AutoPollRecyclerView;

public final class ActivitySubLayout5Binding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root to FrameLayout, so a layout whose root is another
   * class fails there.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every field is non-null by construction: bind throws before calling the constructor if any of
   * these views is missing.
   */
  @NonNull
  public final TextView des2;

  /**
   * freeDisable, freeEnable, freeExpires and noFreeExpires are all required; a layout that drops
   * any one of them makes bind throw instead of binding the rest.
   */
  @NonNull
  public final LinearLayout freeDisable;

  @NonNull
  public final LinearLayout freeEnable;

  @NonNull
  public final RelativeLayout freeExpires;

  /**
   * Field names are the resource ids with underscores removed and the next letter capitalised, so
   * id_billingpage5_bg_13 and id_billingpage5_bg_13_2 become this field and idBillingpage5Bg132;
   * they are two distinct views.
   */
  @NonNull
  public final ImageView idBillingpage5Bg13;

  @NonNull
  public final ImageView idBillingpage5Bg132;

  @NonNull
  public final TextView idLabelBilling514;

  @NonNull
  public final TextView idLabelBilling515;

  @NonNull
  public final TextView idLabelBilling516;

  @NonNull
  public final TextView idLabelBilling518;

  @NonNull
  public final TextView idLabelDate;

  @NonNull
  public final TextView idLabelPrice;

  @NonNull
  public final TextView idLabelPrice2;

  @NonNull
  public final TextView idLabelYearlyVip;

  @NonNull
  public final TextView idPrivacy;

  @NonNull
  public final TextView idTerms;

  @NonNull
  public final TextView label00;

  @NonNull
  public final TextView label92off;

  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final FrameLayout layout2;

  @NonNull
  public final LinearLayout layout3;

  @NonNull
  public final LinearLayout layout4;

  @NonNull
  public final RelativeLayout layoutTrialSwitch;

  /**
   * Declared as plain View, so the lookup accepts a view of any class for this id.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RelativeLayout noFreeExpires;

  @NonNull
  public final LinearLayout proLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * recyclerView1 and recyclerView2 are declared as AutoPollRecyclerView while recyclerView is a
   * plain RecyclerView; the declared class is what the lookup result must be.
   */
  @NonNull
  public final AutoPollRecyclerView recyclerView1;

  @NonNull
  public final AutoPollRecyclerView recyclerView2;

  @NonNull
  public final TextView start;

  @NonNull
  public final FrameLayout startbutton;

  @NonNull
  public final TextView state;

  @NonNull
  public final ImageView subImage;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * android.widget.Switch, so the view with id trial_switch must be that class or a subclass of
   * it.
   */
  @NonNull
  public final Switch trialSwitch;

  /**
   * Private, so bind is the only way to build an instance, and it calls this only after every
   * lookup returned non-null. Parameters follow the same order as the lookups and the call in
   * bind; adding a view means adding a field, a parameter, an assignment, a lookup and an argument
   * in matching positions.
   */
  private ActivitySubLayout5Binding(@NonNull FrameLayout rootView, @NonNull TextView des2,
      @NonNull LinearLayout freeDisable, @NonNull LinearLayout freeEnable,
      @NonNull RelativeLayout freeExpires, @NonNull ImageView idBillingpage5Bg13,
      @NonNull ImageView idBillingpage5Bg132, @NonNull TextView idLabelBilling514,
      @NonNull TextView idLabelBilling515, @NonNull TextView idLabelBilling516,
      @NonNull TextView idLabelBilling518, @NonNull TextView idLabelDate,
      @NonNull TextView idLabelPrice, @NonNull TextView idLabelPrice2,
      @NonNull TextView idLabelYearlyVip, @NonNull TextView idPrivacy,
      @NonNull TextView idTerms, @NonNull TextView label00, @NonNull TextView label92off,
      @NonNull LinearLayout layout1, @NonNull FrameLayout layout2, @NonNull LinearLayout layout3,
      @NonNull LinearLayout layout4, @NonNull RelativeLayout layoutTrialSwitch,
      @NonNull View line, @NonNull LottieAnimationView lottieView,
      @NonNull RelativeLayout mainLayout, @NonNull RelativeLayout noFreeExpires,
      @NonNull LinearLayout proLayout, @NonNull RecyclerView recyclerView,
      @NonNull AutoPollRecyclerView recyclerView1, @NonNull AutoPollRecyclerView recyclerView2,
      @NonNull TextView start, @NonNull FrameLayout startbutton, @NonNull TextView state,
      @NonNull ImageView subImage, @NonNull MaterialToolbar toolbar,
      @NonNull Switch trialSwitch) {
    this.rootView = rootView;
    this.des2 = des2;
    this.freeDisable = freeDisable;
    this.freeEnable = freeEnable;
    this.freeExpires = freeExpires;
    this.idBillingpage5Bg13 = idBillingpage5Bg13;
    this.idBillingpage5Bg132 = idBillingpage5Bg132;
    this.idLabelBilling514 = idLabelBilling514;
    this.idLabelBilling515 = idLabelBilling515;
    this.idLabelBilling516 = idLabelBilling516;
    this.idLabelBilling518 = idLabelBilling518;
    this.idLabelDate = idLabelDate;
    this.idLabelPrice = idLabelPrice;
    this.idLabelPrice2 = idLabelPrice2;
    this.idLabelYearlyVip = idLabelYearlyVip;
    this.idPrivacy = idPrivacy;
    this.idTerms = idTerms;
    this.label00 = label00;
    this.label92off = label92off;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.layout3 = layout3;
    this.layout4 = layout4;
    this.layoutTrialSwitch = layoutTrialSwitch;
    this.line = line;
    this.lottieView = lottieView;
    this.mainLayout = mainLayout;
    this.noFreeExpires = noFreeExpires;
    this.proLayout = proLayout;
    this.recyclerView = recyclerView;
    this.recyclerView1 = recyclerView1;
    this.recyclerView2 = recyclerView2;
    this.start = start;
    this.startbutton = startbutton;
    this.state = state;
    this.subImage = subImage;
    this.toolbar = toolbar;
    this.trialSwitch = trialSwitch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that was inflated or passed to bind, not a copy.
    return rootView;
  }

  @NonNull
  public static ActivitySubLayout5Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout params written on the layout's root element are not applied,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubLayout5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false in this call even when attachToParent is true; the parent is
    // passed so the root gets layout params of the parent's kind.
    View root = inflater.inflate(R.layout.activity_sub_layout5, parent, false);
    // Adding by hand keeps root as the inflated layout's own root rather than the parent;
    // attachToParent true needs a non-null parent or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is already attached before bind runs, so if bind throws, the parent keeps the added
    // view.
    return bind(root);
  }

  @NonNull
  public static ActivitySubLayout5Binding bind(@NonNull View rootView) {
    // Any missing view breaks out and is reported by its resource name.
    int id;
    // The labelled block gives one exit for every failed lookup: a break jumps past the return to
    // the throw after the block, while success leaves through the return.
    missingId: {
      // Lookups run in alphabetical order of resource name, so when several views are missing only
      // the first in that order is reported, e.g. des2 before toolbar.
      id = R.id.des2;
      // findChildViewById is generic, so the result is cast to the declared class at this
      // assignment; a view of another class with this id throws ClassCastException rather than
      // being reported as missing.
      TextView des2 = ViewBindings.findChildViewById(rootView, id);
      if (des2 == null) {
        break missingId;
      }

      id = R.id.free_disable;
      LinearLayout freeDisable = ViewBindings.findChildViewById(rootView, id);
      if (freeDisable == null) {
        break missingId;
      }

      id = R.id.free_enable;
      LinearLayout freeEnable = ViewBindings.findChildViewById(rootView, id);
      if (freeEnable == null) {
        break missingId;
      }

      id = R.id.free_expires;
      RelativeLayout freeExpires = ViewBindings.findChildViewById(rootView, id);
      if (freeExpires == null) {
        break missingId;
      }

      id = R.id.id_billingpage5_bg_13;
      ImageView idBillingpage5Bg13 = ViewBindings.findChildViewById(rootView, id);
      if (idBillingpage5Bg13 == null) {
        break missingId;
      }

      id = R.id.id_billingpage5_bg_13_2;
      ImageView idBillingpage5Bg132 = ViewBindings.findChildViewById(rootView, id);
      if (idBillingpage5Bg132 == null) {
        break missingId;
      }

      id = R.id.id_label_billing_5_14;
      TextView idLabelBilling514 = ViewBindings.findChildViewById(rootView, id);
      if (idLabelBilling514 == null) {
        break missingId;
      }

      id = R.id.id_label_billing_5_15;
      TextView idLabelBilling515 = ViewBindings.findChildViewById(rootView, id);
      if (idLabelBilling515 == null) {
        break missingId;
      }

      id = R.id.id_label_billing_5_16;
      TextView idLabelBilling516 = ViewBindings.findChildViewById(rootView, id);
      if (idLabelBilling516 == null) {
        break missingId;
      }

      id = R.id.id_label_billing_5_18;
      TextView idLabelBilling518 = ViewBindings.findChildViewById(rootView, id);
      if (idLabelBilling518 == null) {
        break missingId;
      }

      id = R.id.id_label_date;
      TextView idLabelDate = ViewBindings.findChildViewById(rootView, id);
      if (idLabelDate == null) {
        break missingId;
      }

      id = R.id.id_label_price;
      TextView idLabelPrice = ViewBindings.findChildViewById(rootView, id);
      if (idLabelPrice == null) {
        break missingId;
      }

      id = R.id.id_label_price_2;
      TextView idLabelPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (idLabelPrice2 == null) {
        break missingId;
      }

      id = R.id.id_label_yearly_vip;
      TextView idLabelYearlyVip = ViewBindings.findChildViewById(rootView, id);
      if (idLabelYearlyVip == null) {
        break missingId;
      }

      id = R.id.id_privacy;
      TextView idPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (idPrivacy == null) {
        break missingId;
      }

      id = R.id.id_terms;
      TextView idTerms = ViewBindings.findChildViewById(rootView, id);
      if (idTerms == null) {
        break missingId;
      }

      id = R.id.label_00;
      TextView label00 = ViewBindings.findChildViewById(rootView, id);
      if (label00 == null) {
        break missingId;
      }

      id = R.id.label_92off;
      TextView label92off = ViewBindings.findChildViewById(rootView, id);
      if (label92off == null) {
        break missingId;
      }

      id = R.id.layout1;
      LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layout2;
      FrameLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.layout3;
      LinearLayout layout3 = ViewBindings.findChildViewById(rootView, id);
      if (layout3 == null) {
        break missingId;
      }

      id = R.id.layout4;
      LinearLayout layout4 = ViewBindings.findChildViewById(rootView, id);
      if (layout4 == null) {
        break missingId;
      }

      id = R.id.layout_trial_switch;
      RelativeLayout layoutTrialSwitch = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrialSwitch == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.lottieView;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.no_free_expires;
      RelativeLayout noFreeExpires = ViewBindings.findChildViewById(rootView, id);
      if (noFreeExpires == null) {
        break missingId;
      }

      id = R.id.pro_layout;
      LinearLayout proLayout = ViewBindings.findChildViewById(rootView, id);
      if (proLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // recyclerView1 is checked against AutoPollRecyclerView, so a plain RecyclerView with this
      // id is not accepted.
      id = R.id.recyclerView1;
      AutoPollRecyclerView recyclerView1 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView1 == null) {
        break missingId;
      }

      id = R.id.recyclerView2;
      AutoPollRecyclerView recyclerView2 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView2 == null) {
        break missingId;
      }

      id = R.id.start;
      TextView start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      // startbutton is a FrameLayout in this layout but a LinearLayout in activity_sub_layout;
      // each binding class checks against its own layout's type.
      id = R.id.startbutton;
      FrameLayout startbutton = ViewBindings.findChildViewById(rootView, id);
      if (startbutton == null) {
        break missingId;
      }

      id = R.id.state;
      TextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.sub_image;
      ImageView subImage = ViewBindings.findChildViewById(rootView, id);
      if (subImage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 37 were found.
      id = R.id.trial_switch;
      Switch trialSwitch = ViewBindings.findChildViewById(rootView, id);
      if (trialSwitch == null) {
        break missingId;
      }

      // rootView itself was never looked up by id; only this cast validates it.
      return new ActivitySubLayout5Binding((FrameLayout) rootView, des2, freeDisable, freeEnable,
          freeExpires, idBillingpage5Bg13, idBillingpage5Bg132, idLabelBilling514, idLabelBilling515,
          idLabelBilling516, idLabelBilling518, idLabelDate, idLabelPrice, idLabelPrice2,
          idLabelYearlyVip, idPrivacy, idTerms, label00, label92off, layout1, layout2, layout3, layout4,
          layoutTrialSwitch, line, lottieView, mainLayout, noFreeExpires, proLayout, recyclerView,
          recyclerView1, recyclerView2, start, startbutton, state, subImage, toolbar, trialSwitch);
    }
    // id holds the id of the lookup that failed, and getResourceName turns it into a name of the
    // form package:id/entry, for example one ending in id/free_enable if freeDisable was found and
    // freeEnable was not.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException signals a required view absent from the layout; bind never returns
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
