/*
 * Gson model pairing a remote config key with a set of MmpData, each null when absent from JSON.
 */
package com.lanrivio.sdk.ads.scenariomanager.lib.conversion

import com.google.gson.annotations.SerializedName
import conversion.MmpData

data class MediaSourceData(
    @SerializedName("remote_config_key")
    val remoteConfigKey: String? = null,

    @SerializedName("mmp_data")
    val mmpDataSet: Set<MmpData>? = null
)
