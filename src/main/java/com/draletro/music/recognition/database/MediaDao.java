/*
 * Reads and writes MediaItem rows through one ORMLite DAO taken from the shared DataHelper, behind
 * a lazily built singleton. Write methods print and swallow errors. List queries return null on
 * error, and single-item lookups return the first matching row or null. Several lookups also
 * filter on kind, and the LIKE searches treat a column as a comma-separated list of values.
 */
package com.draletro.music.recognition.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaDao implements MediaDaoInterface {

    private static MediaDao instance = null;
    private DataHelper helper;
    private Dao<MediaItem, Integer> dao;
    private Context context;

    public  static MediaDao getInstance(Context mContext){
        // Rebuilds when the previous construction failed to obtain a DAO.
        if(instance == null || instance.dao == null){
            instance = new MediaDao(mContext.getApplicationContext());
        }
        return  instance;
    }

    public MediaDao(Context context){
        this.context = context;
        try {
            helper = DataHelper.getInstance(context);
            dao = helper.getDao(MediaItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int insert(MediaItem item) {
        // Returns create's row count, normally 1, or 0 on failure, rather than the new id.
        int id = 0;
        try {
            id = dao.create(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public void delete(MediaItem item) {
        try {
            dao.delete(item);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(MediaItem item) {
        try {
            dao.update(item);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<MediaItem> queryAll() {
        List<MediaItem> items = null;
        try {
            // Returns every row unfiltered, or null rather than an empty list on SQL error.
            items = dao.queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public List<MediaItem> queryBy(String column, Object columnValue) {
        List<MediaItem> items = null;
        try {
            items = dao.queryForEq(column,columnValue);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public List<MediaItem> queryByLoc(String column, Object columnValue) {
        List<MediaItem> items = null;
        try {
            // Adds two fixed filters: lan must equal the device's current language code and kind
            // must be 1. For example, with column "mediaId" and value "42" on a French device,
            // only kind 1 rows with lan "fr" come back.
            items = dao.queryBuilder().where().eq(column,columnValue)
                    .and().eq("lan", Locale.getDefault().getLanguage())
                    .and().eq("kind", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public List<MediaItem> queryBy(Map<String, Object> list) {
        List<MediaItem> items = null;
        try {
            // Every map entry becomes an equality condition, and all of them must hold.
            items = dao.queryForFieldValues(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public MediaItem serachByMediaId(String id) {
        List<MediaItem> list = null;
        MediaItem item = null;
        try {
            // Takes the first match only; callers get null both when nothing matches and when the
            // query fails.
            list = dao.queryForEq("mediaId",id);
            if(list != null && list.size() > 0){
                item = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public boolean exitByMediaId(String id) {
        List<MediaItem> list = null;
        // True when at least one row has this mediaId; false also on SQL error.
        boolean exited = false;
        try {
            list = dao.queryForEq("mediaId",id);
            if(list != null && list.size() > 0){
               exited = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }



        return exited;
    }

    @Override
    public MediaItem serachByMediaPath(String media_path) {
        List<MediaItem> list = null;
        MediaItem item = null;
        try {
            list = dao.queryForEq("media_path",media_path);
            if(list != null && list.size() > 0){
                item = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }



        return item;
    }

    @Override
    public MediaItem serachById(String id) {
        List<MediaItem> list = null;
        MediaItem item = null;
        try {
            // Matches the id column using the string exactly as given.
            list = dao.queryForEq("id",id);
            if(list != null && list.size() > 0){
                item = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }



        return item;

    }

    @Override
    public boolean exitByMediaPath(String media_path) {
        List<MediaItem> list = null;
        boolean exited = false;
        try {
            // Same lookup as serachByMediaPath, but reports only whether a row exists.
            list = dao.queryForEq("media_path",media_path);
            if(list != null && list.size() > 0){
                exited = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return exited;
    }

    @Override
    public List<MediaItem> queryByQueryAndKind(String query, int kind) {
        List<MediaItem> items = null;
        // The four patterns cover the value as a middle, first, last or sole entry of a
        // comma-separated list. For a stored query of "rock,pop,jazz" and the value "pop", only
        // "%,pop,%" matches, while a stored value of just "pop" matches the fourth pattern.
        try {
            // quotes are doubled because the query builder inlines these values into the SQL
            items = dao.queryBuilder().where().like("query","%," + query.replace("'","''") + ",%").or()
                    .like("query",query.replace("'","''") + ",%").or()
                    .like("query","%," + query.replace("'","''")).or()
                    .like("query",query.replace("'","''")).and()
                    .eq("kind",kind).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public List<MediaItem> queryLikeAndKind(String column, String value, int kind) {
        List<MediaItem> items = null;
        try {
            // Uses the same four list patterns as queryByQueryAndKind, but on a caller-chosen
            // column, with results sorted by the index column in descending order.
            items = dao.queryBuilder().orderBy("index",false).where().like(column,"%," + value.replace("'","''") + ",%").or()
                    .like(column, value.replace("'","''") + ",%").or()
                    .like(column, "%," + value.replace("'","''")).or()
                    .like(column, value.replace("'","''")).and()
                    .eq("kind",kind).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;
    }
}
