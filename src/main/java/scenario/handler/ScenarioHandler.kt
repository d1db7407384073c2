/*
 * Holds a lookup from scenario condition to value of type T. loadScenarios rebuilds the lookup
 * from a list of Scenario objects, and getValue reads it back with a fallback default. When
 * ScenarioManagerSettings reports debug mode, load errors are rethrown and every lookup logs the
 * whole map.
 */
package scenario.handler

import android.util.Log
import ads.scenario.manager.ScenarioManagerSettings
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.Scenario

class ScenarioHandler<T>(private var owner: T) {
    private val scenarios: MutableMap<Any?, Any?> = HashMap()

    fun loadScenarios(list: List<Scenario<*, *>>) {
        try {
            // Clearing first makes each load replace earlier entries. If two scenarios share a
            // condition, the later one wins.
            scenarios.clear()
            list.forEach {
                scenarios[it.getCondition()] = it.getValue()
            }
        } catch (e: Exception) {
            // Outside debug mode the error is only logged, and the map keeps whatever was stored
            // before the failure.
            Log.e("ScenarioHandler", "buildScenarios: ", e)
            if (ScenarioManagerSettings.isDebug()) {
                throw e
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getValue(typeCondition: Any?, defaultValue: T): T {
        if (ScenarioManagerSettings.isDebug()) {
            Log.d("ScenarioHandler", "getScenario: ${typeCondition} ${scenarios.size} ${scenarios[typeCondition]}")
            for (i in scenarios) {
                Log.d("ScenarioHandler", "getScenario: ${i.key} ${i.value}")
            }
        }
        // A missing condition or a null value returns defaultValue. The cast is unchecked, so a
        // value of another type fails only where the caller uses it.
        return scenarios[typeCondition] as T? ?: defaultValue
    }

    fun setOwner(owner: T) {
        this.owner = owner
    }

    companion object
}
