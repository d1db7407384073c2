/*
 * Holds one Gson whose serializer and deserializer for TimerState agree on a "type" field naming
 * the subclass.
 */
package com.lanrivio.clockios.lib.common.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import com.google.gson.JsonSerializer
import com.lanrivio.clockios.lib.timer.models.TimerState

/**
 * Writes a TimerState with its subclass name under "type", so it reads back as the same subclass.
 */
object GsonProvider {
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(TimerState::class.java, JsonSerializer<TimerState> { state, _, _ ->
            JsonObject().apply {
                // simpleName gives, for example, "Running", the string the deserializer matches.
                // Running(60000, 15000) is written as type Running, total 60000, tick 15000.
                addProperty("type", state.javaClass.simpleName)
                // Idle, Finished and Recent carry no fields, so only their type is written.
                when (state) {
                    is TimerState.Running -> { addProperty("total", state.total); addProperty("tick", state.tick) }
                    is TimerState.Paused -> { addProperty("total", state.total); addProperty("tick", state.tick) }
                    else -> {}
                }
            }
        })
        .registerTypeAdapter(TimerState::class.java, JsonDeserializer { json, _, _ ->
            val obj = json.asJsonObject
            // A missing "type" field makes this throw. Any name not matched below, including
            // "Idle", reads back as Idle.
            when (obj.get("type").asString) {
                "Running" -> TimerState.Running(obj.get("total").asLong, obj.get("tick").asLong)
                "Paused" -> TimerState.Paused(obj.get("total").asLong, obj.get("tick").asLong)
                "Finished" -> TimerState.Finished
                "Recent" -> TimerState.Recent
                else -> TimerState.Idle
            }
        })
        .create()
}
