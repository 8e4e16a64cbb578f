/*
 * Reads and writes PlayBookItem rows through an ORMLite Dao taken from DataHelper, keeping one
 * cached instance as OnlineDao does. Besides insert, delete and update, it offers a full listing,
 * single-column and multi-column equality queries, a query narrowed by loc and lan, and existence
 * checks by channelId or id. Errors are printed and not rethrown. List queries therefore return
 * null on failure, and callers must tell that apart from an empty list.
 */
package com.draletro.music.recognition.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class PlayBookDao implements PlayBookDaoInterface {

    private DataHelper helper;
    private Context context;
    private Dao<PlayBookItem, Integer> dao;
    private static PlayBookDao instance;

    public static PlayBookDao getInstance(Context context) {
        // An instance whose dao is null is rebuilt on the next call, and the application context
        // is used so the cached object does not hold a short-lived context.
        if (instance == null || instance.dao == null) {
            instance = new PlayBookDao(context.getApplicationContext());
        }
        return instance;
    }

    public PlayBookDao(Context context) {
        this.context = context;
        try {
            helper = DataHelper.getInstance(context);
            dao = helper.getDao(PlayBookItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int insert(PlayBookItem item) {
        int insert = 0;
        try {
            // Stays 0 if create throws; otherwise it is the row count that ORMLite reports.
            insert = dao.create(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insert;
    }

    @Override
    public void delete(PlayBookItem item) {
        // Failures are logged, as in the query methods.
        try {
            dao.delete(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(PlayBookItem item) {
        // Same as delete: errors are logged.
        try {
            dao.update(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<PlayBookItem> queryAll() {
        List<PlayBookItem> list = null;
        try {
            QueryBuilder<PlayBookItem, Integer> statementBuilder = dao.queryBuilder();
            // The highest id comes first.
            statementBuilder.orderBy("id", false);
            list = statementBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<PlayBookItem> queryBy(String columnName, Object value) {
        List<PlayBookItem> list = null;
        try {
            QueryBuilder<PlayBookItem, Integer> statementBuilder = dao.queryBuilder();
            // Rows with the largest lastQuery come first, and ties are broken by ascending id. For
            // example, rows (lastQuery 9, id 4), (9, 2) and (5, 1) come back in the order id 2, id
            // 4, id 1.
            statementBuilder.orderBy("lastQuery", false).orderBy("id", true);
            // columnName goes straight to ORMLite, so it must name a column of PlayBookItem.
            Where<PlayBookItem, Integer> where = statementBuilder.where().eq(columnName, value);
            list = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<PlayBookItem> queryBy(Map<String, Object> args) {
        List<PlayBookItem> list = null;
        try {
            // Each map entry adds an equality test on its column, and a row must pass every test;
            // no ordering is applied.
            list = dao.queryForFieldValues(args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<PlayBookItem> queryByLoc(String columnName, Object value, String loc, String lan) {
        List<PlayBookItem> list = null;
        try {
            QueryBuilder<PlayBookItem, Integer> statementBuilder = dao.queryBuilder();
            // loc and lan are compared for exact equality. No order is set, so rows come back in
            // whatever order the database gives.
            Where<PlayBookItem, Integer> where = statementBuilder.where().eq(columnName, value)
                    .and().eq("loc", loc).and().eq("lan", lan);
            list = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public PlayBookItem serachByChannelId(String channelId) {
        PlayBookItem item = null;
        try {
            // Returns the first matching row, or null when nothing matches or the query fails.
            List<PlayBookItem> items = dao.queryForEq("channelId", channelId);
            if(items != null && items.size() > 0){
                item = items.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public boolean exitByChannelId(String channelId) {
        boolean exit = false;
        try {
            // Loads every matching row only to test whether the list is non-empty; an error gives
            // false.
            List<PlayBookItem> list = dao.queryForEq("channelId", channelId);
            if (list != null && list.size() > 0) {
                exit = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return exit;
    }

    @Override
    public boolean exitById(Long id) {
        boolean exit = false;
        try {
            // Checks existence by primary-key column with the same list-size test, and a query
            // error also gives false.
            List<PlayBookItem> list = dao.queryForEq("id", id);
            if (list != null && list.size() > 0) {
                exit = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return exit;
    }
}
