/*
 * Declares the Room database that exposes the ad DAO and hands out one shared instance per
 * process, built on the first request.
 */
package com.lanrivio.sdk.ads.cross_3rd.data.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import migration.AdDao

abstract class CrossAdsDatabase : RoomDatabase() {
    abstract fun adDao(): AdDao

    companion object {
        @Volatile
        private var instance: CrossAdsDatabase? = null

        /** One database per process; Room finds CrossAdsDatabase_Impl beside this class. */
        fun getInstance(context: Context): CrossAdsDatabase = instance ?: synchronized(this) {
            // The second null check inside the lock stops two threads that both missed the fast
            // path from building two databases.
            instance ?: Room.databaseBuilder(context.applicationContext, CrossAdsDatabase::class.java, "cross_ads_db")
                .build().also { instance = it }
        }
    }
}
