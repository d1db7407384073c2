package scenario.handler

import android.util.Log
import ads.scenario.manager.ScenarioManager
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.Scenario

class ScenarioHandler(private var owner: Any?) {
    private val scenarios: MutableMap<Any?, Any?> = HashMap()

    fun loadScenarios(list: List<Scenario>) {
        try {
            // Cleared first, so a failed load keeps only entries added before the failure.
            scenarios.clear()
            list.forEach {
                // A repeated key keeps the value of its last occurrence.
                scenarios[it.key] = it.value
            }
        } catch (e: Exception) {
            Log.e("ScenarioHandler", "buildScenarios: ", e)
            if (ScenarioManager.isDebugMode()) {
                // Debug mode rethrows so load errors surface; otherwise they are only logged.
                throw e
            }
        }
    }

    fun getScenario(key: Any?, default: Any?): Any? {
        if (ScenarioManager.isDebugMode()) {
            Log.d("ScenarioHandler", "getScenario: ${key} ${scenarios.size} ${scenarios[key]}")
            for (i in scenarios) {
                Log.d("ScenarioHandler", "getScenario: ${i.key} ${i.value}")
            }
        }
        // A key mapped to null also falls back to default.
        return scenarios[key] ?: default
    }

    fun setOwner(owner: Any?) {
        this.owner = owner
    }

    companion object
}
