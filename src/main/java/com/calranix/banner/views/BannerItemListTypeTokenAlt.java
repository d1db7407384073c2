/*
 * A second Gson type token capturing the same generic type, ArrayList<BannerItem>.
 */
package com.calranix.banner.views;

import com.calranix.banner.models.BannerItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class BannerItemListTypeTokenAlt extends TypeToken<ArrayList<BannerItem>> {}
