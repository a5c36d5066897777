package com.bit.pmcrg.dispatchclient.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Query results per table and SQL text. Callers get a copy of the list, since they may add to it.
 */
final class KeyValueStore {
    private static final Map<String, Map<String, ArrayList<?>>> tables = new HashMap<>();

    @SuppressWarnings("unchecked")
    static synchronized <T> ArrayList<T> get(String table, String sql, Class<?> type) {
        Map<String, ArrayList<?>> results = tables.get(table);
        ArrayList<?> rows = results == null ? null : results.get(sql);
        return rows == null ? null : new ArrayList<T>((ArrayList<T>) rows);
    }

    static synchronized void put(String table, String sql, ArrayList<?> rows) {
        Map<String, ArrayList<?>> results = tables.get(table);
        if (results == null) {
            results = new HashMap<>();
            tables.put(table, results);
        }
        results.put(sql, new ArrayList<>(rows));
    }

    static synchronized void clear(String table) {
        tables.remove(table);
    }

    /**
     * Every Tetra_<ssi>.db has the same table names, so a switch of database drops everything.
     */
    static synchronized void clearAll() {
        tables.clear();
    }
}
