/*
 * Reports this install to a backend over HTTP: a one-time user creation, behavior events such as
 * subscription success, the Play install referrer, and a campaign id read from the referrer's
 * gad_campaignid parameter; it also offers a blocking status query. Every POST body starts from
 * newBaseRequestJson, which carries the Android ID, app version name, platform and project id, and
 * is sent through postJson, which counts only HTTP 200 as success. Queued work runs on one
 * single-thread executor, so reports go out one at a time in submission order. SharedPreferences
 * flags record which one-time reports succeeded so later init calls skip them, while failures
 * leave the flags unset and are retried.
 */
package com.draletro.music.recognition.manager.brd;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class BRDManager {

    /**
     * Trailing space separates the tag from the message, because every log line is built by string
     * concatenation.
     */
    private static final String TAG = "BRDManager ";
    private static final String BASE_URL = "https://service.example";
    private static final String INTERFACE_CREATE_USER = BASE_URL + "/appts/rdb/users";
    private static final String INTERFACE_BEHAVIORS = BASE_URL + "/appts/rdb/behaviors";
    private static final String INTERFACE_ANDROID_ATTRIBUTION = BASE_URL + "/appts/rdb/users/android/ad-attribution";
    /**
     * Path prefix only; hasCancel appends the project id, a slash and the uuid, e.g.
     * .../status/132/<androidId>.
     */
    private static final String INTERFACE_HAS_CANCEL = BASE_URL + "/rdb/api/status/";

    private static final String PLATFORM = "android";
    private static final int PROJECT_ID = 132;

    /**
     * Behavior type ids go out in the behaviorTypeId field, converted to strings by postBehavior.
     */
    public static final int BEHAVIOR_TYPE_SUBSCRIBE_SUCCESS = 3;
    public static final int BEHAVIOR_TYPE_INSTALL_REFERRER = 5156;

    /**
     * Int flag set to 1 once user creation got HTTP 200; the default 0 means creation is still to
     * be attempted.
     */
    private static final String CREATE_USER_KEY = "brd_create_user_key";
    /**
     * Int flag set to 1 once the referrer behavior got HTTP 200.
     */
    private static final String REPORT_REFERRER_KEY = "brd_report_referrer_key";
    /**
     * Stores the last campaign id the server accepted, so the same id is not posted again while a
     * different one still is.
     */
    private static final String REPORT_CAMPAIGN_KEY = "brd_report_campaign_key";

    private static BRDManager instance;

    private final Context context;
    /**
     * One worker thread runs every queued report in order; hasCancel does not use it and blocks
     * its caller instead.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .build();

    /**
     * Holds the client of the newest referrer connection; closeInstallReferrerConnection clears it
     * only when it is still that same client, so closing an older client cannot null a newer one.
     */
    private InstallReferrerClient installReferrerClient;

    private BRDManager(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton under a class lock; it keeps the application context, not the context passed
     * in.
     */
    public static synchronized BRDManager getInstance(Context context) {
        if (instance == null) {
            instance = new BRDManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * createUser queues its request before startConnection is called, so on the single executor
     * user creation is sent ahead of the referrer report.
     */
    public void init() {
        createUser();
        reportInstallReferrer();
    }

    public String getUuid() {
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Empty string instead of null, so request bodies and the status URL never contain null.
        return androidId == null ? "" : androidId;
    }

    public void createUser() {
        // Once creation has succeeded this returns at once; until then every call queues another
        // attempt.
        if (SharedPreferencesUtils.getIntValue(context, CREATE_USER_KEY, 0) == 1) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = newBaseRequestJson();
                    boolean success = postJson(INTERFACE_CREATE_USER, json);
                    // Flag is written only on HTTP 200, so a failed creation is retried on the
                    // next call.
                    if (success) {
                        SharedPreferencesUtils.setIntValue(context, CREATE_USER_KEY, 1);
                    }
                    LogUtils.log(TAG + "createUser " + success);
                } catch (Exception e) {
                    LogUtils.log(TAG + "createUser error " + e.getMessage());
                }
            }
        });
    }

    /**
     * Queued like any behavior with no dedup, so each call sends one event.
     */
    public void reportSubscribeSuccess(final String behaviorContent, final String params) {
        behaviors(BEHAVIOR_TYPE_SUBSCRIBE_SUCCESS, behaviorContent, params);
    }

    /**
     * Queues one behavior POST whose result is only logged; there is no retry or persisted flag,
     * so a failed event is dropped.
     */
    public void behaviors(final int behaviorTypeId, final String behaviorContent, final String params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean success = postBehavior(behaviorTypeId, behaviorContent, params);
                    LogUtils.log(TAG + "behaviors " + behaviorTypeId + " " + success);
                } catch (Exception e) {
                    LogUtils.log(TAG + "behaviors error " + e.getMessage());
                }
            }
        });
    }

    /**
     * Returns at once; the referrer is read inside the connection callback and the blocking HTTP
     * work is handed to the executor.
     */
    public void reportInstallReferrer() {
        if (SharedPreferencesUtils.getIntValue(context, REPORT_REFERRER_KEY, 0) == 1) {
            return;
        }
        // A new client is built on each call and replaces the field; the callbacks close the local
        // copy they captured.
        installReferrerClient = InstallReferrerClient.newBuilder(context).build();
        final InstallReferrerClient client = installReferrerClient;
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ReferrerDetails details = client.getInstallReferrer();
                                String referrerInfo = buildReferrerInfo(details);
                                // The referrer is flagged done only on HTTP 200, and the campaign
                                // step below runs whatever the result.
                                boolean success = postBehavior(BEHAVIOR_TYPE_INSTALL_REFERRER, referrerInfo, "");
                                if (success) {
                                    SharedPreferencesUtils.setIntValue(context, REPORT_REFERRER_KEY, 1);
                                }

                                // For a referrer like utm_source=x&gad_campaignid=123 this yields
                                // 123; without that key it is empty and no attribution is sent.
                                String campaignId = getQueryValue(details.getInstallReferrer(), "gad_campaignid");
                                if (!TextUtils.isEmpty(campaignId)) {
                                    // Called directly because this code already runs on the
                                    // executor thread.
                                    reportAndroidAttributionSync(campaignId);
                                }
                                LogUtils.log(TAG + "reportInstallReferrer " + success);
                            } catch (Exception e) {
                                LogUtils.log(TAG + "reportInstallReferrer error " + e.getMessage());
                            } finally {
                                // Closes the connection after success and after any exception
                                // alike.
                                closeInstallReferrerConnection(client);
                            }
                        }
                    });
                } else {
                    LogUtils.log(TAG + "install referrer response " + responseCode);
                    // Any non-OK setup code closes the connection and leaves the flag unset, so
                    // the next call tries again.
                    closeInstallReferrerConnection(client);
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                closeInstallReferrerConnection(client);
            }
        });
    }

    /**
     * Asynchronous entry point; the empty and duplicate checks happen in
     * reportAndroidAttributionSync.
     */
    public void reportAndroidAttribution(final String campaignId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                reportAndroidAttributionSync(campaignId);
            }
        });
    }

    // Blocking status request; true only when both payStatus and status are 0.
    public boolean hasCancel() {
        Response response = null;
        try {
            // The request executes synchronously, so the calling thread waits for the full
            // response.
            String url = INTERFACE_HAS_CANCEL + PROJECT_ID + "/" + getUuid();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            response = okHttpClient.newCall(request).execute();
            if (response.code() == 200 && response.body() != null) {
                JSONObject json = new JSONObject(response.body().string());
                // Needs both HTTP 200 and a body code of 200; optInt returns 0 for absent fields,
                // so a data object lacking payStatus and status also yields true.
                if (json.optInt("code") == 200) {
                    JSONObject data = json.optJSONObject("data");
                    return data != null && data.optInt("payStatus") == 0 && data.optInt("status") == 0;
                }
            }
        } catch (Exception e) {
            LogUtils.log(TAG + "hasCancel error " + e.getMessage());
        } finally {
            if (response != null) {
                response.close();
            }
        }
        // Network errors, non-200 replies, bad JSON and a missing data object all end here as
        // false.
        return false;
    }

    /**
     * Extends the base body with the event fields; the type id is sent as a string and null
     * content or params become empty strings.
     */
    private boolean postBehavior(int behaviorTypeId, String behaviorContent, String params) throws Exception {
        JSONObject json = newBaseRequestJson();
        json.put("behaviorTypeId", String.valueOf(behaviorTypeId));
        json.put("behaviorContent", behaviorContent == null ? "" : behaviorContent);
        json.put("params", params == null ? "" : params);
        return postJson(INTERFACE_BEHAVIORS, json);
    }

    /**
     * Runs on the calling thread. Empty ids and the id already stored as accepted are skipped, so
     * one campaign is posted until it succeeds once, and a different id replaces the stored one on
     * success.
     */
    private void reportAndroidAttributionSync(String campaignId) {
        if (TextUtils.isEmpty(campaignId)) {
            return;
        }
        if (campaignId.equals(SharedPreferencesUtils.getStringValue(context, REPORT_CAMPAIGN_KEY, ""))) {
            return;
        }
        try {
            JSONObject json = newBaseRequestJson();
            json.put("campaignId", campaignId);
            json.put("platformId", context.getPackageName());
            boolean success = postJson(INTERFACE_ANDROID_ATTRIBUTION, json);
            if (success) {
                SharedPreferencesUtils.setStringValue(context, REPORT_CAMPAIGN_KEY, campaignId);
            }
            LogUtils.log(TAG + "reportAndroidAttribution " + campaignId + " " + success);
        } catch (Exception e) {
            LogUtils.log(TAG + "reportAndroidAttribution error " + e.getMessage());
        }
    }

    /**
     * Common fields for every POST; projectId stays numeric while behaviorTypeId is added as a
     * string.
     */
    private JSONObject newBaseRequestJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put("uuid", getUuid());
        json.put("version", getVersionName());
        json.put("platform", PLATFORM);
        json.put("projectId", PROJECT_ID);
        return json;
    }

    /**
     * Synchronous; true only for status 200, so other 2xx codes count as failure. Failures log the
     * code, URL and body, exceptions become false, and finally closes the response to release the
     * connection.
     */
    private boolean postJson(String url, JSONObject json) {
        Response response = null;
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            response = okHttpClient.newCall(request).execute();
            if (response.code() == 200) {
                return true;
            }
            String responseBody = response.body() == null ? "" : response.body().string();
            LogUtils.log(TAG + "postJson failed " + response.code() + " " + url + " " + responseBody);
        } catch (Exception e) {
            LogUtils.log(TAG + "postJson error " + e.getMessage());
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return false;
    }

    /**
     * Empty string when the package lookup throws, so the version field is never missing.
     */
    private String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Semicolon-joined key=value pairs sent as behaviorContent, e.g.
     * installReferrer=utm_source=x;referrerClickTimestampSeconds=0;...
     */
    private String buildReferrerInfo(ReferrerDetails details) {
        return "installReferrer=" + details.getInstallReferrer()
                + ";referrerClickTimestampSeconds=" + details.getReferrerClickTimestampSeconds()
                + ";installBeginTimestampSeconds=" + details.getInstallBeginTimestampSeconds()
                + ";googlePlayInstantParam=" + details.getGooglePlayInstantParam();
    }

    /**
     * Splits on & and compares the text before the first = with the key, so a pair with no = or an
     * empty key is skipped. The value is URL-decoded, e.g. id=a%2Bb gives a+b, and if decoding
     * throws the raw text is returned.
     */
    private String getQueryValue(String referrer, String key) {
        if (TextUtils.isEmpty(referrer) || TextUtils.isEmpty(key)) {
            return "";
        }
        String[] params = referrer.split("&");
        for (String param : params) {
            int index = param.indexOf("=");
            if (index > 0 && key.equals(param.substring(0, index))) {
                try {
                    return URLDecoder.decode(param.substring(index + 1), "UTF-8");
                } catch (Exception e) {
                    return param.substring(index + 1);
                }
            }
        }
        return "";
    }

    /**
     * Exceptions from endConnection are ignored, so cleanup in finally blocks and callbacks cannot
     * throw.
     */
    private void closeInstallReferrerConnection(InstallReferrerClient client) {
        try {
            client.endConnection();
        } catch (Exception ignored) {
        }
        if (installReferrerClient == client) {
            installReferrerClient = null;
        }
    }
}
