package com.lanrivio.ralvetra.base.model;

/**
 * Items expose an id and a type alongside isSame, a comparison separate from equals.
 */
public interface BaseItem {
    int getId();

    int getType();

    boolean isSame(BaseItem baseItem);
}
