/*
 * Maps annotated entity classes to SQLite rows by reflection and adds a per-table result cache.
 * Calls are built fluently: selection, where, orderBy and limit store the pending table, filter,
 * order and limit in params. A later call such as findAll, updateFiltered, save, insertAll or
 * deleteAll reads that state, runs the statement through getDatabase() and clears params on its
 * normal path. Column lists come from getColumns, which caches one list per class for writes and
 * another for queries. Each query result is stored in KeyValueStore under its table and SQL text,
 * and writes that change a table clear that table's entries.
 */
package com.bit.pmcrg.dispatchclient.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteQueryBuilder;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

class EntityDao extends DbManager {
    /**
     * Always set to "db". The constructor argument goes only to the superclass.
     */
    protected final String dbName;
    /**
     * Static, so shared by every EntityDao subclass. Holds, per entity class, the columns used for
     * inserts and updates, which come from Column and Table fields only.
     */
    private static Hashtable<Class, ArrayList<ColumnInfo>> fieldCache = new Hashtable<>();
    /**
     * Per class, the columns used in queries, which also include JoinColumn fields.
     */
    private static Hashtable<Class, ArrayList<ColumnInfo>> joinFieldCache = new Hashtable<>();

    /**
     * Default table, copied from the superclass's tableName at construction. resolveTableName
     * falls back to it when neither a selection nor a class Table annotation gives a name.
     */
    private String tableName2 = null;

    /**
     * Pending builder state: tag holds the table from selection, path the where clause, value the
     * order and name the limit. data and extra are passed by findAll as group-by and having.
     */
    protected ThreadStateStore params = new ThreadStateStore();

    protected EntityDao(String dbName) {
        super(dbName);
        this.dbName = "db";
        tableName2 = this.tableName;
    }

    protected static WhereClause whereEquals(String column, String value) {
        return new WhereClause(column, "=", value);
    }

    protected static <T> WhereClause whereIn(String key, T[] array) {
        return buildInClause(key, array, " IN ");
    }

    @SuppressWarnings("unchecked")
    private static <T> WhereClause buildInClause(String key, T[] array, String op) {
        String where = "(";
        if (array.getClass().equals(String[].class)) {
            for (int i = 0; i < array.length; i++) {
                where += "'" + String.valueOf(array[i]).replace("'", "''") + "',";
            }
        } else if (array.getClass().equals(Integer[].class)) {
            for (int i = 0; i < array.length; i++) {
                where += array[i] + ",";
            }
        } else {
            throw new IllegalArgumentException();
        }
        where = where.substring(0, where.length() - 1) + ")";
        return new WhereClause(key, op, where);
    }

    /**
     * Returns the cached list when one exists. Otherwise it scans the class's own declared fields,
     * not inherited ones, makes each accessible, and caches the result by isField: true for
     * writes, false for queries.
     */
    private <T> ArrayList<ColumnInfo> getColumns(Class<T> clazz, boolean isField) {
        if (isField) {
            if (fieldCache.containsKey(clazz)) {
                return fieldCache.get(clazz);
            }
        } else {
            if (joinFieldCache.containsKey(clazz)) {
                return joinFieldCache.get(clazz);
            }
        }
        Field[] fields = clazz.getDeclaredFields();
        ArrayList<ColumnInfo> fieldList = new ArrayList<>();
        String tName = null;
        // A class-level Table name makes column expressions qualified, such as "UserInfo.name as
        // name", with the field name as alias. Without it, the column name serves as both
        // expression and alias.
        if (clazz.isAnnotationPresent(Table.class)) {
            Table table = clazz.getAnnotation(Table.class);
            tName = table.name();
        }
        for (Field field : fields) {
            field.setAccessible(true);
            // A field-level Table annotation replaces the class table for that field. The column
            // name is still taken from the field's Column annotation.
            if (field.isAnnotationPresent(Table.class)) {
                fieldList.add(new ColumnInfo(field.getAnnotation(Table.class).name(), field.getAnnotation(Column.class).name(), field.getName(), field));
                continue;
            }
            if (field.isAnnotationPresent(Column.class)) {
                if (tName != null) {
                    fieldList.add(new ColumnInfo(tName, field.getAnnotation(Column.class).name(), field.getName(), field));
                } else {
                    fieldList.add(new ColumnInfo(field.getAnnotation(Column.class).name(), field));
                }
                continue;
            }
            // JoinColumn fields join only the query list, so inserts and updates never write them.
            // Their expression is "column as alias".
            if (!isField && field.isAnnotationPresent(JoinColumn.class)) {
                fieldList.add(new ColumnInfo(
                        field.getAnnotation(JoinColumn.class).column(),
                        field.getAnnotation(JoinColumn.class).alias(),
                        field
                ));
            }
        }
        if(!isField){
            joinFieldCache.put(clazz,fieldList);
        }else{
            fieldCache.put(clazz,fieldList);
        }
        return fieldList;
    }

    /**
     * Turns the column list, in order, into the select expressions used as the query projection.
     */
    private String[] getColumnNames(ArrayList<ColumnInfo> fields) {
        ArrayList<String> fieldNames = new ArrayList<>(fields.size());
        for (ColumnInfo field : fields) {
            fieldNames.add(field.getExpression());
        }
        return fieldNames.toArray(new String[fieldNames.size()]);
    }

    protected static WhereClause whereNotEquals(String field, String value) {
        return new WhereClause(field, "<>", value);
    }

    protected static WhereClause whereLessThan(String key, String v) {
        return new WhereClause(key, "<", v);
    }

    /**
     * Chooses the table in this order: the pending selection tag, then the class's Table
     * annotation, then tableName2. With none of these it throws IllegalStateException.
     */
    private String resolveTableName(Class<?> clazz) {
        String name;
        if (params.getTag() == null) {
            if (clazz != null && clazz.isAnnotationPresent(Table.class)) {
                name = clazz.getAnnotation(Table.class).name();
            } else {
                if (tableName2 != null) {
                    name = tableName2;
                } else {
                    throw new IllegalStateException("未设置表名");
                }
            }
        } else {
            name = params.getTag();
        }
        return name;
    }

    private void resetParams() {
        params.clear();
    }

    /**
     * Inserts one entity and returns its new row id as an int. It returns -1 when a field cannot
     * be read or has an unsupported type, and rejects arrays with IllegalArgumentException. Null
     * boxed fields are left out of the values, so their columns take the table default. Primitive
     * fields are always written, since Field.get boxes them.
     */
    protected int insert2(Object object) {
        int index = -1;
        if (!object.getClass().isArray()) {
            ArrayList<ColumnInfo> fieldList = getColumns(object.getClass(), true);
            ContentValues values = new ContentValues();
            String tableName = resolveTableName(object.getClass());
            for (ColumnInfo field : fieldList) {
                Class type = field.getField().getType();
                try {
                    if (type == int.class || type == Integer.class) {
                        Integer i = (Integer) field.getField().get(object);
                        if (i != null) {
                            values.put(field.getColumnName(), i);
                        }

                    } else if (type == String.class) {
                        String s = (String) field.getField().get(object);
                        if (s != null) {
                            values.put(field.getColumnName(), s);
                        }
                    } else if (type == float.class || type == Float.class) {
                        Float f = (Float) field.getField().get(object);
                        if (f != null) {
                            values.put(field.getColumnName(), f);
                        }
                    } else if (type == double.class || type == Double.class) {
                        Double d = (Double) field.getField().get(object);
                        if (d != null) {
                            values.put(field.getColumnName(), d);
                        }
                    } else {
                        // Only int, String, float and double fields and their boxed types are
                        // supported. Any other type, such as long, aborts the whole insert through
                        // the catch below.
                        throw new IllegalArgumentException();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resetParams();
                    return index;
                }
            }
            // SQLiteDatabase.insert returns -1 on failure, and that passes through as the result.
            long id = getDatabase().insert(tableName, "", values);
            // Cached reads of this table are dropped once it is written.
            KeyValueStore.clear(tableName);
            resetParams();
            index = (int) id;
        } else {
            throw new IllegalArgumentException("插入多个数据使用insertAll");
        }
        return index;
    }

    /**
     * Writes every non-null mapped field of the object to the rows matching where. Returns the
     * changed-row count, 0 when nothing matched, or -1 when a field fails to convert or the
     * database cannot be opened. It is synchronized on the DAO instance.
     */
    protected synchronized int update2(Object object, String where, String[] whereArgs) {
        int success = -1;
        ArrayList<ColumnInfo> fieldList = getColumns(object.getClass(), true);
        ContentValues values = new ContentValues();
        String tableName = resolveTableName(object.getClass());
        for (ColumnInfo field : fieldList) {
            Class type = field.getField().getType();
            try {
                if (type == int.class || type == Integer.class) {
                    Integer i = (Integer) field.getField().get(object);
                    if (i != null) {
                        values.put(field.getColumnName(), i);
                    }

                } else if (type == String.class) {
                    String s = (String) field.getField().get(object);
                    if (s != null) {
                        values.put(field.getColumnName(), s);
                    }
                } else if (type == float.class || type == Float.class) {
                    Float f = (Float) field.getField().get(object);
                    if (f != null) {
                        values.put(field.getColumnName(), f);
                    }
                } else if (type == double.class || type == Double.class) {
                    Double d = (Double) field.getField().get(object);
                    if (d != null) {
                        values.put(field.getColumnName(), d);
                    }
                } else {
                    throw new IllegalArgumentException();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return success;
            }
        }
        // Params are cleared before the update runs. where has already been passed in, so the
        // pending filter is no longer needed.
        resetParams();
        logSql("update " + tableName + " " + where);
        try {
            success = getDatabase().update(tableName, values, where, whereArgs);
            if (success > 0) {
                KeyValueStore.clear(tableName);
            }
        }catch (SQLiteCantOpenDatabaseException ignore){

        }
        return success;
    }

    /**
     * Stores the clause text as the pending filter used by findAll, updateFiltered, save and
     * deleteMatching, and returns this for chaining.
     */
    protected EntityDao where(WhereClause whereClause) {
        params.setPath(whereClause.clause);
        return this;
    }

    protected <T> ArrayList<T> findAll(Class<T> clazz) {
        // Passes the pending state straight into query2 with no bound arguments, so any values
        // must already be inside the where text.
        return query2(clazz, params.getPath(), null, params.getData(), params.getExtra(), params.getValue(), params.getName());
    }

    /**
     * Checks KeyValueStore first and returns the cached list on a hit. Otherwise it queries,
     * builds one instance per row with the no-argument constructor, fills each mapped field from
     * the cursor column named by its alias, then caches and returns the list.
     */
    protected <T> ArrayList<T> query2(Class<T> clazz, String where, String[] whereArgs,
                                      String groupBy, String having, String orderBy, String limit) {
        ArrayList<T> results = new ArrayList<>();
        ArrayList<ColumnInfo> fieldList = getColumns(clazz, false);
        String[] cols = getColumnNames(fieldList);
        String tableName = resolveTableName(clazz);
        // This SQL text, together with any whereArgs, is the cache key.
        String sql = SQLiteQueryBuilder.buildQueryString(false, tableName, cols, where, groupBy, having, orderBy, limit);
        // Example: the same SQL with args [5] and [6] gives different keys, while a null whereArgs
        // uses the SQL alone.
        String cacheKey = whereArgs == null ? sql : sql + Arrays.toString(whereArgs);
        try {
            // Any failure while reading the cache is ignored and falls through to a database
            // query.
            ArrayList<T> objs = KeyValueStore.get(tableName, cacheKey, results.getClass());
            if (objs != null) {
                // A cache hit must still clear params so the next builder chain starts empty.
                resetParams();
                return objs;
            }
        } catch (Exception ignore) {
        }
        Cursor cursor;
        // The limit overload of query is used only when a limit was set.
        if (limit == null) {
            cursor = getDatabase().query(tableName, cols, where, whereArgs, groupBy, having, orderBy);
        } else {
            cursor = getDatabase().query(tableName, cols, where, whereArgs, groupBy, having, orderBy, limit);
        }
        logSql(sql);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    T object = clazz.newInstance();
                    for (ColumnInfo field : fieldList) {
                        int colIndex = cursor.getColumnIndex(field.getAlias());
                        // The branch follows the stored column type, not the field type. A NULL
                        // value matches no case, so the field keeps its default, such as 0 for an
                        // int or null for a String.
                        switch (cursor.getType(colIndex)) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                field.getField().set(object, cursor.getInt(colIndex));
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                field.getField().set(object, cursor.getString(colIndex));
                                break;
                            // REAL columns fill double fields at full precision and any other
                            // field with a float.
                            case Cursor.FIELD_TYPE_FLOAT:
                                Class<?> fieldType = field.getField().getType();
                                if (fieldType == double.class || fieldType == Double.class) {
                                    field.getField().set(object, cursor.getDouble(colIndex));
                                } else {
                                    field.getField().set(object, cursor.getFloat(colIndex));
                                }
                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                field.getField().set(object, cursor.getBlob(colIndex));
                                break;
                            default:
                                break;
                        }
                    }
                    results.add(object);
                }
            } catch (Exception e) {
                // An error stops reading the remaining rows, but the rows already built are still
                // returned and cached.
                e.printStackTrace();
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        resetParams();
        KeyValueStore.put(tableName, cacheKey, results);
        return results;
    }

    protected void logSql(String sql) {
    }

    /**
     * Inserts all objects in one transaction, using the column list and table of the first
     * element's class, so every element is expected to be of that class. An empty array does
     * nothing. If any field fails, endTransaction runs without setTransactionSuccessful, and
     * SQLite rolls back every row inserted so far in the batch.
     */
    protected void insertAll(Object[] objects) {
        if(objects.length==0){
            return;
        }
        Class clz = Array.get(objects, 0).getClass();
        ArrayList<ColumnInfo> fieldList = getColumns(clz, true);
        String tableName = resolveTableName(clz);
        getDatabase().beginTransaction();
        for (Object object : objects) {
            ContentValues values = new ContentValues();
            for (ColumnInfo field : fieldList) {
                Class type = field.getField().getType();
                try {
                    if (type == int.class || type == Integer.class) {
                        Integer i = (Integer) field.getField().get(object);
                        if (i != null) {
                            values.put(field.getColumnName(), i);
                        }

                    } else if (type == String.class) {
                        String s = (String) field.getField().get(object);
                        if (s != null) {
                            values.put(field.getColumnName(), s);
                        }
                    } else if (type == float.class || type == Float.class) {
                        Float f = (Float) field.getField().get(object);
                        if (f != null) {
                            values.put(field.getColumnName(), f);
                        }
                    } else if (type == double.class || type == Double.class) {
                        Double d = (Double) field.getField().get(object);
                        if (d != null) {
                            values.put(field.getColumnName(), d);
                        }
                    } else {
                        throw new IllegalArgumentException();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getDatabase().endTransaction();
                    return;
                }
            }
            getDatabase().insert(tableName, "", values);
        }
        // Marking the transaction successful before endTransaction is what commits the batch.
        getDatabase().setTransactionSuccessful();
        getDatabase().endTransaction();
        KeyValueStore.clear(tableName);
        resetParams();
    }

    /**
     * Updates the rows chosen by the pending where clause through update2.
     */
    protected int updateFiltered(Object object) {
        return update2(object, params.getPath(), null);
    }

    /**
     * Tries an update first and inserts only when the update changed no rows. Returns false when
     * the update failed with -1 or the insert returned a negative id.
     */
    protected Boolean saveOrInsert(Object obj, String where, String[] whereArgs) {
        // update2 clears params, so the selected table is saved here and restored before insert2
        // resolves its table again.
        String tag = params.getTag();
        int i = update2(obj, where, whereArgs);
        if (i == 0) {
            params.setTag(tag);
            return insert2(obj) >= 0;
        } else if (i < 0) {
            return false;
        }
        return true;
    }

    protected EntityDao selection(String tableName) {
        params.setTag(tableName);
        return this;
    }

    /**
     * Runs findAll with limit 1 and returns the first row. When there is none, it calls the entity
     * class's own declared method named empty through reflection and returns its result. It
     * returns null if the class has no such method or the call fails.
     */
    protected <T> T findFirst(Class<T> clazz) {
        T result = null;
        ArrayList<T> results = limit(1).findAll(clazz);
        if (results != null) {
            if (results.size() > 0) {
                result = results.get(0);
            } else {
                try {
                    Method method = clazz.getDeclaredMethod("empty");
                    if (method != null) {
                        // The class object is passed as the receiver, which reflection ignores
                        // only when empty is static. An instance method would throw here and be
                        // caught.
                        result = (T) method.invoke(clazz);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                Method method = clazz.getMethod("empty");
                if (method != null) {
                    result = (T) method.invoke(clazz);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    protected EntityDao orderBy(String orderBy) {
        params.setValue(orderBy);
        return this;
    }

    protected Boolean save(Object object) {
        return saveOrInsert(object, params.getPath(), null);
    }

    /**
     * Stores the limit as text for SQLite's limit clause; for example, 1 becomes "1".
     */
    protected EntityDao limit(int limit) {
        params.setName(String.valueOf(limit));
        return this;
    }

    /**
     * Passes null, so only the pending selection or tableName2 can name the table, never a class
     * annotation.
     */
    protected String getTableName() {
        return resolveTableName(null);
    }

    /**
     * Deletes every row of that table regardless of any pending where clause, then drops the
     * table's cache entries.
     */
    protected void deleteAll() {
        String tableName = getTableName();
        getDatabase().delete(tableName, null, null);
        KeyValueStore.clear(tableName);
        resetParams();
    }

    /**
     * Deletes the rows matching the pending where clause and returns how many were removed. The
     * cache is cleared only if some were. getTableName is called before resetParams, so each call
     * here sees the same selection.
     */
    protected int deleteMatching() {
        logSql("delete " + getTableName());
        int delNum = getDatabase().delete(getTableName(), params.getPath(), null);
        if (delNum > 0) {
            KeyValueStore.clear(getTableName());
        }
        resetParams();
        return delNum;
    }
}
