package com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.enable

/**
 * Turns an ad feature on or off for one screen. Used as a map key, so equality covers both fields.
 */
data class EnableCondition(val name: String, val screen: String)
