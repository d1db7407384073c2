/*
 * Persists the search history as one JSON array in private shared preferences, newest first. Every
 * operation reads and decodes the whole list, changes it and writes it back, and all callers share
 * one process-wide instance.
 */
package com.pritebex.smartsearch.utils

import android.content.Context

import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class SearchHistoryStore private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("search_history_prefs", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val historyType: Type = object : TypeToken<List<HistoryItem>>() {}.type

    fun getHistory(): List<HistoryItem> {
        // A missing key, or stored JSON null that Gson decodes to null, yields an empty list.
        val json = prefs.getString("search_history", null) ?: return emptyList()
        return gson.fromJson<List<HistoryItem>>(json, historyType) ?: emptyList()
    }

    fun addItem(item: HistoryItem) {
        val list = getHistory().toMutableList()
        // Removing matches before inserting keeps one entry per type and value, so re-adding moves
        // it to the front: a keyword at position 7 becomes position 0 and the size stays the same.
        list.removeAll { existing -> isSameItem(item, existing) }
        list.add(0, item)
        // Caps the list at the newest 50, so adding a 51st item drops the oldest.
        if (list.size > 50) list.subList(50, list.size).clear()
        prefs.edit { putString("search_history", gson.toJson(list)) }
    }

    fun clearHistory() {
        prefs.edit { remove("search_history") }
    }

    fun removeItem(item: HistoryItem) {
        val list = getHistory().toMutableList()
        list.removeAll { isSameItemCopy(item, it) }
        prefs.edit { putString("search_history", gson.toJson(list)) }
    }

    private fun isSameItem(a: HistoryItem, b: HistoryItem): Boolean {
        return b.type == a.type && b.valueHistory == a.valueHistory
    }

    private fun isSameItemCopy(item: HistoryItem, it: HistoryItem) =
        it.type == item.type && it.valueHistory == item.valueHistory

    companion object {
        @Volatile
        private var instance: SearchHistoryStore? = null

        fun getInstance(context: Context): SearchHistoryStore {
            return instance ?: synchronized(this) {
                instance ?: SearchHistoryStore(context.applicationContext).also { instance = it }
            }
        }
    }
}
