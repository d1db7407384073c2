/*
 * Captures List<WorldClockData> as a runtime type for Gson deserialization.
 */
package com.lanrivio.clockios.lib.world_clock.data

import com.lanrivio.clockios.lib.world_clock.model.WorldClockData
import com.google.gson.reflect.TypeToken

class WorldClockListType : TypeToken<List<WorldClockData>>()
