/*
 * A string-keyed bag of values passed between tasks and listeners.
 */
package com.o2o.android.core;

import java.util.HashMap;

public class TaskParams {

    private HashMap values = null;

    public TaskParams() {
        values = new HashMap();
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public void putValue(String key, Object value) {
        values.put(key, value);
    }

    /**
     * A Number is truncated (3.7 gives 3) and a String is parsed ("42" gives 42). An absent value
     * or bad text throws NumberFormatException naming the key; any other type fails the String
     * cast.
     */
    public int getInt(String key) {
        Object value = getValue(key);
        try {
            if (value instanceof Number)
                return ((Number) value).intValue();
            else {
                return Integer.parseInt((String) value);
            }
        } catch (NumberFormatException exception) {
            throw new NumberFormatException(key + " is not an int.");
        }
    }

    /**
     * Returns null for an absent key, otherwise the value's toString.
     */
    public String getString(String key) {
        Object value = getValue(key);

        if (value == null) {
            return null;
        }

        return value.toString();
    }
}
