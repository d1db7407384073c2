/*
 * Declares the clock's DAOs and hands out one shared database per process, built on the first
 * getInstance call.
 */
package com.lanrivio.clockios.lib.common.data

import alarms.AlarmDao
import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.timer.TimerDao
import com.lanrivio.clockios.lib.world_clock.data.WorldClockDao

/**
 * The clock's Room database (tables world_clock, timers and alarm); Room builds ClockDatabase_Impl.
 */
abstract class ClockDatabase : RoomDatabase() {
    abstract fun alarmDao(): AlarmDao

    abstract fun timerDao(): TimerDao

    abstract fun worldClockDao(): WorldClockDao

    companion object {
        /**
         * Volatile, so a thread that skips the lock still sees a fully built instance.
         */
        @Volatile
        private var instance: ClockDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): ClockDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, ClockDatabase::class.java, "clock_database")
                .build().also { instance = it }
        }
    }
}
