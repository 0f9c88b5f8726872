/* Stand-in for the unserved LiteOrm library: stores plain Java objects in SQLite, one table per
 * class (@Table), one column per non-static field (transient ones too: that keyword only keeps a
 * field out of JSON), the @PrimaryKey field as key. Every value goes to SQLite as a bound parameter. */
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiteOrm {
    private static final String TAG = "LiteOrm";
    private static LiteOrm instance;

    private final SQLiteHelper helper;
    private final boolean debugged;
    private final Map<Class<?>, EntityTable> tables = new HashMap<>();

    private LiteOrm(DataBaseConfig config) {
        helper = new SQLiteHelper(config);
        debugged = config.debugged;
    }

    /**
     * @return the one instance of the process, opened with the first config given
     */
    public static synchronized LiteOrm newSingleInstance(DataBaseConfig config) {
        if (instance == null) instance = new LiteOrm(config);
        return instance;
    }

    /**
     * @return the new row id, also written into an AUTO_INCREMENT key field; -1 on failure
     */
    public synchronized long insert(Object entity) {
        EntityTable table = table(entity.getClass());
        long rowId = helper.getWritableDatabase().insert(table.name, null, table.values(entity, table.autoIncrement));
        log("insert " + table.name + " -> " + rowId);
        if (rowId != -1 && table.autoIncrement) table.setKey(entity, rowId);
        return rowId;
    }

    /**
     * Writes every entity's fields to its row, found by primary key.
     *
     * @return the number of rows changed
     */
    public synchronized int update(Collection<?> entities) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                EntityTable table = table(entity.getClass());
                count += db.update(table.name, table.values(entity, true), table.key.getName() + " = ?",
                        new String[]{String.valueOf(table.get(table.key, entity))});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        log("update " + count + " rows");
        return count;
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        EntityTable table = table(builder.getQueryClass());
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(table.name, null, builder.getWhere(),
                builder.getWhereArgs(), null, null, builder.getOrderBy());
        try {
            while (cursor.moveToNext()) {
                list.add(builder.getQueryClass().cast(table.read(cursor)));
            }
        } finally {
            cursor.close();
        }
        log("query " + table.name + " where " + builder.getWhere() + " -> " + list.size());
        return list;
    }

    /**
     * The mapping of a class, its table created when the class is first used.
     */
    private EntityTable table(Class<?> clazz) {
        EntityTable table = tables.get(clazz);
        if (table == null) {
            table = new EntityTable(clazz);
            // The statement does nothing when the table already exists, so this stub never gives
            // an existing table columns for fields added to the class later, unlike LiteOrm, which
            // adds them.
            helper.getWritableDatabase().execSQL(table.createSql());
            tables.put(clazz, table);
        }
        return table;
    }

    private void log(String message) {
        if (debugged) Log.d(TAG, message);
    }

    private static class EntityTable {
        final Class<?> clazz;
        final String name;
        final Field key;
        final boolean autoIncrement;
        final List<Field> fields = new ArrayList<>();

        EntityTable(Class<?> clazz) {
            this.clazz = clazz;
            Table t = clazz.getAnnotation(Table.class);
            name = t != null ? t.value() : clazz.getSimpleName();
            Field keyField = null;
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    fields.add(f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) keyField = f;
                }
            }
            if (keyField == null) throw new IllegalArgumentException(clazz + " has no @PrimaryKey field");
            key = keyField;
            autoIncrement = key.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT;
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                if (i > 0) sql.append(", ");
                sql.append(f.getName()).append(' ').append(columnType(f.getType()));
                if (f == key) sql.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            return sql.append(')').toString();
        }

        ContentValues values(Object entity, boolean skipKey) {
            ContentValues values = new ContentValues();
            for (Field f : fields) {
                if (skipKey && f == key) continue;
                Object v = get(f, entity);
                String column = f.getName();
                if (v == null) values.putNull(column);
                else if (v instanceof String) values.put(column, (String) v);
                else if (v instanceof Boolean) values.put(column, (Boolean) v ? 1 : 0);
                else if (v instanceof Integer || v instanceof Short || v instanceof Byte) values.put(column, ((Number) v).intValue());
                else if (v instanceof Long) values.put(column, (Long) v);
                else if (v instanceof Float || v instanceof Double) values.put(column, ((Number) v).doubleValue());
                else if (v instanceof byte[]) values.put(column, (byte[]) v);
                else throw new IllegalArgumentException("unsupported field type " + f);
            }
            return values;
        }

        Object read(Cursor cursor) {
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0 || cursor.isNull(i)) continue;
                    Class<?> type = f.getType();
                    if (type == String.class) f.set(entity, cursor.getString(i));
                    else if (type == boolean.class || type == Boolean.class) f.set(entity, cursor.getInt(i) != 0);
                    else if (type == int.class || type == Integer.class) f.set(entity, cursor.getInt(i));
                    else if (type == long.class || type == Long.class) f.set(entity, cursor.getLong(i));
                    else if (type == short.class || type == Short.class) f.set(entity, cursor.getShort(i));
                    else if (type == byte.class || type == Byte.class) f.set(entity, (byte) cursor.getInt(i));
                    else if (type == float.class || type == Float.class) f.set(entity, cursor.getFloat(i));
                    else if (type == double.class || type == Double.class) f.set(entity, cursor.getDouble(i));
                    else if (type == byte[].class) f.set(entity, cursor.getBlob(i));
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + clazz, e);
            }
        }

        void setKey(Object entity, long rowId) {
            try {
                if (key.getType() == int.class || key.getType() == Integer.class) key.set(entity, (int) rowId);
                else key.set(entity, rowId);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        Object get(Field f, Object entity) {
            try {
                return f.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String columnType(Class<?> type) {
            if (type == String.class) return "TEXT";
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
            if (type == byte[].class) return "BLOB";
            return "INTEGER";
        }
    }
}
