/*
 * Opens the ORMLite SQLite database "rate.db" and creates the RateInfo table the first time the
 * database is made. A single shared instance is handed out through getInstance, and getDao caches
 * one DAO per entity class. Version 1 has no migration, and onUpgrade only logs the versions.
 */
package com.global.exchange.rate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.global.exchange.rate.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DataHelper extends OrmLiteSqliteOpenHelper {

    private String TAG = "DataHelper ";
    private final static int DB_VERSION = 1;
    private Map<String, Dao> daos = new HashMap<>();
    public DataHelper(Context context) {
        super(context, "rate.db", null, DB_VERSION);
    }

    public DataHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    private static DataHelper instance;
    /**
     * The first caller's context builds the instance, and later calls return it whatever context
     * they pass.
     */
    public static DataHelper getInstance(Context context){
        if(instance == null){
            instance = new DataHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        LogUtils.log(TAG +"onCreate");
        try {
            // Any failure is printed and swallowed, so a table that fails to be created shows up
            // later as query errors.
            TableUtils.createTableIfNotExists(connectionSource, RateInfo.class);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        LogUtils.log(TAG +"onUpgrade " + oldVersion +" " + newVersion);
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        String clazzName = clazz.getSimpleName();
        Dao dao=null;
        if (daos.containsKey(clazzName)) {
            dao = daos.get(clazzName);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(clazzName, dao);
        }
        return dao;
    }

   @Override
    public void close() {
        super.close();
        for(String clazz : daos.keySet()) {
        	Dao dao = daos.get(clazz);
        }
    }
}
