package com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.type

/**
 * Picks a numeric ad style (type, border, background) for one screen.
 */
data class TypeCondition(val name: String, val screen: String)
