/*
 * Stores and looks up RateInfo rows through a DAO taken from the shared DataHelper. A single
 * instance built on the application context is handed out through getInstance. Every operation
 * catches its own database errors, so callers get 0, null or false instead of an exception.
 */
package com.global.exchange.rate.db;

import android.content.Context;

import com.global.exchange.rate.LogUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class RateInfoDao implements RateInfoInterface {

    private Dao<RateInfo, Integer> dao;
    private Context context;
    private DataHelper helper;

    private static RateInfoDao instance;
    public static RateInfoDao getInstance(Context context){
        if(instance == null){
            // The application context is kept, so the singleton does not hold an activity.
            instance = new RateInfoDao(context.getApplicationContext());
        }
        return instance;
    }

    public RateInfoDao(Context context) {
        this.context = context;
        try {
            helper = DataHelper.getInstance(context);
            // If this throws, dao stays null and every later call fails inside its own catch
            // block.
            dao = helper.getDao(RateInfo.class);
        } catch (Exception e) {
            LogUtils.log(e.getMessage());
        }
    }

    public int insert(RateInfo rateInfo) {
        int id = 0;
        try {
            // ORMLite's create returns the number of rows it inserted, not a generated key, so
            // this is 1 on success and 0 after an error.
            id = dao.create(rateInfo);
        }catch (Exception e){
            LogUtils.log(e.getMessage());
        }
        LogUtils.log("RateInfo insert "+ id);
        return id;
    }

    public void delete(RateInfo rateInfo) {
        try {
            dao.delete(rateInfo);
        }catch (SQLException e){
        }
    }

    public void update(RateInfo rateInfo) {
        try {
            dao.update(rateInfo);
        } catch (SQLException e) {
            LogUtils.log(e.getMessage());
        }
    }

    @Override
    public RateInfo getRateInfo(String base) {
        RateInfo rateInfo = null;
        try {
            // Matches on the "base" column and returns the first row, or null when no row matches
            // or the query fails.
            List<RateInfo> list = dao.queryForEq("base", base);
            if(list != null && list.size() > 0){
                rateInfo = list.get(0);
            }
        }catch (Exception e){
        }
        return rateInfo;
    }

    @Override
    public boolean eixts(String base){
        try {
            List<RateInfo> list = dao.queryForEq("base", base);
            if(list != null && list.size() > 0){
                return  true;
            }
        }catch (Exception e){
        }
        return false;
    }
}
