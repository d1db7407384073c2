/*
 * Creates one process-wide Room database stored in custom_config.db on first request and hands out
 * its IconConfigDao.
 */
package com.lanrivio.ralvetra.iconconfig.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.iconconfig.IconConfigDao;

public abstract class CustomConfigDatabase extends RoomDatabase {
    private static volatile CustomConfigDatabase INSTANCE;

    public abstract IconConfigDao getIconConfigDao();

    public static CustomConfigDatabase getInstance(Context context) {
        // Double-checked locking on the class, together with the volatile field, builds the
        // database only once even when the first calls run concurrently.
        if (INSTANCE == null) {
            synchronized(CustomConfigDatabase.class) {
                if (INSTANCE == null) {
                    // The application context keeps no Activity alive, and with no migrations
                    // added, a version change drops and recreates the tables.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            CustomConfigDatabase.class,
                            "custom_config.db").fallbackToDestructiveMigration().build();
                }
            }
        }
        return INSTANCE;
    }
}
