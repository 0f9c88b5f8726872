/* Stand-in for the unserved LiteOrm library: a query of one entity class, with its values bound
 * as parameters. */
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {
    private final Class<T> clazz;
    private String where;
    private Object[] whereArgs;
    private String orderBy;

    public QueryBuilder(Class<T> clazz) {
        this.clazz = clazz;
    }

    public static <T> QueryBuilder<T> create(Class<T> clazz) {
        return new QueryBuilder<>(clazz);
    }

    /**
     * @param where a condition with ? for each value, e.g. "uploaded = ?"; booleans are stored as
     *              0 and 1
     */
    public QueryBuilder<T> where(String where, Object... whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs;
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        orderBy = orderBy == null ? column + " ASC" : orderBy + ", " + column + " ASC";
        return this;
    }

    public Class<T> getQueryClass() {
        return clazz;
    }

    public String getWhere() {
        return where;
    }

    /**
     * The values as SQLite compares them: booleans as 0 or 1, everything else as text.
     */
    public String[] getWhereArgs() {
        if (whereArgs == null) return null;
        String[] args = new String[whereArgs.length];
        for (int i = 0; i < whereArgs.length; i++) {
            Object arg = whereArgs[i];
            args[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
        }
        return args;
    }

    public String getOrderBy() {
        return orderBy;
    }
}
