/*
 * Serializes ScoredText label lists and Int-to-Int maps to JSON with one shared Gson instance, and
 * parses them back through the type-token subclasses.
 */
package com.pritebex.smartsearch.image_search.image_data

import com.google.gson.Gson
import app.media.ScoredText

/**
 * Converts label lists and maps to and from JSON.
 */
class LabelJsonConverter {
    private val gson = Gson()

    fun toJsonLabels(labels: List<ScoredText>): String = gson.toJson(labels)
    fun toJsonMap(map: Map<Int, Int>): String = gson.toJson(map)
    fun parseMap(value: String): Map<Int, Int> =
        gson.fromJson<Map<Int, Int>>(value, MapTypeToken().type)

    fun parseLabels(labelsString: String): List<ScoredText> =
        gson.fromJson<List<ScoredText>>(labelsString, LabelListTypeToken().type)
}
