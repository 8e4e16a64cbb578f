/*
 * Reads and writes recognition results in the RecognizeItem table through an ORMLite Dao taken
 * from DataHelper. getInstance hands out one shared instance and rebuilds it whenever the previous
 * construction left dao null. Each method prints a caught database error and then returns 0, null
 * or false, so callers see a failure only as an empty result.
 */
package com.draletro.music.recognition.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.draletro.music.recognition.items.recognition.RecognizeItem;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecognizeDao implements RecognizeDaoInterface {

    private Dao<RecognizeItem, Integer> dao;
    private DataHelper helper;
    private Context context;
    private static RecognizeDao instance = null;

    /**
     * Stores the application context rather than the caller's, since the instance lives in a
     * static field.
     */
    public static RecognizeDao getInstance(Context context) {
        if(instance == null || instance.dao == null){
            instance = new RecognizeDao(context.getApplicationContext());
        }
        return instance;
    }

    public RecognizeDao(Context ctx) {
        this.context = ctx;
        try {
            helper = DataHelper.getInstance(context);
            dao = helper.getDao(RecognizeItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row count reported by ORMLite's create, or 0 when any exception is caught,
     * including one from a null dao.
     */
    @Override
    public int insert(RecognizeItem recognizeItem) {
        int num = 0;
        try {
            num = dao.create(recognizeItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * delete, update and the query methods catch only SQLException, so other runtime errors reach
     * the caller.
     */
    @Override
    public void delete(RecognizeItem recognizeItem) {
        try {
            dao.delete(recognizeItem);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(RecognizeItem recognizeItem) {
        try {
            dao.update(recognizeItem);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Groups by name and artists so each song appears once, then sorts by newest recognition
     * first, with id breaking ties. The query does not fix which row in a group supplies the other
     * columns. Returns null if the query fails.
     */
    @Override
    public List<RecognizeItem> queryAll() {
        List<RecognizeItem> result = null;
        try {
            result = dao
                    .queryBuilder()
                    .groupBy("name")
                    .groupBy("artists")
                    .orderBy("lastRecognize", false)
                    .orderBy("id", false)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List<RecognizeItem> queryAllDiary() {
        List<RecognizeItem> result = null;
        try {
            // Gives every recognition unmerged, newest first.
            result = dao
                    .queryBuilder()
                    .orderBy("lastRecognize", false)
                    .orderBy("id", false)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the first row whose name and artists equal the arguments after single quotes are
     * doubled, or null when none match or the query fails. A null argument makes replace throw
     * NullPointerException, which the SQLException catch does not stop.
     */
    @Override
    public RecognizeItem serach(String name, String artists) {
        RecognizeItem recognizeItem = null;
        try {
            Map<String, Object> fields = new HashMap<String, Object>();
            name = name.replace("'", "''");
            fields.put("name", name);
            artists = artists.replace("'", "''");
            fields.put("artists", artists);
            List<RecognizeItem> list = dao.queryForFieldValues(fields);
            if (list != null && list.size() > 0) {
                recognizeItem = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return recognizeItem;
    }

    /**
     * Exact match on recognizePath; the first row returned wins if several share it.
     */
    @Override
    public RecognizeItem serachByPath(String path) {
        RecognizeItem recognizeItem = null;
        try {
            List<RecognizeItem> list = dao.queryForEq("recognizePath", path);
            if (list != null && list.size() > 0) {
                recognizeItem = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return recognizeItem;
    }

    @Override
    public RecognizeItem serachById(long id) {
        RecognizeItem recognizeItem = null;
        try {
            List<RecognizeItem> list = dao.queryForEq("id", id);
            if (list != null && list.size() > 0) {
                recognizeItem = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return recognizeItem;
    }

    /**
     * Same field match as serach, reporting only whether any row exists.
     */
    @Override
    public boolean exit(String name, String artists) {
        boolean exit = false;
        try {
            Map<String,Object> fields = new HashMap<String, Object>();
            name = name.replace("'", "''");
            fields.put("name",name);
            artists = artists.replace("'", "''");
            fields.put("artists", artists);
            List<RecognizeItem> list = dao.queryForFieldValues(fields);
            if(list!=null&&list.size()>0){
                exit = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return exit;
    }
}
