/* Stand-in for the unserved LiteOrm library: opens the database file of a DataBaseConfig. Tables
 * are created by LiteOrm when an entity class is first used. */
package com.litesuits.orm.db.assit;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.litesuits.orm.db.DataBaseConfig;

public class SQLiteHelper extends SQLiteOpenHelper {
    private final OnUpdateListener onUpdateListener;

    public SQLiteHelper(DataBaseConfig config) {
        super(config.context, config.dbName, null, config.dbVersion);
        this.onUpdateListener = config.onUpdateListener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (onUpdateListener != null) onUpdateListener.onUpdateDatabase(db, oldVersion, newVersion);
    }

    public interface OnUpdateListener {
        void onUpdateDatabase(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
