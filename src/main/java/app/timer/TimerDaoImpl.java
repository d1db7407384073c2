/*
 * Stores and reads timers for coroutine callers. Each suspend method hands its SQL to
 * CoroutinesRoom.execute as a Callable and suspends until the database work finishes. Reads share
 * readTimers, which maps cursor rows to Timer objects, turns the state column back through the
 * converter and turns 0/1 integers into booleans. Writes use a reusable insert-or-replace adapter
 * and a shared delete statement, each inside its own transaction. One converter instance does both
 * binding and reading, so state is written and parsed by the same class.
 */
package app.timer;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.timer.state.TimerStateConverter;
import com.lanrivio.clockios.lib.timer.models.Timer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO for the timers table; the state column holds TimerStateConverter's JSON.
 */
public final class TimerDaoImpl implements TimerDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<Timer> insertionAdapter;
    /**
     * Shared across deleteTimer calls; each call must acquire it and release it when done.
     */
    private final SharedSQLiteStatement deleteStatement;
    private final TimerStateConverter converter = new TimerStateConverter();

    public TimerDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Timer>(database) {
            @Override
            protected String createQuery() {
                // nullif binds an id of 0 as NULL rather than 0, so a timer with id 0 is inserted
                // without an id of its own. A timer with any other id, say 7, replaces the row it
                // conflicts with through OR REPLACE.
                return "INSERT OR REPLACE INTO `timers` (`id`,`seconds`,`state`,`vibrate`,`soundUri`,`soundTitle`,`label`,`createdAt`,`channelId`,`oneShot`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement, final Timer timer) {
                // Indexes 1 to 10 follow the column order in the query, and booleans are stored as
                // 1 or 0.
                statement.bindLong(1, timer.getId());
                statement.bindLong(2, timer.getSeconds());
                statement.bindString(3, converter.toJson(timer.getState()));
                statement.bindLong(4, timer.getVibrate() ? 1 : 0);
                // soundUri, soundTitle and label go through bindString, which takes no null, so
                // these getters must return non-null values. Only channelId has a bindNull branch.
                statement.bindString(5, timer.getSoundUri());
                statement.bindString(6, timer.getSoundTitle());
                statement.bindString(7, timer.getLabel());
                statement.bindLong(8, timer.getCreatedAt());
                if (timer.getChannelId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, timer.getChannelId());
                }
                statement.bindLong(10, timer.getOneShot() ? 1 : 0);
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM timers WHERE id = ?";
            }
        };
    }

    /**
     * Room asks the DAO which type converters to supply. None are needed because this class
     * creates its own converter.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    private List<Timer> readTimers(final RoomSQLiteQuery statement) {
        Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop, and
            // getColumnIndexOrThrow throws if a column is absent. No matching rows give an empty
            // list.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int seconds = CursorUtil.getColumnIndexOrThrow(cursor, "seconds");
            int state = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int vibrate = CursorUtil.getColumnIndexOrThrow(cursor, "vibrate");
            int soundUri = CursorUtil.getColumnIndexOrThrow(cursor, "soundUri");
            int soundTitle = CursorUtil.getColumnIndexOrThrow(cursor, "soundTitle");
            int label = CursorUtil.getColumnIndexOrThrow(cursor, "label");
            int createdAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            int channelId = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
            int oneShot = CursorUtil.getColumnIndexOrThrow(cursor, "oneShot");
            List<Timer> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The arguments must stay in the Timer constructor's order. channelId is checked
                // with isNull so a NULL column becomes null, and a nonzero vibrate or oneShot
                // becomes true.
                result.add(new Timer(cursor.getInt(id), cursor.getInt(seconds), converter.fromJson(cursor.getString(state)),
                        cursor.getInt(vibrate) != 0, cursor.getString(soundUri), cursor.getString(soundTitle),
                        cursor.getString(label), cursor.getLong(createdAt),
                        cursor.isNull(channelId) ? null : cursor.getString(channelId), cursor.getInt(oneShot) != 0));
            }
            return result;
        } finally {
            // The finally block closes the cursor and returns the query to Room's pool even when
            // mapping throws, so a query passed in here must not be used afterwards.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public Object getAllTimers(final Continuation $completion) {
        // Newest first: timers created at 200 and 100 come back as [200, 100].
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM timers ORDER BY createdAt DESC", 0);
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        // false runs the read outside a transaction.
        return CoroutinesRoom.execute(database, false, signal, new Callable<List<Timer>>() {
            @Override
            public List<Timer> call() {
                return readTimers(statement);
            }
        }, $completion);
    }

    @Override
    public Object getTimer(final int id, final Continuation $completion) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM timers WHERE id = ?", 1);
        statement.bindLong(1, id);
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable<Timer>() {
            @Override
            public Timer call() {
                List<Timer> timers = readTimers(statement);
                // Null when no row has the id; otherwise the first row read.
                return timers.isEmpty() ? null : timers.get(0);
            }
        }, $completion);
    }

    @Override
    public Object saveTimer(final Timer timer, final Continuation $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() {
                // If insertAndReturnId throws, setTransactionSuccessful is skipped and
                // endTransaction rolls the insert back. On success the new row id is returned.
                database.beginTransaction();
                try {
                    long id = insertionAdapter.insertAndReturnId(timer);
                    database.setTransactionSuccessful();
                    return id;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteTimer(final int id, final Continuation $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                // The outer finally releases the shared statement even if the transaction throws.
                // The result is the number of rows removed, 0 when no timer has that id.
                SupportSQLiteStatement statement = deleteStatement.acquire();
                statement.bindLong(1, id);
                try {
                    database.beginTransaction();
                    try {
                        int rows = statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return rows;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteStatement.release(statement);
                }
            }
        }, $completion);
    }
}
