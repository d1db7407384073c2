/*
 * Gson type token whose captured type is Object; only same-package code can construct it.
 */
package com.hk.draberex.ads.admob.cross;

import com.google.gson.reflect.TypeToken;

public final class ObjectTypeToken extends TypeToken<Object> {
    ObjectTypeToken() {}
}
