/*
 * Registers the device's Firebase Cloud Messaging token with a backend, together with the device
 * locale's country code, once per token/country pair. updateToken fetches the current token
 * asynchronously and passes it to registerToken. On a new thread, registerToken finds or inserts a
 * local FCMToken record and posts it through the inherited HttpManager.post. The record is marked
 * registered only when the server returns a non-empty body, and registered pairs are skipped on
 * later calls. The loading flag makes sendTokenToServer return at once while another send has set
 * it and not yet cleared it.
 */
package com.draletro.music.recognition.manager.fcm;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.draletro.music.recognition.database.FCMRegistrationDao;
import com.draletro.music.recognition.database.FCMToken;
import com.draletro.music.recognition.items.net.FCMRegisterRequest;
import com.draletro.music.recognition.manager.HttpManager;
import com.draletro.music.recognition.utils.EncryptUtils;
import com.draletro.music.recognition.utils.LogUtils;

import java.util.Locale;

public class FCMManager extends HttpManager{

    private static FCMManager instance;

    private boolean loading;
    private Context context;

    /**
     * Lazy singleton without locking; it keeps the context given on the first call.
     */
    public static FCMManager getInstance(Context context) {
        if(instance == null) {
            instance = new FCMManager(context);
        }
        return instance;
    }

    public FCMManager(Context context) {
        this.context = context;
    }

    /**
     * Each call starts its own thread; the DAO lookup, insert and network post all happen there.
     */
    public void registerToken(final String token, final String loc) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FCMRegistrationDao fcmRegistrationDao = FCMRegistrationDao.getInstance(context);
                if(!fcmRegistrationDao.isRegister(token, loc)) {
                    FCMToken fcmToken = fcmRegistrationDao.getFCMToken(token, loc);
                    if(fcmToken == null) {
                        fcmToken = new FCMToken();
                        fcmToken.setToken(token);
                        fcmToken.setLoc(loc);
                        fcmToken.setRegister(false);
                        fcmToken.setCreateTime(System.currentTimeMillis());
                        // The record starts unregistered with a creation time, then is read back
                        // so the update below acts on the stored row; if that read returns null,
                        // nothing is sent.
                        FCMRegistrationDao.getInstance(context).insert(fcmToken);

                        fcmToken = fcmRegistrationDao.getFCMToken(token, loc);
                    }
                    if(fcmToken != null) {
                        sendTokenToServer(fcmRegistrationDao, fcmToken);
                    }
                }
            }
        }).start();
    }

    private void sendTokenToServer(FCMRegistrationDao fcmRegistrationDao, FCMToken fcmToken) {
        if(loading) {
            return;
        }
        loading = true;

        // One-element arrays serve as out-parameters filled by post; their values are not read
        // here.
        int[] status = new int[1];
        String[] statusText = new String[1];
        String resultStr = post(new FCMRegisterRequest(context, fcmToken.getToken(), fcmToken.getLoc()).getJSONObject().toString(), generateUrl(), statusText, status);
        // Any non-empty response body counts as success; otherwise the record stays unregistered
        // and is retried on the next registerToken call for that pair.
        if(!TextUtils.isEmpty(resultStr)) {
            fcmToken.setRegister(true);
            fcmRegistrationDao.update(fcmToken);
        }
        loading = false;
    }

    public void updateToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            LogUtils.log("Fetching FCM registration token failed" + task.getException());
                            return;
                        }

                        String token = task.getResult();
                        // The country code comes from the default locale, e.g. US, so the same
                        // token is registered again under each country it is seen with.
                        registerToken(token, Locale.getDefault().getCountry());
                        LogUtils.log("Fetching FCM registration token:" + token);

                    }
                });
    }

    private String generateUrl() {
        String domain = EncryptUtils.encryptAndDencrypt("", 1561);
        // The path is appended to the returned domain as is, with no separator added.
        return domain + "message/registrationFCM";
    }

    private void setEnable(boolean enable) {

    }
}
