/*
 * Mutable box around one value of type T; get and getValue both read the same field, and clear
 * sets it to null.
 */
package com.hk.draberex.ads.provider.common;

public class ValueHolder<T> {

    private T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public void clear() {
        value = null;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
