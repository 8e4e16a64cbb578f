/*
 * Downloads exchange rates on a background thread, merges them into the local rate table through
 * RateInfoDao, then reports one currency's stored rate to a listener. Each lookup refreshes the
 * table first; if the download yields no rows, the earlier stored rate is reported.
 */
package com.global.exchange.rate;

import android.content.Context;

import com.global.exchange.rate.db.RateInfo;
import com.global.exchange.rate.db.RateInfoDao;
import com.global.exchange.rate.net.HttpManager;
import com.global.exchange.rate.net.RateInfoResult;

import java.util.List;

public class ExchangeManager extends HttpManager {

    public interface OnExchangeRateListener {
        public void update(double rate);
    }

    private Context context;

    /**
     * Keeps only the application context, so the shared instance does not hold an activity.
     */
    public static ExchangeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExchangeManager(context.getApplicationContext());
        }
        return instance;
    }

    private static ExchangeManager instance;

    public ExchangeManager(Context context) {
        this.context = context;
    }

    public void getExchangeRate2USD(final String currency, final OnExchangeRateListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The refresh runs before the lookup so the reported rate includes the latest
                // download; the listener is called on this worker thread, not the UI thread.
                updateRate();
                RateInfo rateInfo = RateInfoDao.getInstance(context).getRateInfo(currency);
                // No callback happens when the currency has no stored row.
                if (rateInfo != null) {
                    if (listener != null) {
                        listener.update(rateInfo.getExchangeRate());
                    }
                }
            }
        }).start();
    }


    private void updateRate() {
        String result = post("", "https://203.0.113.27:8087/ScheduledTasks/latest", new String[1]);
        RateInfoResult info = RateInfoResult.parse(result);
        List<RateInfo> list = info.getList();
        if (list != null && list.size() > 0) {
            for (RateInfo rateInfo : list) {
                // Rows are keyed by base currency: new bases are inserted, while existing rows
                // keep their other fields and get only the new rate.
                if (!RateInfoDao.getInstance(context).eixts(rateInfo.getBase())) {
                    RateInfoDao.getInstance(context).insert(rateInfo);
                } else {
                    RateInfo result_info = RateInfoDao.getInstance(context).getRateInfo(rateInfo.getBase());
                    if (result_info != null) {
                        result_info.setExchangeRate(rateInfo.getExchangeRate());
                        RateInfoDao.getInstance(context).update(result_info);
                    }
                }
            }
        }
    }
}
