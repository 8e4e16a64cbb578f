/*
 * Shows a subscription and one-time purchase screen whose layout depends on an integer mode passed
 * in the launching intent. BillingManager supplies the product list, and details are fetched per
 * item. A background thread waits until every detail request has answered, then posts back to the
 * main thread to build the product list, the default selection and the price labels. The purchase
 * button starts billing for the selected product, and a successful purchase arrives through
 * onStateUpdate, which shows a dialog and reloads everything. Closing may show an interstitial ad
 * first and opens the main activity when this screen is the task root.
 */
package com.draletro.music.recognition.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.appbar.MaterialToolbar;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.adapter.Billing5Adapter;
import com.draletro.music.recognition.base.FullScreenActivity;
import com.draletro.music.recognition.config.Config;
import com.draletro.music.recognition.items.ProductItem;
import com.draletro.music.recognition.manager.ad.AdController;
import com.draletro.music.recognition.manager.ad.AdManager;
import com.draletro.music.recognition.manager.billing.BillingEntry;
import com.draletro.music.recognition.manager.billing.BillingManager;
import com.draletro.music.recognition.ui.widget.AutoPollRecyclerView;
import com.draletro.music.recognition.ui.widget.TimeEndsView;
import com.draletro.music.recognition.utils.ActivityUtils;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.PermissionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as both the billing update listener passed to launchBilling and the click listener of the
 * purchase button, so both purchase results and button taps come back into this activity.
 */
public class SubBilling5Activity extends FullScreenActivity implements BillingManager.OnUpdatedListener, View.OnClickListener {
    private RecyclerView recyclerView;

    private TextView des2;
    private TextView label_92off;
    private Switch trial_switch;
    private TextView id_label_price;
    private TextView id_label_date;
    private TextView label_00;
    private TextView id_label_price_2;
    private TextView start;
    /**
     * Read from the "mode" intent extra and left at 0 when it is absent. A value of 0 selects the
     * trial layout, weekly or "recg_year_15888" defaults and a blocked back key; any other value
     * selects the pro layout and the forever product.
     */
    private int mode = 0;
    /**
     * Captured once in onCreate from Config and used only by initView, together with the remaining
     * time, to choose between the two layouts.
     */
    private boolean first_time;
    /**
     * Set by setState and onStateUpdate; while true, close skips the interstitial ad.
     */
    private boolean vip;
    /**
     * Created during construction on the main thread, so its posts run on the main looper;
     * background callbacks use it for every view change.
     */
    private Handler handler = new Handler();
    /**
     * Replaced with a new instance on every showUI call; setSelected, getSelected and the trial
     * switch listener all read the current instance's list.
     */
    private ProductAdapter adapter;
    private TimeEndsView timeEndsView;
    /**
     * Polls the remaining time once per second until onDestroy calls stopRun.
     */
    private RemainingTimeThread timeThread;
    /**
     * Starts false, and no code in this class assigns it, so getProductItems takes the getList5
     * branch and onClick does not use the tag fallback.
     */
    private boolean limited_24_hours = false;

    /**
     * Two horizontally auto-scrolling image strips, started in initView and stopped in onDestroy.
     */
    AutoPollRecyclerView recyclerView1;
    AutoPollRecyclerView recyclerView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_layout5);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        // Toolbar navigation goes through close, which may show an interstitial ad before leaving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        // 数据列表
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        des2 = findViewById(R.id.des2);
        label_00 = findViewById(R.id.label_00);
        id_label_price = findViewById(R.id.id_label_price);
        id_label_price_2 = findViewById(R.id.id_label_price_2);
        label_92off = findViewById(R.id.label_92off);
        trial_switch = findViewById(R.id.trial_switch);
        id_label_date = findViewById(R.id.id_label_date);
        start = findViewById(R.id.start);
        findViewById(R.id.startbutton).setOnClickListener(this);
        // The countdown view sits inside the preferential block, so it is looked up through that
        // container.
        timeEndsView = findViewById(R.id.preferetial).findViewById(R.id.timeEndsView);

        //判断是否是第一次进入
        first_time = Config.isSubFirstTime(this);
        // Without a "mode" extra the screen falls back to mode 0, the trial layout.
        if (getIntent() != null) {
            mode = getIntent().getIntExtra("mode", 0);
        }
        // Views are configured before product data is requested, so showUI can later toggle views
        // that initView has already hidden or shown.
        initView(mode);
        // The product list is requested only after the purchase status refresh reports back, so
        // isForver and isAutoRenewing reflect that refresh when setState runs.
        BillingManager.getInstance(this).updateStatus(new BillingManager.OnStatusChangeListener() {
            @Override
            public void onUpdate(boolean b) {
                getProductItems(limited_24_hours);
            }
        });
        settingsTermsAndPrivacy();
        settingsHowTrial();
        AdManager.getInstance(this).loadInterstitialAd();
        // The listener fires on the worker thread; updateRemainingTime posts to the handler before
        // touching the view.
        timeThread = new RemainingTimeThread(this, new RemainingTimeThread.OnTimeListener() {
            @Override
            public void onTimeRemaining(long l) {
                updateRemainingTime(l);
            }
        });
        timeThread.start();
        AdController.getInstance().setEnable(true);
        // Bundle.getBoolean returns false for a missing key, so any extras bundle without "ad"
        // turns ads off on close; only an intent with no extras at all keeps the default true.
        if (getIntent() != null && getIntent().getExtras() != null) {
            ad = getIntent().getExtras().getBoolean("ad");
        }
    }

    /**
     * Field initializers run before onCreate, so this default holds until the intent extras are
     * read.
     */
    private boolean ad = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerView1 != null) {
            recyclerView1.stop();
        }

        if (recyclerView2 != null) {
            recyclerView2.stop();
        }
        // Ends the polling loop after its current one-second sleep at most; the thread is not
        // joined.
        timeThread.stopRun();
    }

    /**
     * Chooses between the trial layout and the pro layout, wires the trial switch and terms links,
     * and fills and starts the two image strips.
     */
    private void initView(int mode) {
        View subImage = findViewById(R.id.sub_image);
        View state = findViewById(R.id.state);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        View mainLayout = findViewById(R.id.mainLayout);
        // True only when Config reports time left and this is not the first visit; together with
        // mode 0 it decides the layout, e.g. mode 0 with 0 remaining gives the trial layout, and
        // mode 0 with time left on a later visit gives the pro layout.
        boolean subscribeContinue = Config.getRemainingTime(this) > 0 && !first_time;
        if (mode == 0 && !subscribeContinue) {
            subImage.setVisibility(View.GONE);
            state.setVisibility(View.GONE);
            toolbar.setTitle("");
            setMargin(mainLayout, 0, getResources().getDimensionPixelOffset(R.dimen.sub_top1), 0, 0);
            toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.close2));
            findViewById(R.id.pro_layout).setVisibility(View.GONE);
        } else {
            subImage.setVisibility(View.GONE);
            state.setVisibility(View.GONE);
            toolbar.setTitle("");
            setMargin(mainLayout, 0, getResources().getDimensionPixelOffset(R.dimen.sub_top2), 0, 0);
            toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.close2));
            findViewById(R.id.free_enable).setVisibility(View.GONE);
            findViewById(R.id.free_disable).setVisibility(View.GONE);
            findViewById(R.id.free_expires).setVisibility(View.GONE);
            findViewById(R.id.no_free_expires).setVisibility(View.GONE);
            findViewById(R.id.layout_trial_switch).setVisibility(View.GONE);
            findViewById(R.id.pro_layout).setVisibility(View.VISIBLE);
        }

        // Flipping the switch changes which product showUI selects by default in mode 0 (weekly
        // when on, "recg_year_15888" when off) and redraws with the current list.
        trial_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                freeEanble = b;
                if (adapter != null) {
                    List<ProductItem> list = adapter.getList();
                    if (list != null && list.size() > 0) {
                        // Passing false keeps the current adapter's list from being cleared,
                        // because the same list is handed back into showUI.
                        showUI(adapter.getList(), false);
                    }
                }
            }
        });

        recyclerView1 = findViewById(R.id.recyclerView1);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView1.setLayoutManager(linearLayoutManager1);
        // Adds gap2 pixels on both sides of every image, so neighbouring items are two gaps apart.
        recyclerView1.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = outRect.right = getResources().getDimensionPixelOffset(R.dimen.gap2);
            }
        });
        List<Integer> speedList = new ArrayList<>();
        speedList.add(R.mipmap.image_res1);
        speedList.add(R.mipmap.image_res2);
        speedList.add(R.mipmap.image_res3);
        speedList.add(R.mipmap.image_res4);
        speedList.add(R.mipmap.image_res5);
        speedList.add(R.mipmap.image_res6);
        Billing5Adapter billing5Adapter1 = new Billing5Adapter(this, speedList);
        recyclerView1.setAdapter(billing5Adapter1);
        // Scrolling starts here and is halted in onDestroy; without stop the strip keeps scrolling
        // after the activity is gone.
        recyclerView1.start();

        recyclerView2 = findViewById(R.id.recyclerView2);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView2.setLayoutManager(linearLayoutManager2);
        recyclerView2.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = outRect.right = getResources().getDimensionPixelOffset(R.dimen.gap2);
            }
        });
        List<Integer> speedList1 = new ArrayList<>();
        speedList1.add(R.mipmap.image_res7);
        speedList1.add(R.mipmap.image_res8);
        speedList1.add(R.mipmap.image_res9);
        speedList1.add(R.mipmap.image_res10);
        speedList1.add(R.mipmap.image_res11);
        speedList1.add(R.mipmap.image_res12);
        Billing5Adapter billing5Adapter2 = new Billing5Adapter(this, speedList1);
        recyclerView2.setAdapter(billing5Adapter2);
        recyclerView2.start();

        // The id_terms and id_privacy views open the same text screens as the clickable spans.
        findViewById(R.id.id_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickTerms();
            }
        });
        findViewById(R.id.id_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPrivacy();
            }
        });
    }

    /**
     * Both branches differ only in where the list comes from: getPreferentialList when the flag is
     * true, getList5 otherwise; each then loads details and sets the VIP state.
     */
    private void getProductItems(boolean limited_24_hours) {
        if (limited_24_hours) {
            BillingManager.getInstance(this).getPreferentialList(this, new BillingManager.OnProductItemListener() {
                @Override
                public void onUpdate(List<ProductItem> list) {
                    loadData(list, limited_24_hours);
                    // loadData returns right after starting its requests, so the state text and
                    // button visibility are set before the product details arrive.
                    if (BillingManager.getInstance(SubBilling5Activity.this).isForver()) {
                        setState(BillingManager.STATE.FOREVER);
                    } else if (BillingManager.getInstance(SubBilling5Activity.this).isAutoRenewing()) {
                        setState(BillingManager.STATE.SUBS);
                    } else {
                        setState(BillingManager.STATE.NONE);
                    }
                }
            });
        } else {
            BillingManager.getInstance(this).getList5(this, new BillingManager.OnProductItemListener() {
                @Override
                public void onUpdate(List<ProductItem> list) {
                    loadData(list, limited_24_hours);
                    if (BillingManager.getInstance(SubBilling5Activity.this).isForver()) {
                        setState(BillingManager.STATE.FOREVER);
                    } else if (BillingManager.getInstance(SubBilling5Activity.this).isAutoRenewing()) {
                        setState(BillingManager.STATE.SUBS);
                    } else {
                        setState(BillingManager.STATE.NONE);
                    }
                }
            });
        }
    }


    /**
     * Requests ProductDetails for each item and, once every request has answered, renders on the
     * main thread: the preferential view when limited_24_hours is set, otherwise the trial switch
     * state followed by showUI.
     */
    private void loadData(List<ProductItem> list, boolean limited_24_hours) {
        // One count per item; with an empty list the count is zero, await returns at once, and the
        // UI is rendered with no products.
        CountDownLatch countDownLatch = new CountDownLatch(list.size());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this helper thread, not the main thread, until every detail callback
                    // has counted down; an interruption falls through and the render is posted
                    // anyway.
                    countDownLatch.await();
                } catch (Exception e) {
                }
                // View changes after the wait must run on the main thread, hence the post to the
                // main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (limited_24_hours) {
                            showPreferentialUI(list);
                        } else {
                            // Trial availability follows the product data: the switch is enabled
                            // and checked only when some subscription has more than one offer,
                            // otherwise it is unchecked and disabled.
                            if (hasWelfare(list)) {
                                freeEanble = true;
                                trial_switch.setChecked(true);
                                trial_switch.setEnabled(true);
                            } else {
                                freeEanble = false;
                                trial_switch.setChecked(false);
                                trial_switch.setEnabled(false);
                            }
                            showUI(list, true);
                        }
                    }
                });
            }
        }).start();

        // Each item keeps its own callback; details are stored on the item itself, so the render
        // step reads them from the same list objects.
        for (ProductItem productItem : list) {
            BillingManager.getInstance(this).showProductDetails(productItem.getProductType(), productItem.getProductId(), new BillingManager.OnProductDetailsListener() {
                @Override
                public void onProductDetailsResponse(List<ProductDetails> list) {
                    if (list != null && list.size() > 0) {
                        ProductDetails productDetails = list.get(0);
                        productItem.setProduct(productDetails);
                    } else {
                        // An empty or null response leaves the item without details; the analytics
                        // event, tagged with the mode, is skipped once the activity is destroyed.
                        if (!isDestroyed()) {
                            AnalytisUtils.logStatisticEvent(SubBilling5Activity.this, "no_product_" + mode, null);
                        }
                    }
                    // Counted down on success and on empty responses alike, so a missing product
                    // does not stall the render.
                    countDownLatch.countDown();
                }
            });
        }
    }


    /**
     * Mirrors the trial switch; hasWelfare sets it when data loads, and the switch listener
     * updates it afterwards.
     */
    private boolean freeEanble = false;

    /**
     * Marks the default product, rebuilds the adapter, refreshes price texts and decides which
     * list views are visible; b is true for a fresh load and false for a redraw from the trial
     * switch.
     */
    private void showUI(List<ProductItem> list, boolean b) {
        if (list != null && list.size() > 0) {
            // Default selection depends on mode: in mode 0 the trial flag picks weekly or
            // "recg_year_15888", otherwise the forever product is picked.
            if (mode == 0) {
                if (freeEanble) {
                    findViewById(R.id.free_enable).setVisibility(View.VISIBLE);
                    findViewById(R.id.free_disable).setVisibility(View.GONE);
                    findViewById(R.id.free_expires).setVisibility(View.VISIBLE);
                    findViewById(R.id.no_free_expires).setVisibility(View.GONE);
                    setDefault(list, BillingManager.getInstance(this).getWeeklyId());
                } else {
                    findViewById(R.id.free_enable).setVisibility(View.GONE);
                    findViewById(R.id.free_disable).setVisibility(View.VISIBLE);
                    findViewById(R.id.free_expires).setVisibility(View.GONE);
                    findViewById(R.id.no_free_expires).setVisibility(View.VISIBLE);
                    setDefault(list, "recg_year_15888");
                }
            } else {
                setDefault(list, BillingManager.getInstance(this).getForverId());
            }
        }
        // On a fresh load the old adapter's list is emptied before the new adapter replaces it.
        if (b) {
            if (adapter != null) {
                if (adapter.getList() != null) {
                    adapter.getList().clear();
                    adapter.notifyItemRangeRemoved(0, adapter.getList().size());
                }
            }
        }
        // Each row click takes its ProductItem from the view tag set in onBindViewHolder,
        // reselects it and rewrites the price texts.
        adapter = new ProductAdapter(this, list, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductItem productItem = (ProductItem) view.getTag();
                if (productItem != null) {
                    setSelected(productItem);
                    updateTxt(productItem);
                }
            }
        });
        // Mode 1 exactly overrides the default with the first item; other non-zero modes keep the
        // forever default from above.
        if (mode == 1 && list.size() > 0) {
            setSelected(list.get(0));
            updateTxt(list.get(0));
        }
        recyclerView.setAdapter(adapter);
        // hasProduct turns true if at least one item received details; every selected item also
        // has its texts refreshed in the same pass.
        boolean hasProduct = false;
        if (list != null && list.size() > 0) {
            for (ProductItem productItem : list) {
                if (productItem.getProduct() != null) {
                    hasProduct = true;
                }
                if (productItem.isSelected()) {
                    updateTxt(productItem);
                }
            }
            // The weekly-after text is built from the first item's subscription offers: with more
            // than one offer the last is used, e.g. three offers give index 2, otherwise index 0,
            // and always its first pricing phase.
            if (list.get(0).getProduct() != null) {
                List<ProductDetails.SubscriptionOfferDetails> subList = list.get(0).getProduct().getSubscriptionOfferDetails();
                int selectedIndex = 0;
                if (subList.size() > 1) {
                    selectedIndex = subList.size() - 1;
                }
                ProductDetails.PricingPhase pricePhase = list.get(0).getProduct().getSubscriptionOfferDetails().get(selectedIndex).getPricingPhases().getPricingPhaseList().get(0);
                String priceStr = pricePhase.getFormattedPrice();
                Object[] objs = {priceStr};
                des2.setText(String.format(getResources().getString(R.string.label_weekly_after), objs));
            }
        }
        // In mode 0 the product list stays hidden even when details exist; in other modes it is
        // shown. The loading animation is hidden in every case.
        if (hasProduct) {
            if (mode == 0) {
                recyclerView.setVisibility(View.GONE);
                findViewById(R.id.preferetial).setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.lottieView).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lottieView).setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.preferetial).setVisibility(View.GONE);
        }
    }

    /**
     * Renders the single discounted offer: the forever product's price struck through next to the
     * preferential product's price, and stores the preferential item on the start text for
     * onClick.
     */
    private void showPreferentialUI(List<ProductItem> list) {
        boolean hasProduct = false;
        if (list != null && list.size() > 0) {
            for (ProductItem productItem : list) {
                if (productItem.getProduct() != null) {
                    hasProduct = true;
                }
            }
        }
        if (hasProduct) {
            recyclerView.setVisibility(View.GONE);
            View preferentialView = findViewById(R.id.preferetial);
            preferentialView.setVisibility(View.VISIBLE);
            TextView price = preferentialView.findViewById(R.id.price);
            TextView txt = preferentialView.findViewById(R.id.txt);
            TextView predes = preferentialView.findViewById(R.id.predes);
            TextView oldprice = preferentialView.findViewById(R.id.oldprice);
            // Sets the strike-through flag on the TextView's own Paint, so the old price draws
            // crossed out.
            oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            findViewById(R.id.lottieView).setVisibility(View.GONE);
            ProductItem preferntairlItem = null;
            ProductItem oldItem = null;
            // Both items are matched by id against BillingManager; if an id appears twice, the
            // last match wins.
            for (ProductItem productItem : list) {
                if (BillingManager.getInstance(this).getForverId().equals(productItem.getProductId())) {
                    oldItem = productItem;
                }
                if (BillingManager.getInstance(this).getForverPreferentialId().equals(productItem.getProductId())) {
                    preferntairlItem = productItem;
                }
            }
            // Prices are read only for "inapp" items with details, from their one-time offer.
            if (oldItem != null) {
                if (oldItem.getProduct() != null) {
                    if ("inapp".equals(oldItem.getProductType())) {
                        String oldpriceStr = oldItem.getProduct().getOneTimePurchaseOfferDetails().getFormattedPrice();
                        oldprice.setText(oldpriceStr);
                    }
                }
            }

            if (preferntairlItem != null) {
                if (preferntairlItem.getProduct() != null) {
                    txt.setText(preferntairlItem.getTxt());
                    if ("inapp".equals(preferntairlItem.getProductType())) {
                        String priceStr = preferntairlItem.getProduct().getOneTimePurchaseOfferDetails().getFormattedPrice();
                        price.setText(priceStr);
                    }
                    predes.setText(preferntairlItem.getDec());
                    // onClick reads this tag when no adapter row is selected and the preferential
                    // flag is set.
                    start.setTag(preferntairlItem);
                }
            }
        } else {
            findViewById(R.id.lottieView).setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.preferetial).setVisibility(View.GONE);
        }
        // Regardless of whether products loaded, the weekly text is hidden and the close icon and
        // start label switch to the special-price versions.
        des2.setVisibility(View.GONE);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.close_icon));
        start.setText(R.string.label_special_price);
    }

    /**
     * Reflects the purchase state: FOREVER and SUBS show the VIP label, hide the purchase button
     * and weekly text and set vip; NONE shows the button and clears vip.
     */
    private void setState(BillingManager.STATE state) {
        TextView stateTxt = findViewById(R.id.state);
        // setCompoundDrawables draws nothing without bounds, so the icon is given its minimum size
        // first.
        Drawable nav_up = getResources().getDrawable(R.mipmap.king_icon);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        View startbutton = findViewById(R.id.startbutton);
        switch (state) {
            case FOREVER:
                stateTxt.setText(R.string.label_life_time_vip);
                stateTxt.setTextColor(getResources().getColor(R.color.vip_color));
                stateTxt.setCompoundDrawables(nav_up, null, null, null);
                startbutton.setVisibility(View.GONE);
                vip = true;
                des2.setVisibility(View.GONE);
                toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.close_icon));
                break;
            case SUBS:
                stateTxt.setText(R.string.label_subscription);
                stateTxt.setTextColor(getResources().getColor(R.color.vip_color));
                stateTxt.setCompoundDrawables(nav_up, null, null, null);
                startbutton.setVisibility(View.GONE);
                vip = true;
                des2.setVisibility(View.GONE);
                toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.close_icon));
                break;
            case NONE:
                stateTxt.setText(R.string.label_not_opened);
                stateTxt.setTextColor(getResources().getColor(R.color.none_vip_color));
                stateTxt.setCompoundDrawables(null, null, null, null);
                startbutton.setVisibility(View.VISIBLE);
                vip = false;
                break;
        }
    }


    /**
     * Selects items by id rather than by identity, so a different object with the same id still
     * selects the matching row; all other rows are deselected.
     */
    private void setSelected(ProductItem item) {
        List<ProductItem> list = adapter.getList();
        if (list != null && list.size() > 0) {
            for (ProductItem productItem : list) {
                if (productItem.getProductId().equals(item.getProductId())) {
                    productItem.setSelected(true);
                } else {
                    productItem.setSelected(false);
                }
            }
        }
        adapter.notifyItemRangeChanged(0, list.size());
    }

    /**
     * Returns the first selected item in the current adapter, or null when there is no adapter, no
     * list or no selection.
     */
    @Nullable
    private ProductItem getSelected() {
        if (adapter != null) {
            List<ProductItem> list = adapter.getList();
            if (list != null && list.size() > 0) {
                for (ProductItem productItem : list) {
                    if (productItem.isSelected()) {
                        return productItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Called after a purchase; the UI part is posted to the main thread, while the status refresh
     * and list reload are started directly.
     */
    @Override
    public void onStateUpdate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showVIPDialog();
                BillingEntry billingEntry = new BillingEntry();
                billingEntry.setVip(true);
                // Other components listening on EventBus receive a BillingEntry marked as VIP.
                EventBus.getDefault().post(billingEntry);
                vip = true;
            }
        });
        // Refreshing status and then reloading products makes setState show the new purchase
        // state.
        BillingManager.getInstance(this).updateStatus(new BillingManager.OnStatusChangeListener() {
            @Override
            public void onUpdate(boolean b) {
                getProductItems(limited_24_hours);
            }
        });
    }

    /**
     * 显示VIP弹窗
     */
    private void showVIPDialog() {
        // The window background is made transparent so the dialog layout's own shape is visible.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_vip, null, false);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Showing a dialog on a finishing activity fails, so it is skipped then; the analytics
        // event is still logged.
        if (!isFinishing()) {
            alertDialog.show();
        }
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // The purchase success event carries the screen mode so results can be split per layout.
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        AnalytisUtils.logFunnelEvent(this, "sub_purchase_succ", bundle);
    }

    /**
     * 显示政策弹窗
     */
    private void showPolicyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_sub_policy, null, false);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!isFinishing()) {
            alertDialog.show();
        }
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Opens the Play Store subscription management page in a viewer activity.
     */
    private void manageSubs() {
        Intent intentsub = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
        try {
            // If no app can handle the link, the exception is swallowed and nothing opens.
            startActivity(intentsub);
        } catch (Exception e) {
        }
    }


    /**
     * Launches billing for the selected product; nothing happens when no product is selected or
     * its details have not loaded.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.startbutton) {
            ProductItem selected = getSelected();
            // The fallback reads the tag from start looked up inside the clicked button, so it
            // relies on start being a child of startbutton.
            if (selected == null && limited_24_hours) {
                selected = (ProductItem) view.findViewById(R.id.start).getTag();
            }
            if (selected != null) {
                if (selected.getProduct() != null) {
                    // Passes this activity as the listener, so purchase updates arrive in
                    // onStateUpdate.
                    BillingManager.getInstance(this).launchBilling(this, selected.getProduct(), this);
                }
            }
        }
    }

    /**
     * True as soon as any subscription item with details has more than one offer; items without
     * details or of type "inapp" are skipped.
     */
    private boolean hasWelfare(List<ProductItem> list) {
        for (ProductItem productItem : list) {
            if (productItem.getProduct() != null) {
                String type = productItem.getProductType();
                if ("subs".equals(type)) {
                    List<ProductDetails.SubscriptionOfferDetails> subList = productItem.getProduct().getSubscriptionOfferDetails();
                    if (subList.size() > 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Selects exactly the items whose id equals the given id; if none match, nothing stays
     * selected.
     */
    private void setDefault(List<ProductItem> list, String id) {
        for (ProductItem productItem : list) {
            if (id.equals(productItem.getProductId())) {
                productItem.setSelected(true);
            } else {
                productItem.setSelected(false);
            }
        }
    }

    /**
     * Rewrites the price labels and start button text for one product; subscriptions use the last
     * offer when several exist, otherwise the only one, and always its first pricing phase.
     */
    private void updateTxt(ProductItem productItem) {
        if (productItem.getProduct() != null) {
            String type = productItem.getProductType();
            if ("subs".equals(type)) {
                List<ProductDetails.SubscriptionOfferDetails> subList = productItem.getProduct().getSubscriptionOfferDetails();
                int selectedIndex = 0;
                boolean welfare = false;
                if (subList.size() > 1) {
                    welfare = true;
                    selectedIndex = subList.size() - 1;
                }
                ProductDetails.PricingPhase pricePhase = productItem.getProduct().getSubscriptionOfferDetails().get(selectedIndex).getPricingPhases().getPricingPhaseList().get(0);
                String priceStr = pricePhase.getFormattedPrice();
                long priceAmountMicros = productItem.getProduct().getSubscriptionOfferDetails().get(selectedIndex).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                String symbol = productItem.getProduct().getSubscriptionOfferDetails().get(selectedIndex).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                // Labels for the "recg_year_15888" product: the split price, its full price, and a
                // start text depending on the trial offer.
                if (productItem.getProductId().equals("recg_year_15888")) {
                    // Divides the micros by 52 and by one million, prefixed by the currency code:
                    // 15,990,000 micros give 0.3075, shown as "0.31". The decimal separator
                    // follows the default locale.
                    label_92off.setText(symbol + String.format("%.2f", priceAmountMicros / 52.0f / 1000000));
                    id_label_price_2.setText(priceStr);
                    if (welfare) {
                        start.setText(getResources().getString(R.string.label_7_trial));
                    } else {
                        start.setText(getResources().getString(R.string.label_continue));
                    }
                }
                // Labels for the weekly product: the after-trial text, a zero price with the
                // currency code, the full price and a date.
                if (productItem.getProductId().equals(BillingManager.getInstance(this).getWeeklyId())) {
                    Object[] objs = {priceStr};
                    des2.setText(String.format(getResources().getString(R.string.label_weekly_after), objs));
                    label_00.setText(symbol + "0.00");
                    id_label_price.setText(priceStr);
                    // Three days is 259,200,000 ms, which fits in an int, so the sum is computed
                    // without overflow before formatting as month, day and year.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM dd,yyyy");
                    String txt = simpleDateFormat.format(System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000);
                    id_label_date.setText(txt);
                    if (welfare) {
                        start.setText(getResources().getString(R.string.label_start_free_trial));
                    } else {
                        start.setText(getResources().getString(R.string.label_continue));
                    }
                }
            } else if ("inapp".equals(type)) {
                // For the forever one-time product only the button text changes; no price labels
                // are written.
                if (productItem.getProductId().equals(BillingManager.getInstance(this).getForverId())) {
                    start.setText(getResources().getString(R.string.label_continue));
                }
            }
        }
    }

    /**
     * Casts to FrameLayout.LayoutParams, so the view's parent must be a FrameLayout or a
     * ClassCastException is thrown.
     */
    private void setMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ((FrameLayout.LayoutParams) layoutParams).setMargins(left, top, right, bottom);
    }

    /**
     * In mode 0 the back key does nothing, leaving only the toolbar button to close; other modes
     * close through the ad flow.
     */
    @Override
    public void onBackPressed() {
        if (mode == 0) {
            return;
        }
        close();
    }

    /**
     * Returns true when the interstitial path is taken, false when the screen exits directly after
     * requesting a new ad.
     */
    private boolean close() {
        boolean success = false;
        // An ad is shown only if one is loaded, the user is not VIP and the "ad" extra allowed it.
        if (AdManager.getInstance(this).isInterstitialAdReady() && !vip && ad) {
            success = true;
            // With audio permission and activities below this one, the screen finishes before the
            // ad so the ad returns to the previous activity.
            if (PermissionUtils.hasPermissionsAudio(this) && !isTaskRoot()) {
                finish();
            }
            // onExit runs when the ad finishes; calling finish again on an already finishing
            // activity has no further effect.
            AdManager.getInstance(this).showInterstitialAd(this, new Runnable() {
                @Override
                public void run() {
                    onExit();
                }
            });
        } else {
            // Without a ready ad, a new load is started for later screens and the activity exits
            // straight away.
            AdManager.getInstance(this).loadInterstitialAd();
            onExit();
        }
        return success;
    }

    /**
     * Finishes and, if this was the only activity in the task, starts the main activity so the app
     * does not close.
     */
    private void onExit() {
        finish();
        if (isTaskRoot()) {
            ActivityUtils.startMainActivity(SubBilling5Activity.this);
        }
    }


    /**
     * Called from the polling thread; the post moves the view update to the main thread, and a
     * missing countdown view is skipped.
     */
    private void updateRemainingTime(long time) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (timeEndsView != null) {
                    timeEndsView.setTime(time);
                }
            }
        });
    }


    /**
     * Builds spans over the first and last bracketed parts of the terms text, making them white
     * and clickable for terms and privacy.
     */
    private void settingsTermsAndPrivacy() {
        String termsAndPrivacy = getResources().getString(R.string.label_terms_privacy);
        SpannableString spannableString = new SpannableString(termsAndPrivacy);
        ClickableSpan clickableSpanRW = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClickTerms();
            }
        };
        ClickableSpan clickableSpanRWC = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClickPrivacy();
            }
        };
        ForegroundColorSpan foregroundColorSpanRW = new ForegroundColorSpan(Color.WHITE);
        // Bounds include the brackets: in "Read [Terms] and [Privacy]" the first range is 5 to 12
        // and the second 17 to 26. With one pair both ranges match; with no brackets the start is
        // -1 and setSpan throws.
        int start1 = termsAndPrivacy.indexOf("[");
        int end1 = termsAndPrivacy.indexOf("]") + 1;

        int start2 = termsAndPrivacy.lastIndexOf("[");
        int end2 = termsAndPrivacy.lastIndexOf("]") + 1;

        spannableString.setSpan(foregroundColorSpanRW, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpanRW, start2, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(clickableSpanRW, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanRWC, start2, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }


    /**
     * Opens the text screen with the terms body as a string resource id and its title string.
     */
    protected void onClickTerms() {
        Intent intent = new Intent(SubBilling5Activity.this, TxtActivity.class);
        intent.putExtra("resId", R.string.label_terms_txt);
        intent.putExtra("t", getResources().getString(R.string.label_terms_title));
        startActivity(intent);
    }

    /**
     * Same screen as terms, with the privacy policy body and the settings policy title.
     */
    protected void onClickPrivacy() {
        Intent intent = new Intent(SubBilling5Activity.this, TxtActivity.class);
        intent.putExtra("resId", R.string.src_privacy_policy);
        intent.putExtra("t", getResources().getString(R.string.label_settings_policy));
        startActivity(intent);
    }

    /**
     * Same screen, with the trial explanation body and title.
     */
    protected void onClickHowTrial() {
        Intent intent = new Intent(SubBilling5Activity.this, TxtActivity.class);
        intent.putExtra("resId", R.string.label_how_trial_txt);
        intent.putExtra("t", getResources().getString(R.string.label_how_trial));
        startActivity(intent);
    }

    private void settingsHowTrial() {

    }

    /**
     * Returns false for this screen to the base activity's isShowFloating check.
     */
    @Override
    protected boolean isShowFloating() {
        return false;
    }


    /**
     * Polls Config for the remaining time every second and reports it to the listener on this
     * thread.
     */
    public static class RemainingTimeThread extends Thread {
        interface OnTimeListener {
            void onTimeRemaining(long timer);
        }

        private Context context;
        private OnTimeListener listener;
        private boolean stop;

        public RemainingTimeThread(Context context, OnTimeListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Checks the stop flag only once per loop, so stopping can take up to one sleep
            // interval.
            while (!stop) {
                if (listener != null) {
                    listener.onTimeRemaining(Config.getRemainingTime(context));
                }
                // SystemClock.sleep ignores interruptions, so stopRun is the only way to end the
                // loop.
                SystemClock.sleep(1000);
            }
        }

        /**
         * Sets the flag the loop checks; it does not interrupt the sleep.
         */
        public void stopRun() {
            this.stop = true;
        }
    }

    /**
     * Binds ProductItem rows and passes every row click to one listener, which finds the item
     * through the row's tag.
     */
    class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> {
        private Context context;
        private List<ProductItem> list;
        private View.OnClickListener listener;

        public ProductAdapter(Context context, List<ProductItem> list, View.OnClickListener listener) {
            this.context = context;
            // Keeps the caller's list reference, so showUI, setSelected and getSelected change the
            // same items the rows display.
            this.list = list;
            this.listener = listener;
        }

        @NonNull
        @Override
        public ProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View holder = LayoutInflater.from(context).inflate(R.layout.product_item_view, parent, false);
            ProductHolder productHolder = new ProductHolder(holder);
            return productHolder;
        }

        /**
         * The tag must be set on each bind because recycled rows otherwise keep the previous item.
         */
        @Override
        public void onBindViewHolder(@NonNull ProductHolder holder, int position) {
            ProductItem productItem = list.get(position);
            holder.bind(productItem);
            holder.itemView.setTag(productItem);
            holder.itemView.setOnClickListener(listener);
        }


        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Lets the activity read and clear the adapter's list.
         */
        private List<ProductItem> getList() {
            return list;
        }

        /**
         * Caches the name and price views of one row.
         */
        class ProductHolder extends RecyclerView.ViewHolder {
            TextView txt;
            TextView price;

            public ProductHolder(@NonNull View itemView) {
                super(itemView);
                txt = itemView.findViewById(R.id.txt);
                price = itemView.findViewById(R.id.price);
            }

            /**
             * Fills the name, price and badges: subscriptions use the last of several offers or
             * the only one, and "inapp" products use the one-time price.
             */
            public void bind(ProductItem productItem) {
                txt.setText(productItem.getTxt());
                if (productItem.getProduct() != null) {
                    String type = productItem.getProductType();
                    if ("subs".equals(type)) {
                        List<ProductDetails.SubscriptionOfferDetails> subList = productItem.getProduct().getSubscriptionOfferDetails();
                        int selectedIndex = 0;
                        boolean welfare = false;
                        // More than one offer is treated as a trial offer, which controls the
                        // no_pay_now badge for the weekly product.
                        if (subList.size() > 1) {
                            welfare = true;
                            selectedIndex = subList.size() - 1;
                        }
                        ProductDetails.PricingPhase pricePhase = productItem.getProduct().getSubscriptionOfferDetails().get(selectedIndex).getPricingPhases().getPricingPhaseList().get(0);
                        String priceStr = pricePhase.getFormattedPrice();
                        price.setText(priceStr);
                        txt.setText(productItem.getTxt());
                        // The "recg_year_15888" row hides no_pay_now and shows off_92; the weekly
                        // row hides off_92.
                        if (productItem.getProductId().equals("recg_year_15888")) {
                            itemView.findViewById(R.id.no_pay_now).setVisibility(View.INVISIBLE);
                            itemView.findViewById(R.id.off_92).setVisibility(View.VISIBLE);
                        }
                        if (productItem.getProductId().equals(BillingManager.getInstance(context).getWeeklyId())) {
                            itemView.findViewById(R.id.off_92).setVisibility(View.INVISIBLE);
                            if (welfare) {
                                itemView.findViewById(R.id.no_pay_now).setVisibility(View.VISIBLE);
                            } else {
                                itemView.findViewById(R.id.no_pay_now).setVisibility(View.INVISIBLE);
                            }
                        }
                    } else if ("inapp".equals(type)) {
                        // One-time products show their formatted one-time offer price.
                        price.setText(productItem.getProduct().getOneTimePurchaseOfferDetails().getFormattedPrice());
                    }
                }
                // Selected and unselected rows differ only in background drawable; text stays
                // white in both cases.
                if (productItem.isSelected()) {
                    itemView.findViewById(R.id.mainLayout).setBackground(itemView.getResources().getDrawable(R.drawable.product_selected_bg));
                    txt.setTextColor(context.getResources().getColor(R.color.white));
                    price.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    itemView.findViewById(R.id.mainLayout).setBackground(itemView.getResources().getDrawable(R.drawable.product_un_selected_bg));
                    txt.setTextColor(context.getResources().getColor(R.color.white));
                    price.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }
    }
}
