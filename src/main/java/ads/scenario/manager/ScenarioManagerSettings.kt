package ads.scenario.manager

/**
 * Debug switch of the ads scenarios: when on, misuse throws instead of being logged.
 */
object ScenarioManagerSettings {
    var debug: Boolean = false

    @JvmStatic
    fun isDebug(): Boolean = debug
}
