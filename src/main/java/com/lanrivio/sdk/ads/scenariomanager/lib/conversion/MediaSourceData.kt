package com.lanrivio.sdk.ads.scenariomanager.lib.conversion

import ec.c_2
import conversion.MmpData

/**
 * Both fields default to null, so either may be absent.
 */
data class MediaSourceData(
    @c_2("remote_config_key")
    val remoteConfigKey: String? = null,

    @c_2("mmp_data")
    val mmpDataSet: Set<MmpData>? = null
)
