/*
 * Shows a purchase screen that loads billing products, lets the user pick one and starts the
 * purchase flow, then reports the result. onCreate reads the mode extra and the special-price
 * countdown, lays out the video or image header, and asks BillingManager for the VIP status; that
 * answer chooses the normal or the special-price product list. loadData waits for product details
 * of every item on a background thread, then builds the list or the special-price panel on the
 * main handler. A purchase comes back through onStateUpdate, which reloads the products, and
 * leaving goes through close(), which may show an interstitial ad first.
 */
package com.draletro.music.recognition.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.appbar.MaterialToolbar;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.base.FullScreenActivity;
import com.draletro.music.recognition.config.Config;
import com.draletro.music.recognition.items.ProductItem;
import com.draletro.music.recognition.manager.ad.AdController;
import com.draletro.music.recognition.manager.ad.AdManager;
import com.draletro.music.recognition.manager.billing.BillingEntry;
import com.draletro.music.recognition.manager.billing.BillingManager;
import com.draletro.music.recognition.ui.widget.SubVideoPayer;
import com.draletro.music.recognition.ui.widget.TimeEndsView;
import com.draletro.music.recognition.utils.ActivityUtils;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.PermissionUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click handler for the start button and as the BillingManager update listener
 * that launchBilling reports back to.
 */
public class SubBillingActivity extends FullScreenActivity implements BillingManager.OnUpdatedListener, View.OnClickListener {


    private RecyclerView recyclerView;
    private SubVideoPayer subVideoPayer;
    /**
     * Built in a field initializer, so it is bound to the looper of the thread that creates the
     * activity; the countdown thread and the latch thread post their UI work through it.
     */
    private Handler handler = new Handler();
    private ProductAdapter adapter;
    private TextView des;
    private TextView start;
    /**
     * Becomes true once setState sees a lifetime or auto-renewing purchase, or after
     * onStateUpdate; close() reads it to decide whether an ad may be shown.
     */
    private boolean vip;
    private TimeEndsView timeEndsView;
    /**
     * True only for a non-VIP user who is past the first visit and still has countdown time left;
     * it then picks the special-price list and layout.
     */
    private boolean limited_24_hours;
    private boolean first_time;
    private RemainingTimeThread timeThread;
    /**
     * Read from the "mode" extra, 0 when absent; mode 0 hides the product list, shows the video
     * header when allowed, blocks the back key and preselects the random id product.
     */
    private int mode;
    /**
     * Starts true, but onCreate replaces it with the "ad" extra whenever the intent has extras; a
     * Bundle without that key then yields false and turns ads off.
     */
    private boolean ad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_layout);
        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        findViewById(R.id.trylimited).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // Puts the gap dimension on all four sides of every item, so two neighbouring items end up
        // twice the gap apart.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = outRect.right = SubBillingActivity.this.getResources().getDimensionPixelOffset(R.dimen.gap);
                outRect.top = outRect.bottom = SubBillingActivity.this.getResources().getDimensionPixelOffset(R.dimen.gap);
            }
        });

        des = (TextView) findViewById(R.id.des);
        start = (TextView) findViewById(R.id.start);
        findViewById(R.id.startbutton).setOnClickListener(this);
        timeEndsView = findViewById(R.id.preferetial).findViewById(R.id.timeEndsView);
        first_time = Config.isSubFirstTime(this);
        if (getIntent() != null) {
            mode = getIntent().getIntExtra("mode", 0);
        }
        initView(mode);
        // The product lists are only requested inside this callback, because the special-price
        // choice needs the VIP flag it delivers.
        BillingManager.getInstance(this).updateStatus(new BillingManager.OnStatusChangeListener() {
            @Override
            public void onUpdate(boolean vip) {
                //check first show special price
                limited_24_hours = !vip && Config.getRemainingTime(SubBillingActivity.this) > 0 && !first_time;
                getProductItems(limited_24_hours);
            }
        });
        //setting terms of service and privacy protection
        settingsTermsAndPrivacy();
        //setting How does the free trial work
        settingsHowTrial();
        //prepare ad
        AdManager.getInstance(this).loadInterstitialAd();
        // The listener runs on the worker thread, so updateRemainingTime posts the value to the
        // handler before it touches the view.
        timeThread = new RemainingTimeThread(this, new RemainingTimeThread.OnTimeListener() {
            @Override
            public void onTimeRemaining(long time) {
                updateRemainingTime(time);
            }
        });
        timeThread.start();
        AdController.getInstance().setEnable(true);
        if (getIntent() != null && getIntent().getExtras() != null) {
            ad = getIntent().getExtras().getBoolean("ad");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // close() may already have destroyed the player, so any exception here is swallowed;
            // the countdown thread is still stopped after it.
            subVideoPayer.destory();
        } catch (Exception e) {

        }
        timeThread.stopRun();
    }

    /**
     * Chooses the header layout once, in onCreate, before any product data arrives; later calls
     * such as showPreferentialUI and setState only change icons and visibility.
     */
    private void initView(int mode) {
        subVideoPayer = (SubVideoPayer) findViewById(R.id.subplayer);
        View sub_image = findViewById(R.id.sub_image);
        View state = findViewById(R.id.state);
        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        View main = findViewById(R.id.mainLayout);
        View trylimited = findViewById(R.id.trylimited);
        // the video is shown unless the special price period is still running
        boolean first = !(Config.getRemainingTime(this) > 0 && !first_time);
        // Example: mode 0 on the first visit, or with no time left, plays the bundled video with a
        // sub_top1 margin; any other mode, or a running countdown, shows the static image and
        // state text with a sub_top2 margin.
        if (mode == 0 && first) {
            subVideoPayer.setVisibility(View.VISIBLE);
            sub_image.setVisibility(View.GONE);
            state.setVisibility(View.GONE);
            try {
                // A missing or unreadable asset is only logged, so the player stays visible with
                // no source instead of the screen failing.
                AssetFileDescriptor afd = getAssets().openFd("sub_success.mp4");
                subVideoPayer.setFd(afd);
            } catch (IOException e) {
                LogUtils.log(e.getMessage());
            }
            toolbar.setTitle("");
            setMargin(main, 0, getResources().getDimensionPixelOffset(R.dimen.sub_top1), 0, 0);
            trylimited.setVisibility(View.GONE);
            toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.close2));
        } else {
            subVideoPayer.setVisibility(View.GONE);
            sub_image.setVisibility(View.VISIBLE);
            state.setVisibility(View.VISIBLE);
            setMargin(main, 0, getResources().getDimensionPixelOffset(R.dimen.sub_top2), 0, 0);
            trylimited.setVisibility(View.GONE);
            toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.close2));
        }

    }


    /**
     * Both branches handle their result the same way and differ only in whether the special-price
     * list or the normal list is fetched. The state is then picked in order: a lifetime purchase
     * wins over an auto-renewing subscription, and neither gives NONE.
     */
    private void getProductItems(boolean limited_24_hours) {
        if (limited_24_hours) {
            BillingManager.getInstance(SubBillingActivity.this).getPreferentialList(SubBillingActivity.this, new BillingManager.OnProductItemListener() {
                @Override
                public void onUpdate(List<ProductItem> items) {
                    loadData(items, limited_24_hours);
                    if (BillingManager.getInstance(SubBillingActivity.this).isForver()) {
                        setState(BillingManager.STATE.FOREVER);
                    } else {
                        if (BillingManager.getInstance(SubBillingActivity.this).isAutoRenewing()) {
                            setState(BillingManager.STATE.SUBS);
                        } else {
                            setState(BillingManager.STATE.NONE);
                        }
                    }
                }
            });
        } else {
            BillingManager.getInstance(SubBillingActivity.this).getList(this, new BillingManager.OnProductItemListener() {
                @Override
                public void onUpdate(List<ProductItem> items) {
                    loadData(items, limited_24_hours);
                    if (BillingManager.getInstance(SubBillingActivity.this).isForver()) {
                        setState(BillingManager.STATE.FOREVER);
                    } else {
                        if (BillingManager.getInstance(SubBillingActivity.this).isAutoRenewing()) {
                            setState(BillingManager.STATE.SUBS);
                        } else {
                            setState(BillingManager.STATE.NONE);
                        }
                    }
                }
            });
        }

    }

    /**
     * Fetches the details of every item in parallel and builds the UI only after all of them have
     * answered. The latch starts at the item count and each details callback counts it down once,
     * found or not; the waiting thread then posts the build to the main handler. With an empty
     * list the latch starts at zero, so await returns at once and an empty UI is built.
     */
    private void loadData(List<ProductItem> items, boolean limited_24_hours) {
        CountDownLatch countDownLatch = new CountDownLatch(items.size());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    countDownLatch.await();
                } catch (Exception e) {

                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (limited_24_hours) {
                            showPreferentialUI(items);
                        } else {
                            showUI(items);
                        }
                    }
                });
            }
        }).start();

        for (final ProductItem item : items) {
            BillingManager.getInstance(SubBillingActivity.this).showProductDetails(item.getProductType(), item.getProductId(), new BillingManager.OnProductDetailsListener() {
                @Override
                public void onProductDetailsResponse(List<ProductDetails> productDetailsList) {
                    // Only the first details entry is kept; an empty or null answer leaves the
                    // item without a product, which later hides it from the price logic.
                    if (productDetailsList != null && productDetailsList.size() > 0) {
                        ProductDetails details = productDetailsList.get(0);
                        item.setProduct(details);
                    } else {
                        if (!isDestroyed()) {
                            // Logs an event named after the mode, for example "no_product_0", and
                            // only while the activity is not destroyed.
                            AnalytisUtils.logStatisticEvent(SubBillingActivity.this, "no_product_" + mode, null);
                        }
                    }
                    // Counts down in both branches; skipping it for a missing product would leave
                    // the latch waiting and the UI would never be built.
                    countDownLatch.countDown();
                }
            });
        }

    }

    /**
     * Preselects a default product, swaps in a new adapter over the item list, and fills the
     * description and button text from whichever item is selected. setDefault deselects every item
     * whose id does not match, so if the default id is absent no item is selected and the text
     * stays as it was.
     */
    private void showUI(List<ProductItem> items) {
        if (items != null && items.size() > 0) {
            if (mode == 0) {
                String randomId = BillingManager.getInstance(this).getRandomId();
                setDefault(items, randomId);
            } else {
                String forverId = BillingManager.getInstance(this).getForverId();
                setDefault(items, forverId);
            }
        }
        if (adapter != null && adapter.getList() != null) {
            adapter.getList().clear();
            adapter.notifyItemRangeRemoved(0, adapter.getList().size());
        }
        // Each row carries its ProductItem as a view tag; a tap marks that item selected across
        // the list and rewrites the description and button text.
        adapter = new ProductAdapter(this, items, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductItem item = (ProductItem) v.getTag();
                if (item != null) {
                    setSelected(item);
                    updateTxt(item);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Counts as showable when at least one item received details; items without details are
        // still in the adapter but bind no price.
        boolean showProduct = false;
        if (items != null && items.size() > 0) {
            for (ProductItem item : items) {
                if (item.getProduct() != null) {
                    showProduct = true;
                }
                if (item.isSelected()) {
                    updateTxt(item);
                }
            }
        }
        if (showProduct) {
            // In mode 0 the list stays hidden even with products, so the preselected item is
            // bought through the start button alone.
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
     * Builds the special-price panel instead of the list: the lifetime product's one-time price is
     * struck through as the old price and the special-price product supplies the new price, label
     * and description. Both items are looked up by comparing ids from BillingManager with each
     * item id, so those ids must be non-null. The special-price item is stored as the start
     * button's tag, which onClick falls back to.
     */
    private void showPreferentialUI(List<ProductItem> items) {
        boolean showProduct = false;
        if (items != null && items.size() > 0) {
            for (ProductItem item : items) {
                if (item.getProduct() != null) {
                    showProduct = true;
                }
            }
        }
        if (showProduct) {
            recyclerView.setVisibility(View.GONE);
            View preferetial = findViewById(R.id.preferetial);
            preferetial.setVisibility(View.VISIBLE);

            TextView price = preferetial.findViewById(R.id.price);
            TextView txt = preferetial.findViewById(R.id.txt);
            TextView predes = preferetial.findViewById(R.id.predes);
            TextView oldprice = preferetial.findViewById(R.id.oldprice);
            // The strike-through flag is set on the TextView's paint, so it applies to whatever
            // text oldprice shows.
            oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            findViewById(R.id.lottieView).setVisibility(View.GONE);
            ProductItem forverItem = null;
            ProductItem preferentialItem = null;
            for (ProductItem item : items) {
                if (BillingManager.getInstance(this).getForverId().equals(item.getProductId())) {
                    forverItem = item;
                }
                if (BillingManager.getInstance(this).getForverPreferentialId().equals(item.getProductId())) {
                    preferentialItem = item;
                }
            }
            if (forverItem != null && forverItem.getProduct() != null) {
                // Prices are read only for "inapp" items, since only one-time products carry the
                // one-time offer details used here.
                if ("inapp".equals(forverItem.getProductType())) {
                    oldprice.setText(forverItem.getProduct().getOneTimePurchaseOfferDetails().getFormattedPrice());
                }
            }
            if (preferentialItem != null && preferentialItem.getProduct() != null) {
                txt.setText(preferentialItem.getTxt());
                if ("inapp".equals(preferentialItem.getProductType())) {
                    price.setText(preferentialItem.getProduct().getOneTimePurchaseOfferDetails().getFormattedPrice());
                }
                predes.setText(preferentialItem.getDec());
                start.setTag(preferentialItem);
            }
        } else {
            findViewById(R.id.lottieView).setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.preferetial).setVisibility(View.GONE);
        }
        // Runs whether or not products arrived, so the description, trial link and toolbar icon
        // always switch to the special-price look.
        des.setVisibility(View.GONE);
        findViewById(R.id.trylimited).setVisibility(View.GONE);
        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.close_icon));
        start.setText(R.string.label_special_price);
    }

    /**
     * Updates the status label and, for a lifetime or subscription owner, hides the purchase
     * controls and records vip as true. NONE only resets the label, shows the start button and
     * clears vip; it leaves the toolbar icon and the trial link untouched.
     */
    private void setState(BillingManager.STATE state) {
        TextView state_text = (TextView) findViewById(R.id.state);
        Drawable drawable = getResources().getDrawable(R.mipmap.king_icon);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the crown icon is
        // sized to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        View trylimited = findViewById(R.id.trylimited);
        View startbutton = findViewById(R.id.startbutton);
        switch (state) {
            case FOREVER:
                state_text.setText(R.string.label_life_time_vip);
                state_text.setTextColor(getResources().getColor(R.color.vip_color));
                state_text.setCompoundDrawables(drawable, null, null, null);
                startbutton.setVisibility(View.GONE);
                vip = true;
                trylimited.setVisibility(View.GONE);
                des.setVisibility(View.GONE);
                toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.close_icon));
                break;
            case SUBS:
                state_text.setText(R.string.label_subscription);
                state_text.setTextColor(getResources().getColor(R.color.vip_color));
                state_text.setCompoundDrawables(drawable, null, null, null);
                startbutton.setVisibility(View.GONE);
                vip = true;
                trylimited.setVisibility(View.GONE);
                des.setVisibility(View.GONE);
                toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.close_icon));
                break;
            case NONE:
                state_text.setText(R.string.label_not_opened);
                state_text.setTextColor(getResources().getColor(R.color.none_vip_color));
                state_text.setCompoundDrawables(null, null, null, null);
                startbutton.setVisibility(View.VISIBLE);
                vip = false;
                break;
        }
    }

    /**
     * Keeps exactly one selected flag per matching id: the item whose id equals the tapped one is
     * selected and all others cleared, then every row is rebound to redraw its colours.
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
     * Returns the first selected item in the adapter's list, or null when there is no adapter yet,
     * the list is empty or nothing is selected.
     */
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
     * Called back by BillingManager after launchBilling. The dialog, the VIP event and the vip
     * flag are posted to the handler so they run on its looper. The status refresh then reloads
     * the products with the limited_24_hours value computed in onCreate; the vip value passed to
     * this callback is not used.
     */
    @Override
    public void onStateUpdate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showVIPDialog();
                BillingEntry billingEntry = new BillingEntry();
                billingEntry.setVip(true);
                // Broadcasts a BillingEntry with vip set to true on the default EventBus so
                // subscribers elsewhere can react to the purchase.
                EventBus.getDefault().post(billingEntry);
                vip = true;
            }
        });

        BillingManager.getInstance(this).updateStatus(new BillingManager.OnStatusChangeListener() {
            @Override
            public void onUpdate(boolean vip) {
                getProductItems(limited_24_hours);
            }
        });


    }

    /**
     * The dialog is shown only while the activity is not finishing, but the purchase-success
     * funnel event with the current mode is logged either way.
     */
    private void showVIPDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_vip, null, false);
        builder.setView(contentView);
        AlertDialog dialog = builder.create();
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // is visible around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if (!isFinishing()) {
            dialog.show();
        }
        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        AnalytisUtils.logFunnelEvent(this, "sub_purchase_succ", bundle);
    }

    /**
     * Same transparent-window dialog as showVIPDialog, with the subscription policy layout and no
     * analytics event.
     */
    private void showPolicyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_sub_policy, null, false);
        builder.setView(contentView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if (!isFinishing()) {
            dialog.show();
        }
        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the store's subscription management page with an ACTION_VIEW intent; if no app can
     * handle it the exception is ignored and nothing happens.
     */
    private void manageSubs() {
        String url = "https://play.google.com/store/account/subscriptions";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Uses the product selected in the list; when nothing is selected on the special-price
        // screen it falls back to the item stored on the start text view's tag by
        // showPreferentialUI.
        if (v.getId() == R.id.startbutton) {
            ProductItem selected = getSelected();
            if (selected == null && limited_24_hours) {
                selected = (ProductItem) v.findViewById(R.id.start).getTag();
            }
            if (selected != null) {
                ProductDetails productDetails = selected.getProduct();
                // No purchase is started for an item whose details never loaded, so a tap then
                // does nothing.
                if (productDetails != null) {
                    BillingManager.getInstance(SubBillingActivity.this).launchBilling(this, productDetails, this);
                }
            }
        }
    }

    /**
     * Returns true as soon as any "subs" item with loaded details has more than one subscription
     * offer, the same test updateTxt uses to decide on trial wording.
     */
    private boolean hasWelfare(List<ProductItem> items) {
        for (ProductItem item : items) {
            if (item.getProduct() != null && "subs".equals(item.getProductType())) {
                if (item.getProduct().getSubscriptionOfferDetails().size() > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Selects every item whose id equals the given one and clears all others; id must be non-null
     * because equals is called on it.
     */
    private void setDefault(List<ProductItem> items, String id) {
        for (ProductItem item : items) {
            if (id.equals(item.getProductId())) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
    }

    /**
     * Fills the description and start button from the chosen product. For subscriptions the price
     * index follows the offer count, and the text is chosen by matching the yearly, monthly or
     * weekly id. For the lifetime one-time product, mode 0 shows price, label and description
     * while other modes show only the description.
     */
    private void updateTxt(ProductItem item) {
        if (item.getProduct() != null) {
            if ("subs".equals(item.getProductType())) {
                int length = item.getProduct().getSubscriptionOfferDetails().size();
                // more than one offer means a trial offer is available; the last one holds the price
                boolean hasTrial = length > 1;
                // Example: three offers give index 2 and trial wording; a single offer gives index
                // 0 and the plain continue wording. The price is always the first pricing phase of
                // that offer.
                int index = hasTrial ? length - 1 : 0;
                String priceStr = item.getProduct().getSubscriptionOfferDetails().get(index).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                if (item.getProductId().equals(BillingManager.getInstance(this).getYearlyId())) {
                    if (hasTrial) {
                        // The resource string is a format pattern whose placeholder receives the
                        // formatted price.
                        des.setText(String.format(getResources().getString(R.string.label_yearly_after), priceStr));
                        start.setText(getResources().getString(R.string.label_7_trial));
                    } else {
                        des.setText(String.format(getResources().getString(R.string.label_yearly), priceStr));
                        start.setText(getResources().getString(R.string.label_continue));
                    }
                }
                if (item.getProductId().equals(BillingManager.getInstance(this).getMonthlyId())) {
                    if (hasTrial) {
                        des.setText(String.format(getResources().getString(R.string.label_monthly_after), priceStr));
                        start.setText(getResources().getString(R.string.label_3_trial));
                    } else {
                        des.setText(String.format(getResources().getString(R.string.label_monthly), priceStr));
                        start.setText(getResources().getString(R.string.label_continue));
                    }
                }
                if (item.getProductId().equals(BillingManager.getInstance(this).getWeeklyId())) {
                    if (hasTrial) {
                        des.setText(String.format(getResources().getString(R.string.label_weekly_after), priceStr));
                        start.setText(getResources().getString(R.string.label_3_trial));
                    } else {
                        des.setText(String.format(getResources().getString(R.string.label_weekly), priceStr));
                        start.setText(getResources().getString(R.string.label_continue));
                    }
                }
            } else if ("inapp".equals(item.getProductType())
                    && item.getProductId().equals(BillingManager.getInstance(this).getForverId())) {
                // Example in mode 0: a price "$9.99", label "Lifetime" and description "All
                // features" give "$9.99/Lifetime" on one line and "All features" on the next.
                if (mode == 0) {
                    des.setText(item.getProduct().getOneTimePurchaseOfferDetails().getFormattedPrice() + "/"
                            + item.getTxt() + "\n" + item.getDec());
                } else {
                    des.setText(item.getDec());
                }
                start.setText(getResources().getString(R.string.label_continue));
            }
        }
    }

    /**
     * Draws one row per product and keeps a reference to the same list object it was given, so
     * setDefault and setSelected change what it shows after a rebind.
     */
    class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> {
        private Context context;
        private List<ProductItem> list;
        private View.OnClickListener listener;

        public ProductAdapter(Context context, List<ProductItem> list, View.OnClickListener listener) {
            this.context = context;
            this.list = list;
            this.listener = listener;
        }

        @NonNull
        @Override
        public ProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.product_item_view, parent, false);
            return new ProductHolder(contentView);
        }

        @Override
        public void onBindViewHolder(@NonNull ProductHolder holder, int position) {
            // Setting the tag and the shared listener on each bind lets a recycled row report the
            // item it currently shows, not the one it was created for.
            ProductItem item = list.get(position);
            holder.bind(item);
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(listener);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        private List<ProductItem> getList() {
            return list;
        }

        class ProductHolder extends RecyclerView.ViewHolder {
            TextView txt;
            TextView price;

            public ProductHolder(@NonNull View itemView) {
                super(itemView);
                txt = (TextView) itemView.findViewById(R.id.txt);
                price = (TextView) itemView.findViewById(R.id.price);
            }

            /**
             * Shows the label first, then a price only when details are loaded; a row without
             * details keeps the price text left by its previous binding.
             */
            public void bind(ProductItem item) {
                txt.setText(item.getTxt());
                if (item.getProduct() != null) {
                    if ("subs".equals(item.getProductType())) {
                        int length = item.getProduct().getSubscriptionOfferDetails().size();
                        String priceStr = "";
                        // Picks the same offer as updateTxt, the last of several or the only one,
                        // so the row price matches the description text.
                        if (length > 1) {
                            priceStr = item.getProduct().getSubscriptionOfferDetails().get(length - 1).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                        } else {
                            priceStr = item.getProduct().getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                        }

                        price.setText(priceStr);
                        txt.setText(item.getTxt());
                    } else if ("inapp".equals(item.getProductType())) {
                        price.setText(item.getProduct().getOneTimePurchaseOfferDetails().getFormattedPrice());
                    }
                }

                // Selection changes both the row background and the colour of both texts, so every
                // bind must set them to undo a recycled row's old state.
                if (item.isSelected()) {
                    itemView.setBackground(itemView.getResources().getDrawable(R.drawable.product_selected_bg));
                    txt.setTextColor(context.getResources().getColor(R.color.sub_selected_txt_color));
                    price.setTextColor(context.getResources().getColor(R.color.sub_selected_txt_color));
                } else {
                    itemView.setBackground(itemView.getResources().getDrawable(R.drawable.product_un_selected_bg));
                    txt.setTextColor(context.getResources().getColor(R.color.white));
                    price.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }
    }

    /**
     * Changes the existing layout params in place; the view's parent must be a FrameLayout, or the
     * cast throws ClassCastException.
     */
    private void setMargin(View v, int l, int t, int r, int b) {
        ((FrameLayout.LayoutParams) v.getLayoutParams()).setMargins(l, t, r, b);
    }

    @Override
    public void onBackPressed() {
        // In mode 0 the back key is ignored, so the screen can only be left through the toolbar or
        // trial buttons.
        if (mode == 0) {
            return;
        }
        close();
    }

    /**
     * Leaves the screen, first showing an interstitial when one is ready, the user is not VIP and
     * ads are allowed. In that case onExit runs from the ad's callback and true is returned;
     * otherwise another interstitial load is requested, the screen exits at once and false is
     * returned.
     */
    private boolean close() {
        //show the interstitial ad only to non-VIP users when allowed
        if (AdManager.getInstance(this).isInterstitialAdReady() && !vip && ad) {
            if (PermissionUtils.hasPermissionsAudio(this)) {
                // With audio permission and other activities below it, the screen finishes before
                // the ad is shown; without the permission it stays open and only the video player
                // is torn down, ignoring any exception.
                if (!isTaskRoot()) {
                    finish();
                }
            } else {
                try {
                    subVideoPayer.destory();
                } catch (Exception e) {

                }
            }
            //show ad
            AdManager.getInstance(this).showInterstitialAd(SubBillingActivity.this, new Runnable() {
                @Override
                public void run() {
                    onExit();
                }
            });
            return true;
        }
        AdManager.getInstance(this).loadInterstitialAd();
        onExit();
        return false;
    }

    /**
     * After finishing, a screen that was the only activity in its task starts the main activity,
     * so leaving it still lands the user on a screen.
     */
    private void onExit() {
        finish();
        if (isTaskRoot()) {
            ActivityUtils.startMainActivity(this);
        }
    }

    /**
     * Receives values on the countdown thread; posting to the handler moves the view update onto
     * its looper, and a null countdown view is skipped.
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
     * Polls the remaining special-price time once per second until stopRun is called and passes
     * each reading to the listener on this thread.
     */
    public static class RemainingTimeThread extends Thread {
        private boolean stop;
        private Context context;

        private OnTimeListener listener;

        public RemainingTimeThread(Context context, OnTimeListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void run() {
            while (!stop) {
                if (listener != null) {
                    listener.onTimeRemaining(Config.getRemainingTime(context));
                }


                // SystemClock.sleep ignores interrupts, so after stopRun the loop still finishes
                // the current sleep and may report one more value before it exits.
                SystemClock.sleep(1000);
            }
        }

        public void stopRun() {
            stop = true;
        }

        interface OnTimeListener {
            void onTimeRemaining(long time);
        }
    }

    /**
     * Turns the first and the last bracketed segments of the string into white links for terms and
     * privacy; the brackets themselves are inside the spans. Example: "Read [Terms] and [Privacy]"
     * gives the spans 5 to 12 and 17 to 26. The string must contain "[" and "]", since indexOf
     * returns -1 otherwise and setSpan then throws.
     */
    private void settingsTermsAndPrivacy() {
        TextView termsAndPrivacy = (TextView) findViewById(R.id.terms_privacy);
        String text = getResources().getString(R.string.label_terms_privacy);
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClickTerms();
            }
        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClickPrivacy();
            }
        };
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
        int index = text.indexOf("[");
        int index1 = text.indexOf("]") + 1;
        int index2 = text.lastIndexOf("[");
        int index3 = text.lastIndexOf("]") + 1;
        spannableString.setSpan(foregroundColorSpan, index, index1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), index2, index3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan, index, index1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan1, index2, index3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        termsAndPrivacy.setText(spannableString);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan handlers;
        // without it the spans are only drawn.
        termsAndPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void settingsHowTrial() {
        TextView howTrialTxtView = (TextView) findViewById(R.id.how_trial);
        String text = getResources().getString(R.string.label_how_trial);
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClickHowTrial();
            }
        };
        // The span covers the whole string, so a tap anywhere on this text opens the trial
        // explanation.
        spannableString.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        howTrialTxtView.setText(spannableString);
        howTrialTxtView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Each of these three handlers opens TxtActivity with a string resource id under "resId" and a
     * title under "t".
     */
    protected void onClickTerms() {
        Intent intent = new Intent(this, TxtActivity.class);
        intent.putExtra("resId", R.string.label_terms_txt);
        intent.putExtra("t", getResources().getString(R.string.label_terms_title));
        startActivity(intent);
    }

    protected void onClickPrivacy() {
        Intent intent = new Intent(this, TxtActivity.class);
        intent.putExtra("resId", R.string.src_privacy_policy);
        intent.putExtra("t", getResources().getString(R.string.label_settings_policy));
        startActivity(intent);
    }

    protected void onClickHowTrial() {
        Intent intent = new Intent(this, TxtActivity.class);
        intent.putExtra("resId", R.string.label_how_trial_txt);
        intent.putExtra("t", getResources().getString(R.string.label_how_trial));
        startActivity(intent);
    }

    /**
     * Returns false so the full-screen base class does not show its floating element on this
     * screen.
     */
    @Override
    protected boolean isShowFloating() {
        return false;
    }
}
