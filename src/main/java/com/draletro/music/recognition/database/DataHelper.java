/*
 * Opens the app's SQLite database through ORMLite. It creates one table per entity class on first
 * run and adds the newer tables when an older schema is upgraded. A single shared instance comes
 * from getInstance, and getDao hands out DAOs cached per entity, so the DAO classes in this
 * package reuse the same helper and DAO objects.
 */
package com.draletro.music.recognition.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.draletro.music.recognition.items.recognition.OnlineItem;
import com.draletro.music.recognition.items.recognition.RecognizeItem;

import java.util.HashMap;
import java.util.Map;

public class DataHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Lazily built by getInstance from the first caller's Context; later calls ignore their
     * argument and return this same object.
     */
    private static DataHelper instance;
    /**
     * DAO cache filled by getDao and keyed by the entity's simple class name.
     */
    private Map<String, Dao> daos = new HashMap<String, Dao>();

    public static DataHelper getInstance(Context context){
        if(instance == null){
            instance = new DataHelper(context);
        }
        return  instance;
    }

    private static final String DB_NAME = "media.db";
    /**
     * Raising this makes the superclass call onUpgrade with the stored older version, so a new
     * table needs a step there as well as in onCreate.
     */
    private static final int DB_VERSION = 3;

    /**
     * Lets a caller choose the name and version; an instance built this way is separate from the
     * one getInstance returns.
     */
    public DataHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public DataHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // 在app中创建数据库表
        try {
            // Each table gets its own try, so a failure on one still lets the later tables be
            // created.
            TableUtils.createTableIfNotExists(connectionSource, SearchHistoryBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            TableUtils.createTableIfNotExists(connectionSource, MediaItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            TableUtils.createTableIfNotExists(connectionSource, RecognizeItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            TableUtils.createTableIfNotExists(connectionSource, PlayBookItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            TableUtils.createTableIfNotExists(connectionSource, OnlineItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            TableUtils.createTableIfNotExists(connectionSource, FCMToken.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        // 改变数据库的版本后调用
        try {

            // Steps are cumulative: a version 1 database runs both blocks, and a version 2
            // database runs only the FCMToken block. Fresh installs get every table from onCreate
            // instead.
            if (oldVersion < 2) {
                try {
                    TableUtils.createTableIfNotExists(connectionSource, OnlineItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (oldVersion < 3) {
                try {
                    TableUtils.createTableIfNotExists(connectionSource, FCMToken.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        catch (SQLException e) {

        }
    }


    /**
     * Synchronized so two threads asking for the same class cannot both miss the cache and store
     * separate DAOs; the first call per class asks the superclass and every later call returns the
     * stored one.
     */
    @SuppressWarnings("unchecked")
    public synchronized Dao getDao(Class clazz) throws java.sql.SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();

        // A missing key and a stored null both leave dao null, so either case falls through to
        // super.getDao.
        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    public void close() {
        super.close();

        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
        }
    }
}
