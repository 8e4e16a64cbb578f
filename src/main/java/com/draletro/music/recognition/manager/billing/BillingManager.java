/*
 * Wraps the Play Billing client to find out whether the user holds an active subscription or a
 * one-time lifetime purchase, to list products for sale and to run purchases. A status request
 * connects the client, retrying on failure, then runs two purchase queries in parallel and reports
 * on the main thread once both have answered. launchBilling records the price and trial data of
 * the chosen product before the purchase result arrives; the purchase listener then acknowledges
 * the purchase and reports it to analytics using that recorded data. Trial purchases store a USD
 * value in preferences, and a later status check that finds no entitlement reports it once the
 * trial window has passed.
 */
package com.draletro.music.recognition.manager.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.appevents.AppEventsLogger;
import com.global.exchange.rate.ExchangeManager;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.config.Config;
import com.draletro.music.recognition.items.ProductItem;
import com.draletro.music.recognition.manager.brd.BRDManager;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;
import com.draletro.music.recognition.utils.TaichiUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

public class BillingManager {

    private static final String TAG = "BillingManager ";
    private static BillingManager instance;
    private Context context;
    private BillingClient billingClient;
    /**
     * Set by the subscription query in checkBillingStatus and read together with isForver as the
     * overall entitlement.
     */
    private boolean isAutoRenewing;
    /**
     * Set by the one-time purchase query in checkBillingStatus.
     */
    private boolean isForver;
    /**
     * Set true whenever connection setup finishes, even with an error code, and false on
     * disconnect; showProductDetails does nothing while it is false.
     */
    private boolean isGooglePayConnect;

    /**
     * Index layout shared by both arrays and by the id getters: 0 lifetime, 1 yearly, 2 monthly, 3
     * weekly, 4 lifetime preferential.
     */
    public static final String[] IDS_1 = {
            "recg_product_forever_15787",
            "recg_year_15787",
            "recg_month_15787",
            "recg_week_15687",
            "recg_product_forever_preferential_15787"
    };

    public static final String[] IDS_2 = {
            "recg_product_forever_15887",
            "recg_year_15887",
            "recg_month_15887",
            "recg_week_15887",
            "recg_product_forever_preferential_15887"
    };

    /**
     * A fixed yearly id that does not depend on Config.getSubId; in the code shown, only getList5
     * uses it.
     */
    public static final String YEARLY_ID_5 = "recg_year_15888";
    /**
     * Set by launchBilling and fired at most once by handlePurchase, which then clears it.
     */
    private OnUpdatedListener updatedListener;
    /**
     * Overwritten by onTichiLaunchBilling for each launched product; it decides whether a purchase
     * is reported now or deferred as a trial value.
     */
    private boolean isTrial = true;
    /**
     * Trial length in days, replaced with 21, 10 or 6 by onTichiLaunchBilling for subscriptions.
     */
    private int trialDate = 3;
    /**
     * Price in whole currency units from the last launched product, e.g. 4990000 micros becomes
     * 4.99.
     */
    private double purchasePrice;
    private String purchasePriceCurrencyCode;

    /**
     * The first call creates the shared instance; later calls return it and ignore the context
     * passed in.
     */
    public static BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager(context);
        }
        return instance;
    }

    public BillingManager(Context context) {
        // Keeps the application context, so the manager does not hold on to an activity.
        this.context = context.getApplicationContext();
        // purchasesUpdatedListener is a field initializer, so it is already set when the
        // constructor body runs and the client gets a non-null listener.
        billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
    }

    /**
     * Starts a fresh connection with a new retry counter; the result only updates the flags and
     * the deferred trial report, with no listener to notify.
     */
    public void updateStatus() {
        int[] count = {0};
        startConnection(null, count);
    }

    public void updateStatus(OnStatusChangeListener listener) {
        int[] count = {0};
        startConnection(listener, count);
    }

    /**
     * The count array is shared by all retries of one request so the failure total survives across
     * the posted callbacks.
     */
    private void startConnection(OnStatusChangeListener listener, int[] count) {
        LogUtils.log("startConnection " + count[0]);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                isGooglePayConnect = true;
                int status = billingResult.getResponseCode();
                LogUtils.log("BillingManager onBillingSetupFinished " + status);
                if (status == BillingResponseCode.OK) {
                    checkBillingStatus(listener);
                } else {
                    // Setup failure path: 1st, 2nd and 3rd failures raise count to 1, 2, 3 and
                    // retry after one second; the 4th makes it 4, which is over 3, so the request
                    // gives up and reports false.
                    count[0]++;
                    if (count[0] > 3) {
                        // When giving up, the subscription flag is cleared but isForver is left as
                        // it was.
                        isAutoRenewing = false;
                        if (listener != null) {
                            listener.onUpdate(isAutoRenewing);
                        }
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startConnection(listener, count);
                            }
                        }, 1000L);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect retries every two seconds without counting, so this path has no
                // retry limit.
                isGooglePayConnect = false;
                LogUtils.log("BillingManager onBillingServiceDisconnected");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startConnection(listener, count);
                    }
                }, 2000L);
            }
        });
    }

    /**
     * Both queries reset the flags they own, so the reported value reflects only the latest
     * answers.
     */
    public void checkBillingStatus(OnStatusChangeListener listener) {
        // Reports the status once both the subscription and the in-app queries have answered.
        CountDownLatch countDownLatch = new CountDownLatch(2);
        // The wait runs on a separate thread because await blocks and the query callbacks must
        // stay free to count the latch down.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the wait is interrupted, the exception is ignored and the report is
                    // posted with whatever flags are set at that moment.
                    countDownLatch.await();
                } catch (Exception e) {
                }
                // Posting to the main looper means listeners and the deferred trial report always
                // run on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onUpdate(isAutoRenewing || isForver);
                        }
                        // Runs on every status check, so a stored trial value can be reported by
                        // any later check that finds no entitlement.
                        onTaichiUpdateBillingState(isAutoRenewing || isForver);
                    }
                });
            }
        }).start();
        QueryPurchasesParams queryPurchaseParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build();
        billingClient.queryPurchasesAsync(queryPurchaseParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                int status = billingResult.getResponseCode();
                LogUtils.log("BillingManager onQueryPurchasesResponse " + status);
                // Any other response code, a null list or an empty list all mean no active
                // subscription.
                if (status == BillingResponseCode.OK && list != null && list.size() > 0) {
                    LogUtils.log("BillingManager onQueryPurchasesResponse size " + list.size());
                    for (Purchase purchase: list) {
                        // The flag is reassigned for each purchase, so the last one in the list
                        // decides it; for a list of PURCHASED then PENDING the result is false.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            isAutoRenewing = true;
                        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            isAutoRenewing = false;
                        } else {
                            isAutoRenewing = false;
                        }
                        // Each returned purchase also goes through acknowledgement here, so a
                        // restored purchase can fire a waiting updatedListener.
                        handlePurchase(purchase);
                        LogUtils.log("OrderId:" + purchase.getOrderId());
                    }
                } else {
                    isAutoRenewing = false;
                }
                // Counts down on every path so the waiting thread is always released once this
                // query has answered.
                countDownLatch.countDown();
                LogUtils.log("BillingManager onQueryPurchasesResponse isAutoRenewing " + isAutoRenewing);
            }
        });
        // Same handling as the subscription query, but for one-time products and the isForver
        // flag.
        QueryPurchasesParams queryPurchaseParams1 = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build();
        billingClient.queryPurchasesAsync(queryPurchaseParams1, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                int status = billingResult.getResponseCode();
                LogUtils.log("BillingManager onQueryPurchasesResponse " + status);
                if (status == BillingResponseCode.OK && list != null && list.size() > 0) {
                    LogUtils.log("BillingManager onQueryPurchasesResponse size " + list.size());
                    for (Purchase purchase: list) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            isForver = true;
                        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            isForver = false;
                        } else {
                            isForver = false;
                        }
                        handlePurchase(purchase);
                        LogUtils.log("OrderId:" + purchase.getOrderId());
                    }
                } else {
                    isForver = false;
                }
                // Second of the two countdowns the latch of 2 waits for.
                countDownLatch.countDown();
                LogUtils.log("BillingManager onQueryPurchasesResponse isForver " + isForver);
            }
        });
    }

    /**
     * Posts the delayed reconnects and every listener callback onto the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // Only an OK result with a non-null list is processed; cancels and errors are just
            // logged.
            if (billingResult.getResponseCode() == BillingResponseCode.OK && list != null) {
                LogUtils.log("BillingManager onPurchasesUpdated ok");
                for (Purchase purchase: list) {
                    // Acknowledge first, then report; the report reads the price and trial data
                    // stored by the most recent launchBilling.
                    handlePurchase(purchase);
                    onTichiHandlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
                LogUtils.log("BillingManager onPurchasesUpdated cancel");
            } else {
                LogUtils.log("BillingManager onPurchasesUpdated error");
            }
        }
    };

    /**
     * Combined entitlement as of the last completed queries; false until a status check has
     * answered.
     */
    public boolean isAutoRenewingOrForver() {
        return isAutoRenewing || isForver;
    }

    public boolean isAutoRenewing() {
        return isAutoRenewing;
    }

    public boolean isForver() {
        return isForver;
    }

    /**
     * Config.getSubId values 0 and 1 select IDS_1 and any other value selects IDS_2; the other id
     * getters follow the same rule with their own index.
     */
    public String getForverId() {
        if (Config.getSubId(context) == 1 || Config.getSubId(context) == 0) {
            return IDS_1[0];
        }
        return IDS_2[0];
    }

    public String getYearlyId() {
        if (Config.getSubId(context) == 1 || Config.getSubId(context) == 0) {
            return IDS_1[1];
        }
        return IDS_2[1];
    }

    public String getMonthlyId() {
        if (Config.getSubId(context) == 1 || Config.getSubId(context) == 0) {
            return IDS_1[2];
        }
        return IDS_2[2];
    }

    public String getWeeklyId() {
        if (Config.getSubId(context) == 1 || Config.getSubId(context) == 0) {
            return IDS_1[3];
        }
        return IDS_2[3];
    }

    public String getForverPreferentialId() {
        if (Config.getSubId(context) == 1 || Config.getSubId(context) == 0) {
            return IDS_1[4];
        }
        return IDS_2[4];
    }

    /**
     * Draws 0 to 99 and maps it to weekly 60%, monthly 20%, yearly 10% and lifetime 10%; for
     * example a draw of 73 falls in 60 to 79 and returns the monthly id.
     */
    public String getRandomId() {
        int progress = new Random().nextInt(100);
        if (progress >= 0 && progress < 60) {
            return getWeeklyId();
        } else if (progress >= 60 && progress < 80) {
            return getMonthlyId();
        } else if (progress >= 80 && progress < 90) {
            return getYearlyId();
        } else if (progress >= 90 && progress < 100) {
            return getForverId();
        }
        // Fallback only; nextInt(100) always returns 0 to 99, so one of the branches above has
        // already returned.
        return getWeeklyId();
    }

    /**
     * Builds the offer list, then runs a full status check and hands back the list only after it
     * finishes; a user with any entitlement receives an empty list.
     */
    public void getList(Context context, OnProductItemListener listener) {
        List<ProductItem> productItems = new ArrayList<>();
        ProductItem item3 = new ProductItem();
        item3.setProductId(getYearlyId());
        item3.setProductType(BillingClient.SkuType.SUBS);
        item3.setTxt(context.getResources().getString(R.string.label_yearly_vip));
        item3.setDec(context.getResources().getString(R.string.label_yearly));

        ProductItem item4 = new ProductItem();
        item4.setProductId(getMonthlyId());
        item4.setProductType(BillingClient.SkuType.SUBS);
        item4.setTxt(context.getResources().getString(R.string.label_no_monthly));
        item4.setDec(context.getResources().getString(R.string.label_monthly));

        ProductItem item5 = new ProductItem();
        item5.setProductId(getWeeklyId());
        item5.setProductType(BillingClient.SkuType.SUBS);
        item5.setTxt(context.getResources().getString(R.string.label_no_weekly));
        item5.setDec(context.getResources().getString(R.string.label_weekly));

        ProductItem item2 = new ProductItem();
        // The lifetime item is preselected and placed first in the list.
        item2.setSelected(true);
        item2.setProductId(getForverId());
        item2.setProductType(BillingClient.SkuType.INAPP);
        item2.setTxt(context.getResources().getString(R.string.label_life_time_vip));
        item2.setDec(context.getResources().getString(R.string.label_forever));

        productItems.add(item2);
        productItems.add(item3);
        productItems.add(item4);
        productItems.add(item5);
        QueryPurchasesParams queryPurchaseParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build();
        // Opens a new connection and retry counter on every call.
        updateStatus(new OnStatusChangeListener() {
            @Override
            public void onUpdate(boolean status) {
                // status already includes isForver, so both branches clear the list whenever the
                // user is entitled.
                if (isForver) {
                    productItems.clear();
                } else {
                    // If the connection gives up after four failures, status is false and the full
                    // list is still delivered.
                    if (status) {
                        productItems.clear();
                    }
                }
                if (listener != null) {
                    // Already on the main thread here; posting again delays delivery to a later
                    // message.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUpdate(productItems);
                        }
                    });
                }
            }
        });
    }

    /**
     * Offers only weekly then the fixed yearly id, with the same status check and clearing as
     * getList.
     */
    public void getList5(Context context, OnProductItemListener listener) {
        List<ProductItem> productItems = new ArrayList<>();
        ProductItem item3 = new ProductItem();
        item3.setProductId(YEARLY_ID_5);
        item3.setProductType(BillingClient.SkuType.SUBS);
        item3.setTxt(context.getResources().getString(R.string.label_yearly_vip));
        item3.setDec(context.getResources().getString(R.string.label_yearly));

        ProductItem item5 = new ProductItem();
        item5.setProductId(getWeeklyId());
        item5.setProductType(BillingClient.SkuType.SUBS);
        item5.setTxt(context.getResources().getString(R.string.label_no_weekly));
        item5.setDec(context.getResources().getString(R.string.label_weekly));

        // Neither item is marked selected here.
        productItems.add(item5);
        productItems.add(item3);
        QueryPurchasesParams queryPurchaseParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build();
        updateStatus(new OnStatusChangeListener() {
            @Override
            public void onUpdate(boolean status) {
                if (isForver) {
                    productItems.clear();
                } else {
                    if (status) {
                        productItems.clear();
                    }
                }
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUpdate(productItems);
                        }
                    });
                }
            }
        });
    }

    /**
     * Offers the regular and the preferential lifetime products, both one-time; the regular one is
     * preselected, and the same status check empties the list for entitled users.
     */
    public void getPreferentialList(Context context, OnProductItemListener listener) {
        List<ProductItem> productItems = new ArrayList<>();
        ProductItem item2 = new ProductItem();
        item2.setSelected(true);
        item2.setProductId(getForverId());
        item2.setProductType(BillingClient.SkuType.INAPP);
        item2.setTxt(context.getResources().getString(R.string.label_life_time_vip));
        item2.setDec(context.getResources().getString(R.string.label_forever));

        ProductItem item3 = new ProductItem();
        item3.setProductId(getForverPreferentialId());
        item3.setProductType(BillingClient.SkuType.INAPP);
        item3.setTxt(context.getResources().getString(R.string.label_life_time_vip));
        item3.setDec(context.getResources().getString(R.string.label_forever));

        productItems.add(item2);
        productItems.add(item3);
        QueryPurchasesParams queryPurchaseParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build();
        updateStatus(new OnStatusChangeListener() {
            @Override
            public void onUpdate(boolean status) {
                if (isForver) {
                    productItems.clear();
                } else {
                    if (status) {
                        productItems.clear();
                    }
                }
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUpdate(productItems);
                        }
                    });
                }
            }
        });
    }

    /**
     * Looks up one product's details by type and id; while not connected it returns without ever
     * calling the listener.
     */
    public void showProductDetails(String type, String productId, OnProductDetailsListener listener) {
        if (!isGooglePayConnect) {
            return;
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType(type)
                                                .build()))
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        int status = billingResult.getResponseCode();
                        LogUtils.log("BillingManager onProductDetailsResponse " + status);
                        // The listener is called with the raw list on both paths, so on an error
                        // it may get null or an empty list and must check.
                        if (status == BillingResponseCode.OK && list != null) {
                            LogUtils.log("BillingManager productDetailsList " + list.size());
                            if (listener != null) {
                                listener.onProductDetailsResponse(list);
                            }
                        } else {
                            if (listener != null) {
                                listener.onProductDetailsResponse(list);
                            }
                        }
                    }
                }
        );
    }

    /**
     * The listener passed here is kept until a PURCHASED update arrives through handlePurchase.
     */
    public void launchBilling(Activity activity, ProductDetails productDetails, OnUpdatedListener updatedListener) {
        this.updatedListener = updatedListener;
        ImmutableList productDetailsParamsList;
        if (BillingClient.SkuType.SUBS.equals(productDetails.getProductType())) {
            // Subscriptions need an offer token; the first offer's token is always used, even
            // though onTichiLaunchBilling may price a different offer.
            String offer = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            productDetailsParamsList =
                    ImmutableList.of(
                            ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(offer)
                                    .build()
                    );
        } else {
            // One-time products are launched without an offer token.
            productDetailsParamsList =
                    ImmutableList.of(
                            ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build()
                    );
        }
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList);
        String userId = BRDManager.getInstance(context).getUuid();
        if (!TextUtils.isEmpty(userId)) {
            builder.setObfuscatedAccountId(userId);
        }
        BillingFlowParams billingFlowParams = builder.build();

        // The response code is only logged; the purchase data below is recorded whatever the
        // launch result.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        LogUtils.log("BillingManager launchBilling " + billingResult.getResponseCode());
        // Must run before the purchase update arrives, because onTichiHandlePurchase reads the
        // fields it sets.
        onTichiLaunchBilling(productDetails);
    }

    /**
     * Records whether the product counts as a trial, its trial length and the price to report
     * later.
     */
    private void onTichiLaunchBilling(ProductDetails productDetails) {
        if (BillingClient.SkuType.SUBS.equals(productDetails.getProductType())) {
            int size = productDetails.getSubscriptionOfferDetails().size();
            int index;
            // More than one subscription offer is treated as a trial; the last offer is then used
            // for pricing, otherwise the only offer at index 0.
            if (size > 1) {
                isTrial = true;
                index = size - 1;
            } else {
                isTrial = false;
                index = 0;
            }
            // Only the current yearly and monthly ids get 21 and 10 days; any other subscription,
            // including YEARLY_ID_5, gets 6.
            if (productDetails.getProductId().equals(getInstance(context).getYearlyId())) {
                trialDate = 21;
            } else if (productDetails.getProductId().equals(getInstance(context).getMonthlyId())) {
                trialDate = 10;
            } else {
                trialDate = 6;
            }
            // Uses the first pricing phase of the chosen offer; micros divided by 1,000,000 gives
            // units, e.g. 12990000 becomes 12.99.
            purchasePrice = (double) productDetails.getSubscriptionOfferDetails().get(index).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000d;
            purchasePriceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(index).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
        } else if (BillingClient.SkuType.INAPP.equals(productDetails.getProductType())) {
            // One-time purchases are never trials and take their price from the one-time offer.
            isTrial = false;
            purchasePrice = (double) productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000d;
            purchasePriceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        }
        LogUtils.log("BillingManager isTrial " + isTrial + " purchasePrice " + purchasePrice + " currencyCode " + purchasePriceCurrencyCode);
    }

    /**
     * Only PURCHASED purchases are acted on; pending and other states are ignored here.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Acknowledges purchases not yet acknowledged; the result arrives in
            // acknowledgePurchaseResponseListener.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
            // The listener is called even when the purchase was already acknowledged.
            if (updatedListener != null) {
                updatedListener.onStateUpdate();
                // Cleared so it fires at most once per launchBilling call.
                updatedListener = null;
            }
        }
    }

    /**
     * Logs a success or failure funnel event for each acknowledgement result.
     */
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            LogUtils.log("BillingManager onAcknowledgePurchaseResponse " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                AnalytisUtils.logFunnelEvent(context, "acknowledgeSucc", null);
            } else {
                AnalytisUtils.logFunnelEvent(context, "acknowledgeFail", null);
            }
        }
    };

    /**
     * The Firebase event is logged for every updated purchase, with the _trial suffix when the
     * last launched product was a trial.
     */
    private void onTichiHandlePurchase(Purchase purchase) {
        FirebaseAnalytics.getInstance(context).logEvent("onTichiHandlePurchase" + (isTrial ? "_trial" : ""), null);
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Sends product ids and price to BRD together with the order id.
            BRDManager.getInstance(context).reportSubscribeSuccess(buildBRDBehaviorContent(purchase), purchase.getOrderId());
            // A trial defers the revenue report: the price is converted to USD and stored for
            // onTaichiUpdateBillingState.
            if (isTrial) {
                ExchangeManager.getInstance(context).getExchangeRate2USD(purchasePriceCurrencyCode, new ExchangeManager.OnExchangeRateListener() {
                    @Override
                    public void update(double price) {
                        // Divides the local price by the rate returned, e.g. 36.0 / 7.2 = 5.0 USD,
                        // and narrows it to float for storage.
                        float usdValue = (float) (purchasePrice / price);
                        SharedPreferencesUtils.setFloatValue(context, "trialPrice", usdValue);
                        SharedPreferencesUtils.setLongValue(context, "trialTime", System.currentTimeMillis());
                        // The day count comes from onTichiLaunchBilling and sets how long the
                        // later check waits.
                        SharedPreferencesUtils.setLongValue(context, "trialDate", trialDate);
                    }
                });
            } else {
                // Non-trial purchases are reported at once in their original currency.
                TaichiUtils.onAppPurchaseEventValue(context, purchasePrice, "in_app_purchase");
                logFacebookPurchase(purchasePrice, purchasePriceCurrencyCode);
            }
        }
    }

    /**
     * Builds a text like "p1,p2 USD 4.99": product ids joined by commas, then currency and price
     * when both are present; with no products it is just "USD 4.99", and with neither it is empty.
     */
    private String buildBRDBehaviorContent(Purchase purchase) {
        String productId = "";
        if (purchase.getProducts() != null && purchase.getProducts().size() > 0) {
            productId = TextUtils.join(",", purchase.getProducts());
        }
        if (purchasePrice > 0 && !TextUtils.isEmpty(purchasePriceCurrencyCode)) {
            if (TextUtils.isEmpty(productId)) {
                productId = purchasePriceCurrencyCode + " " + purchasePrice;
            } else {
                productId += " " + purchasePriceCurrencyCode + " " + purchasePrice;
            }
        }
        return productId;
    }

    /**
     * Only acts when the user has no entitlement and a positive trial price is stored.
     */
    private void onTaichiUpdateBillingState(boolean value) {
        if (!value) {
            if (SharedPreferencesUtils.getFloatValue(context, "trialPrice", 0.0F) > 0) {
                long trialTime = SharedPreferencesUtils.getLongValue(context, "trialTime", 0L);
                // Falls back to 6 days if no trial length was stored.
                long trialDate = SharedPreferencesUtils.getLongValue(context, "trialDate", 6L);
                // Waits until the trial window has passed: 6 days is 6 * 24 * 60 * 60 * 1000 =
                // 518,400,000 ms after trialTime.
                if (System.currentTimeMillis() - trialTime > trialDate * 24 * 60 * 60 * 1000L) {
                    FirebaseAnalytics.getInstance(context).logEvent("onTaichiUpdateBillingState", null);
                    // The stored value is already in USD, so it is reported with the USD code.
                    float usdValue = SharedPreferencesUtils.getFloatValue(context, "trialPrice", 0.0F);
                    TaichiUtils.onAppPurchaseEventValue(context, usdValue, "in_app_purchase");
                    logFacebookPurchase(usdValue, "USD");
                    // Reset to zero so the same trial value is reported only once.
                    SharedPreferencesUtils.setFloatValue(context, "trialPrice", 0.0F);
                }
            }
        }
    }

    private void logFacebookPurchase(double price, String currencyCode) {
        // A price of zero or less, or an empty currency code, is skipped without logging.
        if (price <= 0 || TextUtils.isEmpty(currencyCode)) {
            return;
        }
        // Currency.getInstance throws for an unknown currency code; that and any logger error are
        // caught and only logged.
        try {
            AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(context);
            appEventsLogger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currencyCode));
        } catch (Exception e) {
            LogUtils.log("BillingManager logFacebookPurchase error " + e.getMessage());
        }
    }

    public enum STATE {
        FOREVER,
        SUBS,
        NONE
    }

    /**
     * Receives the product details list, which may be null or empty after a failed query.
     */
    public interface OnProductDetailsListener {
        void onProductDetailsResponse(List<ProductDetails> productDetailsList);
    }

    /**
     * Receives true when the user holds a subscription or a lifetime purchase.
     */
    public interface OnStatusChangeListener {
        void onUpdate(boolean status);
    }

    /**
     * Called once when a launched purchase arrives as PURCHASED.
     */
    public interface OnUpdatedListener {
        void onStateUpdate();
    }

    /**
     * Receives the offer list, empty when the user is already entitled.
     */
    public interface OnProductItemListener {
        void onUpdate(List<ProductItem> list);
    }
}
