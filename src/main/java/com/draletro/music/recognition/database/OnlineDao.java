/*
 * Stores and finds OnlineItem rows through an ORMLite Dao obtained from the shared DataHelper, and
 * lookups use the videoId column. getInstance keeps one cached instance built on the application
 * context, and rebuilds it when an earlier construction did not get a Dao. Database errors are
 * printed rather than thrown: insert then returns 0, and the lookups return null or false.
 */
package com.draletro.music.recognition.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.draletro.music.recognition.items.recognition.OnlineItem;

import java.sql.SQLException;
import java.util.List;

public class OnlineDao implements OnlineInterface {

    private DataHelper helper;
    private Context context;
    private Dao<OnlineItem, Integer> dao;
    private static OnlineDao instance;

    /**
     * An instance whose dao is null is replaced, so a failed first construction is retried on the
     * next call. The application context is kept so that the cached instance does not hold a
     * short-lived context.
     */
    public static OnlineDao getInstance(Context context) {
        if (instance == null || instance.dao == null) {
            instance = new OnlineDao(context.getApplicationContext());
        }
        return instance;
    }

    public OnlineDao(Context context) {
        this.context = context;
        try {
            helper = DataHelper.getInstance(context);
            // If this throws, dao stays null, and getInstance notices that on its next call.
            dao = helper.getDao(OnlineItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int insert(OnlineItem item) {
        // Stays 0 when create throws; otherwise it holds the row count that ORMLite reports.
        int insert = 0;
        try {
            insert = dao.create(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insert;
    }

    @Override
    public void delete(OnlineItem item) {
        try {
            dao.delete(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(OnlineItem item) {
        try {
            dao.update(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public OnlineItem serachByVideoId(String videoId) {
        OnlineItem item = null;
        try {
            // If more than one row matches, the first one in the returned list is used. The method
            // returns null when nothing matches or the query fails.
            List<OnlineItem> items = dao.queryForEq("videoId", videoId);
            if(items != null && items.size() > 0){
                item = items.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public boolean exit(String videoId) {
        // True when at least one row has this videoId; a query error also gives false.
        boolean exit = false;
        try {
            List<OnlineItem> items = dao.queryForEq("videoId", videoId);
            if(items != null && items.size() > 0){
                exit = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return exit;
    }
}
