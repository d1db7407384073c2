package app.ads

import android.content.Context

/** [AdsUtils.isNetworkConnected] as the Kotlin ad loaders call it. */
fun Context.isNetworkConnected(): Boolean = AdsUtils.isNetworkConnected(this)
