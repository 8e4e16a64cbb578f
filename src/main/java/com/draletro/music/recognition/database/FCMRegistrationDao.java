/*
 * Stores and looks up FCMToken rows, each tied to a token string and a loc value, through one
 * shared ORMLite DAO obtained from DataHelper. Lookups return the first row matching both values,
 * and isRegister builds on that lookup.
 */
package com.draletro.music.recognition.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class FCMRegistrationDao implements FCMRegistrationDaoInterface {
    private static FCMRegistrationDao instance = null;
    private Context context;
    private DataHelper helper;
    private Dao<FCMToken, Integer> dao;

    public static FCMRegistrationDao getInstance(Context mContext) {
        // A null dao means the constructor's DAO lookup threw, so the next call tries again with a
        // fresh instance.
        if (instance == null || instance.dao == null) {
            // The application context is passed on, so the singleton does not hold the caller's
            // own context.
            instance = new FCMRegistrationDao(mContext.getApplicationContext());
        }
        return instance;
    }

    public FCMRegistrationDao(Context context) {
        this.context = context;
        try {
            helper = DataHelper.getInstance(context);
            dao = helper.getDao(FCMToken.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int insert(FCMToken item) {
        // Returns the row count from create, normally 1, or 0 when create throws; ORMLite writes
        // the generated id into the item itself.
        int id = 0;
        try {
            id = dao.create(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public void delete(FCMToken item) {
        try {
            dao.delete(item);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(FCMToken item) {
        try {
            dao.update(item);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRegister(String token, String loc) {

        FCMToken tokenItem = getFCMToken(token,loc);

        // False both when no row matches and when the matching row's flag is false.
        return (tokenItem != null && tokenItem.isRegister());
    }

    @Override
    public FCMToken getFCMToken(String token, String loc) {
        FCMToken tokenItem = null;
        try {
            // These column names must match those declared in FCMToken. When several rows match,
            // the first one returned wins, and null comes back on no match or SQL error.
            List<FCMToken> list = dao.queryBuilder().where().eq("token",token).and().eq("loc",loc).query();
            if(list!= null && list.size() > 0){
                tokenItem = list.get(0);
            }
        }catch (SQLException e){
            e.printStackTrace();
        }

        return tokenItem;
    }
}
