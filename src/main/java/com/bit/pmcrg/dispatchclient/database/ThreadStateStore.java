/*
 * Holds six builder slots in one String array per thread, one index per slot. Each getter and
 * setter touches only the calling thread's array.
 */
package com.bit.pmcrg.dispatchclient.database;

/**
 * The builder settings EntityDao gathers before a terminal call: table (tag), where (path), group
 * by (data), having (extra), order by (value) and limit (name). They are kept per thread, because
 * the DAO singletons are used from several threads at once.
 */
class ThreadStateStore {
    private final ThreadLocal<String[]> state = new ThreadLocal<String[]>() {
        @Override
        protected String[] initialValue() {
            // Each thread starts with all six slots null.
            return new String[6];
        }
    };

    String getTag() {
        return state.get()[0];
    }

    void setTag(String tag) {
        state.get()[0] = tag;
    }

    String getPath() {
        return state.get()[1];
    }

    void setPath(String path) {
        state.get()[1] = path;
    }

    String getData() {
        return state.get()[2];
    }

    String getExtra() {
        return state.get()[3];
    }

    String getValue() {
        return state.get()[4];
    }

    void setValue(String value) {
        state.get()[4] = value;
    }

    String getName() {
        return state.get()[5];
    }

    void setName(String name) {
        state.get()[5] = name;
    }

    void clear() {
        // A fresh array replaces the old one rather than nulling its slots, so the next query on
        // this thread starts from empty settings. The ThreadLocal entry itself is kept.
        state.set(new String[6]);
    }
}
