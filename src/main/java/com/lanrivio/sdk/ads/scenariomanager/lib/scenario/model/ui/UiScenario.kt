/*
 * Scenario whose condition is a UiCondition and whose value is a string; both getters return the
 * private constructor fields unchanged.
 */
package com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.ui

import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.Scenario

data class UiScenario (
    private var condition: UiCondition,
    private var value: String
) : Scenario<UiCondition, String> {
    override fun getCondition(): UiCondition {
        return condition
    }

    override fun getValue(): String {
        return value
    }
}
