/*
 * Stores and looks up past search queries as SearchHistoryBean rows through an ORMLite Dao from
 * DataHelper. getInstance hands out one shared instance and rebuilds it when an earlier
 * construction left dao null. Listings come back ordered by id descending, and single lookups
 * match the query column exactly.
 */
package com.draletro.music.recognition.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the search history. Database errors are printed, and a failed list read returns an empty
 * list.
 */
public class SearchHistoryDao implements SearchHistoryInterface {

    /**
     * Null when DataHelper fails in the constructor; getInstance checks this to rebuild the
     * instance.
     */
    private Dao<SearchHistoryBean, Integer> dao;
    private DataHelper helper;
    private Context context;
    private static SearchHistoryDao instance = null;

    /**
     * Keeps the application context, since the instance lives in a static field.
     */
    public static SearchHistoryDao getInstance(Context context) {
        if(instance == null || instance.dao == null){
            instance = new SearchHistoryDao(context.getApplicationContext());
        }
        return instance;
    }

    public SearchHistoryDao(Context ctx) {
        this.context = ctx;
        try {
            helper = DataHelper.getInstance(context);
            dao = helper.getDao(SearchHistoryBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row count from ORMLite's create, or 0 when any exception is caught.
     */
    @Override
    public int insert(SearchHistoryBean searchHistoryBean) {
        int num = 0;
        try {
            num = dao.create(searchHistoryBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    @Override
    public void delete(SearchHistoryBean searchHistoryBean) {
        try {
            dao.delete(searchHistoryBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row whose column field equals value. field must name a column of the table,
     * and if no row matches, nothing is deleted.
     */
    @Override
    public void deleteBy(String field, Object value) {
        try {
            DeleteBuilder<SearchHistoryBean, Integer> builder = dao.deleteBuilder();
            builder.where().eq(field, value);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<SearchHistoryBean> queryAll() {
        List<SearchHistoryBean> result = null;
        try {
            result = dao
                    .queryBuilder()
                    .orderBy("id", false)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Like queryAll but limited to rows where field equals value.
     */
    @Override
    public List<SearchHistoryBean> queryBy(String field, Object value) {
        List<SearchHistoryBean> result = null;
        try {
            result = dao
                    .queryBuilder()
                    .orderBy("id", false)
                    .where().eq(field, value)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Returns the first row whose query equals the argument, or null when none match or the lookup
     * fails.
     */
    @Override
    public SearchHistoryBean serach(String query) {
        SearchHistoryBean channelBook = null;
        try {
            // bound as an argument so user text is never spliced into the SQL
            List<SearchHistoryBean> list = dao.queryForEq("query", new SelectArg(query));
            if (list != null && list.size() > 0) {
                channelBook = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return channelBook;
    }

    /**
     * Uses the same bound-argument match as serach but only reports whether any row was found.
     */
    @Override
    public boolean exit(String query){
        boolean exit = false;
        try {
            List<SearchHistoryBean> list = dao.queryForEq("query", new SelectArg(query));
            if (list != null && list.size() > 0) {
                exit = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return exit;
    }
}
