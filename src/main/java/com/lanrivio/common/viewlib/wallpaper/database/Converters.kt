/*
 * Lets Room store a list of strings in one text column by writing it as a JSON array with Gson and
 * parsing it back.
 */
package com.lanrivio.common.viewlib.wallpaper.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters {
    @TypeConverter
    fun stringToWidgets(value: String?): List<String> {
        // Null or empty text reads back as an empty, mutable list.
        return if (value.isNullOrEmpty()) {
            ArrayList()
        } else {
            val gson = Gson()
            val type = object : TypeToken<List<String>>() {}.type
            gson.fromJson(value, type)
        }
    }

    @TypeConverter
    fun widgetsToString(widgets: List<String>?): String {
        return Gson().toJson(widgets)
    }
}
