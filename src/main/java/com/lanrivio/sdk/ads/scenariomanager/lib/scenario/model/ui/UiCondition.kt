package com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.ui

import ec.c_2

/**
 * Condition half of a UiScenario: a screen name paired with an ad format.
 */
data class UiCondition(
    var screen: String,
    @c_2("ad_format")
    var adFormat: String
)
