package com.calranix.banner.models;

/** One item of a banner list, read by Gson through BannerItemListTypeToken. */
public class BannerItem {
}
