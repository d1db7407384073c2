package com.hk.draberex.tracking.lib.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dao.TrackingEventDao;

/**
 * Room database holding the locally stored tracking events.
 */
public abstract class EventDB extends RoomDatabase {
    /**
     * volatile lets the unlocked read in getInstance see a fully built database.
     */
    private static volatile EventDB instance;

    /** Returns the DAO for the tracking-event table. */
    public abstract TrackingEventDao getTrackingEventDao();

    private static EventDB createDatabase(Context context) {
        return Room.databaseBuilder(context, EventDB.class, "tracking_db")
                .fallbackToDestructiveMigration()
                .build();
    }

    /** Returns the process-wide database instance, opening it on first use (double-checked locking). */
    public static EventDB getInstance(Context context) {
        if (instance == null) {
            synchronized (EventDB.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding an Activity or
                    // other short-lived context.
                    instance = createDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

}
