package com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.interval

/**
 * Names a remote interval key, e.g. "time_interval_app_inter".
 */
data class IntervalCondition(val name: String)
