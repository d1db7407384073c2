package dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/** Room's implementation of TrackingEventDao for EventDB. */
public final class TrackingEventDaoImpl implements TrackingEventDao {
    private final RoomDatabase database;

    public TrackingEventDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    /** The type converters this DAO needs: none. */
    public static List<Class<?>> create() {
        return Collections.emptyList();
    }
}
