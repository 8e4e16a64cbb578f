package com.global.exchange.rate.net;

import com.global.exchange.rate.db.RateInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Answer of the rates service: {"code":0,"data":[{"base":"EUR","exchangeRate":1.08}]}. Never null; the list is null when unreadable. */
public class RateInfoResult {
    private List<RateInfo> list;

    public static RateInfoResult parse(String result) {
        RateInfoResult info = new RateInfoResult();
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.getInt("code") != 0) return info;
            JSONArray ary = obj.getJSONArray("data");
            List<RateInfo> list = new ArrayList<>();
            for (int i = 0; i < ary.length(); i++) {
                JSONObject o = ary.getJSONObject(i);
                RateInfo rateInfo = new RateInfo();
                rateInfo.setBase(o.getString("base"));
                rateInfo.setExchangeRate(o.getDouble("exchangeRate"));
                list.add(rateInfo);
            }
            info.list = list;
        } catch (Exception e) {
        }
        return info;
    }

    public List<RateInfo> getList() {
        return list;
    }
}
