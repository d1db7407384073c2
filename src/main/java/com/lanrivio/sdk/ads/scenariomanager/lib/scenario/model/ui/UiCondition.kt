/*
 * Screen and ad format pair; the format maps to JSON key ad_format.
 */
package com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.ui

import com.google.gson.annotations.SerializedName

data class UiCondition(
    var screen: String,
    @SerializedName("ad_format")
    var adFormat: String
)
