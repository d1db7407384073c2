package com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.list_string

/**
 * Names a remote key whose value is a list of strings (screens, ad ids).
 */
data class ListStringCondition(val name: String)
