package app.adtest

import event.EventLogger
import remoteconfig.ConfigSource

/**
 * Scenario source kept by AdsScenarioManager.initialize.
 */
class TestAdConfig(val configSource: ConfigSource, val eventLogger: EventLogger)
