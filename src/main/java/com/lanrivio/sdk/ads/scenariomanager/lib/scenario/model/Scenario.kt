package com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model

/**
 * One remote scenario: when the condition matches, the value replaces the caller's default.
 */
interface Scenario<C, V> {
    fun getCondition(): C
    fun getValue(): V
}
