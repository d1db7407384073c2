package com.lanrivio.sdk.ads.scenariomanager.lib.reposiotry

import com.google.gson.annotations.SerializedName
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.ValueScenario
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.enable.EnableCondition
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.interval.IntervalCondition
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.list_string.ListStringCondition
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.type.TypeCondition
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.ui.UiScenario

/**
 * The scenario lists of one remote config key (see ConversionDataHandler.provideRemoteConfigKey).
 * A list missing from the JSON stays null.
 */
data class ScenarioDto(
    @SerializedName("enable")
    val enableScenarios: List<ValueScenario<EnableCondition, Boolean>>? = null,
    @SerializedName("interval")
    val intervalScenarios: List<ValueScenario<IntervalCondition, Long>>? = null,
    @SerializedName("step_count")
    val stepCountScenarios: List<ValueScenario<TypeCondition, Int>>? = null,
    @SerializedName("ui")
    val uiScenarios: List<UiScenario>? = null,
    @SerializedName("type")
    val typeScenarios: List<ValueScenario<TypeCondition, Int>>? = null,
    @SerializedName("list_string")
    val listStringScenarios: List<ValueScenario<ListStringCondition, List<String>>>? = null,
    @SerializedName("config_key")
    val configKeyScenarios: List<ValueScenario<ListStringCondition, String>>? = null
)
