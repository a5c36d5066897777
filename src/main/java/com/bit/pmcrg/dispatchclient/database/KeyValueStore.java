/*
 * A process-wide cache of query results keyed by table name and then by SQL text, with every
 * method synchronized on the class. A get that misses records the current clear count for that
 * table in the calling thread. The next put from that thread is stored only if no clear has
 * happened in between.
 */
package com.bit.pmcrg.dispatchclient.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Query results per table and SQL text. Callers get a copy of the list, since they may add to it.
 * A result read while another thread cleared the table (it has written) is not kept.
 */
final class KeyValueStore {
    private static final Map<String, Map<String, ArrayList<?>>> tables = new HashMap<>();
    /** Counts the clears; the count each thread saw when its lookup of a table missed. */
    private static long clears;
    private static final ThreadLocal<Map<String, Long>> missed = ThreadLocal.withInitial(HashMap::new);

    @SuppressWarnings("unchecked")
    static synchronized <T> ArrayList<T> get(String table, String sql, Class<?> type) {
        Map<String, ArrayList<?>> results = tables.get(table);
        ArrayList<?> rows = results == null ? null : results.get(sql);
        if (rows == null) {
            missed.get().put(table, clears);
        }
        return rows == null ? null : new ArrayList<T>((ArrayList<T>) rows);
    }

    static synchronized void put(String table, String sql, ArrayList<?> rows) {
        // remove consumes the record, so a put with no earlier miss on this thread, or a second
        // put, is dropped.
        Long seen = missed.get().remove(table);
        if (seen == null || seen != clears) {
            return;
        }
        Map<String, ArrayList<?>> results = tables.get(table);
        if (results == null) {
            results = new HashMap<>();
            tables.put(table, results);
        }
        results.put(sql, new ArrayList<>(rows));
    }

    static synchronized void clear(String table) {
        tables.remove(table);
        // A clear of any table bumps the one shared counter, so pending puts for every table are
        // dropped as well.
        clears++;
    }

    /**
     * Every Tetra_<ssi>.db has the same table names, so a switch of database drops everything.
     */
    static synchronized void clearAll() {
        tables.clear();
        clears++;
    }
}
