/*
 * Gson type token that captures NoAdsModel as a runtime Type and keeps the resolver it was
 * constructed with.
 */
package com.hk.draberex.ads.admob.nativead;

import app.ads.model.NoAdsModel;

import com.google.gson.reflect.TypeToken;

class NativeHelperTypeToken extends TypeToken<NoAdsModel> {
    final NativeAdLayoutResolver resolver;

    NativeHelperTypeToken(NativeAdLayoutResolver resolver) {
        this.resolver = resolver;
    }
}
