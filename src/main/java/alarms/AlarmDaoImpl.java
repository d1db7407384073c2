/*
 * Implements AlarmDao over the alarm table. Each suspend method is a Java method that takes the
 * Continuation and returns the result of CoroutinesRoom.execute, which runs a Callable off the
 * caller's thread. Row reads share readAlarms, which maps each row to an Alarm by column name.
 * Writes run inside a transaction through one INSERT OR REPLACE adapter, one delete-by-id adapter,
 * and two shared UPDATE statements driven by update().
 */
package alarms;

import alarm.Alarm;
import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for the alarm table.
 */
public final class AlarmDaoImpl implements AlarmDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<Alarm> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<Alarm> deletionAdapter;
    private final SharedSQLiteStatement setEnabledStatement;
    private final SharedSQLiteStatement setDaysStatement;

    public AlarmDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Alarm>(database) {
            @Override
            protected String createQuery() {
                // An id of 0 is written as NULL. OR REPLACE makes a row that conflicts with the
                // insert be removed and replaced by it.
                return "INSERT OR REPLACE INTO `alarm` (`id`,`timeInMinutes`,`days`,`isEnabled`,`vibrate`,`soundTitle`,`soundUri`,`label`,`oneShot`,`snooze`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement, final Alarm alarm) {
                // The bind positions 1 to 10 must follow the column list of createQuery exactly.
                statement.bindLong(1, alarm.getId());
                statement.bindLong(2, alarm.getTimeInMinutes());
                statement.bindLong(3, alarm.getDays());
                // Booleans are stored as 1 or 0; readAlarms reads any non-zero value as true.
                statement.bindLong(4, alarm.isEnabled() ? 1 : 0);
                statement.bindLong(5, alarm.getVibrate() ? 1 : 0);
                // soundTitle, soundUri and label must be non-null, because bindString rejects
                // null.
                statement.bindString(6, alarm.getSoundTitle());
                statement.bindString(7, alarm.getSoundUri());
                statement.bindString(8, alarm.getLabel());
                statement.bindLong(9, alarm.getOneShot() ? 1 : 0);
                statement.bindLong(10, alarm.getSnooze() ? 1 : 0);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Alarm>(database) {
            @Override
            protected String createQuery() {
                // Only the id of the passed Alarm is used; its other fields do not matter.
                return "DELETE FROM `alarm` WHERE `id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement, final Alarm alarm) {
                statement.bindLong(1, alarm.getId());
            }
        };
        // The shared statements are compiled once and reused. Their placeholders are the new value
        // and then the id, in the order that update binds them.
        this.setEnabledStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "UPDATE alarm SET isEnabled = ? WHERE id = ?";
            }
        };
        this.setDaysStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "UPDATE alarm SET days = ? WHERE id = ?";
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Releases the statement in finally, so a statement passed in here is spent and must not be
     * read again.
     */
    private List<Alarm> readAlarms(final RoomSQLiteQuery statement) {
        Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // Indexes are looked up by name, so the column order of SELECT * does not matter; a
            // missing column throws.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int timeInMinutes = CursorUtil.getColumnIndexOrThrow(cursor, "timeInMinutes");
            int days = CursorUtil.getColumnIndexOrThrow(cursor, "days");
            int isEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "isEnabled");
            int vibrate = CursorUtil.getColumnIndexOrThrow(cursor, "vibrate");
            int soundTitle = CursorUtil.getColumnIndexOrThrow(cursor, "soundTitle");
            int soundUri = CursorUtil.getColumnIndexOrThrow(cursor, "soundUri");
            int label = CursorUtil.getColumnIndexOrThrow(cursor, "label");
            int oneShot = CursorUtil.getColumnIndexOrThrow(cursor, "oneShot");
            int snooze = CursorUtil.getColumnIndexOrThrow(cursor, "snooze");
            List<Alarm> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The arguments follow the order of Alarm's constructor, and the four flags are
                // decoded from 0 or 1.
                result.add(new Alarm(cursor.getInt(id), cursor.getInt(timeInMinutes), cursor.getInt(days),
                        cursor.getInt(isEnabled) != 0, cursor.getInt(vibrate) != 0, cursor.getString(soundTitle),
                        cursor.getString(soundUri), cursor.getString(label), cursor.getInt(oneShot) != 0,
                        cursor.getInt(snooze) != 0));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * The query has no placeholders, hence a binding count of 0. false means it runs outside a
     * transaction, and the signal lets a cancelled coroutine cancel the read.
     */
    private Object query(final String sql, final Continuation $completion) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable<List<Alarm>>() {
            @Override
            public List<Alarm> call() {
                return readAlarms(statement);
            }
        }, $completion);
    }

    @Override
    public Object loadAlarms(final Continuation $completion) {
        // Sorted ascending, so an alarm with timeInMinutes 390 comes before one with 420.
        return query("SELECT * FROM alarm ORDER BY timeInMinutes", $completion);
    }

    @Override
    public Object loadEnabledAlarms(final Continuation $completion) {
        // There is no ORDER BY, so SQLite does not fix the order of the rows.
        return query("SELECT * FROM alarm WHERE isEnabled = 1", $completion);
    }

    @Override
    public Object countAlarms(final Continuation $completion) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM alarm", 0);
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    // An empty cursor yields 0.
                    return cursor.moveToFirst() ? cursor.getInt(0) : 0;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object loadAlarmsForDay(final int id, final Continuation $completion) {
        // One placeholder, bound to the id before the query runs.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM alarm WHERE id = ?", 1);
        statement.bindLong(1, id);
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable<Alarm>() {
            @Override
            public Alarm call() {
                List<Alarm> alarms = readAlarms(statement);
                // No row gives null; otherwise the first row read is returned.
                return alarms.isEmpty() ? null : alarms.get(0);
            }
        }, $completion);
    }

    @Override
    public Object saveAlarm(final Alarm alarm, final Continuation $completion) {
        // true runs the Callable in Room's transaction context; unlike the reads, no cancellation
        // signal is passed.
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() {
                database.beginTransaction();
                try {
                    // The returned row id is the one the table assigned when the alarm's id was 0.
                    long id = insertionAdapter.insertAndReturnId(alarm);
                    // Without this call, endTransaction rolls back; an exception thrown by the
                    // insert skips it and so discards the write.
                    database.setTransactionSuccessful();
                    return id;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    private Object update(final SharedSQLiteStatement shared, final long value, final int id, final Continuation $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                // The statement is bound before the transaction opens. The outer finally returns
                // it for reuse even when the update throws.
                SupportSQLiteStatement statement = shared.acquire();
                statement.bindLong(1, value);
                statement.bindLong(2, id);
                try {
                    database.beginTransaction();
                    try {
                        // Returns 0 when no alarm has the id.
                        int rows = statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return rows;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    shared.release(statement);
                }
            }
        }, $completion);
    }

    @Override
    public Object setAlarmEnabled(final int id, final boolean enabled, final Continuation $completion) {
        // Encodes enabled as 1 or 0, the same way the insertion adapter does.
        return update(setEnabledStatement, enabled ? 1 : 0, id, $completion);
    }

    @Override
    public Object setAlarmDays(final int id, final int days, final Continuation $completion) {
        return update(setDaysStatement, days, id, $completion);
    }

    @Override
    public Object insertAll(final List<Alarm> alarms, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // The whole list goes in one transaction, so a failing row rolls back every
                    // row of this call.
                    insertionAdapter.insert(alarms);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteAlarm(final Alarm alarm, final Continuation $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                database.beginTransaction();
                try {
                    // The number of rows deleted: 0 when no alarm has that id.
                    int rows = deletionAdapter.handle(alarm);
                    database.setTransactionSuccessful();
                    return rows;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }
}
