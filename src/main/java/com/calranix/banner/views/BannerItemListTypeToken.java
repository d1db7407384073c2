/*
 * Gson type token that captures the generic type ArrayList<BannerItem>.
 */
package com.calranix.banner.views;

import com.calranix.banner.models.BannerItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class BannerItemListTypeToken extends TypeToken<ArrayList<BannerItem>> {}
