/*
 * Provides one shared Room database named "search_module_db", built on first request and reused by
 * later callers, whose abstract getters return DAOs that Room implements.
 */
package com.pritebex.smartsearch.data.module_db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.dao.DiscoveryDao
import app.data.dao.ImageLabelDao
import app.data.dao.SuggestionDao

abstract class ModuleDatabase: RoomDatabase() {
    abstract fun getSearchDao(): SuggestionDao
    abstract fun getImageDao(): DiscoveryDao
    abstract fun getFavoriteDao(): ImageLabelDao

    companion object {

        /**
         * Volatile lets the unlocked first check in getDatabase see an instance stored by another
         * thread.
         */
        @Volatile
        private var INSTANCE: ModuleDatabase? = null
        fun getDatabase(context: Context): ModuleDatabase {
            return INSTANCE ?: synchronized(this) {
                // Another thread may have built it while this one waited for the lock
                INSTANCE?.let { return it }
                // The application context keeps the cached database from holding a shorter-lived
                // context.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    ModuleDatabase::class.java,
                    "search_module_db"
                ).build()
                INSTANCE = instance
                instance
            }
        }
    }
}
