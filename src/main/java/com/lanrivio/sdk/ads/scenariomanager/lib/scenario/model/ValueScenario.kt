package com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model

/**
 * A scenario read from the remote JSON: {"condition": {...}, "value": ...}.
 */
data class ValueScenario<C, V>(
    private var condition: C,
    private var value: V
) : Scenario<C, V> {
    override fun getCondition(): C = condition

    override fun getValue(): V = value
}
