package com.hk.draberex.ads.provider.common;

/**
 * Mutable single-value box; clear() and setValue(null) leave it in the same state.
 */
public class ValueHolder {

    private Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public void clear() {
        value = null;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
