package com.tortelin.framework;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;

/**
 * Holds the app's one database. The application sets config in onCreate; the database is opened
 * on first use.
 */
public class LiteOrmManager {
    /**
     * Set by YdjyApplication.onCreate before anything stores data.
     */
    public static DataBaseConfig config;

    private static LiteOrm liteOrm;

    public static synchronized LiteOrm getLiteOrm() {
        if (liteOrm == null) {
            liteOrm = LiteOrm.newSingleInstance(config);
        }
        return liteOrm;
    }
}
