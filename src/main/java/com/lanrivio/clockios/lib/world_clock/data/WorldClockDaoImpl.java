/*
 * Maps ItemData objects to and from rows of the world_clock table in a Room-style database. The
 * constructor builds three statement adapters on the shared database: one inserts with
 * replace-on-conflict, one inserts with abort-on-conflict, and one deletes by timezone_id. Each
 * method passes a Callable and the caller's Continuation to CoroutinesRoom.execute, which runs the
 * Callable off the caller and resumes the coroutine with its result. The write methods wrap their
 * adapter call in an explicit transaction. The read method maps every row of a full-table select
 * into a new list.
 */
package com.lanrivio.clockios.lib.world_clock.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import model.ItemData;

public final class WorldClockDaoImpl implements WorldClockDao {
    private final RoomDatabase database;
    /**
     * Uses INSERT OR REPLACE, so a row that conflicts with an existing one on a unique or primary
     * key replaces it instead of failing.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Binds exactly like insertionAdapter but uses INSERT OR ABORT, so a conflicting row makes
     * insert throw instead of overwriting.
     */
    private final EntityInsertionAdapter insertAbortAdapter;
    /**
     * Matches rows by timezone_id alone; handle returns how many rows the statement removed.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;


    public WorldClockDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected void bind(final SupportSQLiteStatement statement, final Object clock) {
                bindItem(statement, (ItemData) clock);
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `world_clock` (`timezone_id`,`name`,`country`,`order`,`widgetId`) VALUES (?,?,?,?,?)";
            }

            // Placeholder positions 1 to 5 follow the column list in createQuery. The three
            // strings are bound as SQL NULL when null; for example, an item with a null country
            // binds NULL at position 3.
            protected void bindItem(SupportSQLiteStatement statement, ItemData itemData) {
                if (itemData.getTimezoneId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, itemData.getTimezoneId());
                }
                if (itemData.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, itemData.getName());
                }
                if (itemData.getCountry() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, itemData.getCountry());
                }
                // order and widgetId are primitives, so they never bind as NULL, and both go
                // through bindLong.
                statement.bindLong(4, itemData.getOrder());
                statement.bindLong(5, itemData.getWidgetId());
            }
        };

        this.insertAbortAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected void bind(final SupportSQLiteStatement statement, final Object clock) {
                bindItem(statement, (ItemData) clock);
            }

            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `world_clock` (`timezone_id`,`name`,`country`,`order`,`widgetId`) VALUES (?,?,?,?,?)";
            }

            // A copy of the binder above; its positions must stay in step with this adapter's
            // column list.
            protected void bindItem(SupportSQLiteStatement statement, ItemData itemData) {
                if (itemData.getTimezoneId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, itemData.getTimezoneId());
                }
                if (itemData.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, itemData.getName());
                }
                if (itemData.getCountry() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, itemData.getCountry());
                }
                statement.bindLong(4, itemData.getOrder());
                statement.bindLong(5, itemData.getWidgetId());
            }
        };

        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected void bind(final SupportSQLiteStatement statement, final Object clock) {
                bindItem(statement, (ItemData) clock);
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `world_clock` WHERE `timezone_id` = ?";
            }

            // Only the key placeholder is bound and the other fields are ignored, so any ItemData
            // with the same timezone_id deletes the same row.
            protected void bindItem(SupportSQLiteStatement statement, ItemData itemData) {
                if (itemData.getTimezoneId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, itemData.getTimezoneId());
                }

            }
        };
    }

    // No type converters are needed by this DAO.
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object getAllClocks(final Continuation $completion) {
        // The query has zero bind arguments, and the pooled statement must be released once it is
        // read, which the finally block below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM world_clock", 0);
        // Passed to execute so that cancelling the calling coroutine can signal the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means the read is not wrapped in a transaction.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ItemData>>() {
            @Override
            public List<ItemData> call() {
                Cursor cursor = DBUtil.query(database, _statement, false, null);

                List<ItemData> _result;
                try {
                    // Column indexes are looked up once, before the loop, and the lookup throws if
                    // a column is absent from the result.
                    int timezoneIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timezone_id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int countryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "country");
                    int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order");
                    int widgetIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "widgetId");
                    // Sized to the row count, so an empty table yields an empty list, never null.
                    _result = new ArrayList<>(cursor.getCount());

                    while (cursor.moveToNext()) {
                        String _item_timezoneId = cursor.isNull(timezoneIdIndex) ? null : cursor.getString(timezoneIdIndex);
                        String _item_name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        String _item_country = cursor.isNull(countryIndex) ? null : cursor.getString(countryIndex);
                        int _item_order = cursor.getInt(orderIndex);
                        long _item_widgetId = cursor.getLong(widgetIdIndex);
                        ItemData _item = new ItemData(_item_timezoneId, _item_name, _item_country, _item_order, _item_widgetId);
                        _result.add(_item);
                    }
                } finally {
                    // Runs even if mapping throws; after release the statement goes back to Room's
                    // pool and must not be used again.
                    cursor.close();
                    _statement.release();
                }

                return _result;
            }
        }, $completion);
    }

    @Override
    public Object insertClock(final ItemData clock, final Continuation $completion) {
        // true asks Room to run this Callable as a transactional write.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // setTransactionSuccessful is reached only if insert returns normally, so
                // endTransaction commits in that case and rolls back when insert throws.
                database.beginTransaction();

                Unit result;
                try {
                    insertionAdapter.insert(clock);
                    database.setTransactionSuccessful();
                    // Unit.INSTANCE is the value a Kotlin suspend function returning Unit resumes
                    // with.
                    result = Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }

                return result;
            }
        }, $completion);
    }

    @Override
    public Object deleteClock(final ItemData clock, final Continuation $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                database.beginTransaction();

                int result;
                try {
                    // The count is 0 when no row has this timezone_id, so callers can tell whether
                    // anything was removed.
                    result = deletionAdapter.handle(clock);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                return result;
            }
        }, $completion);
    }

    @Override
    public Object insertClockOrAbort(final ItemData clock, final Continuation $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();

                Unit result;
                try {
                    // On a key conflict, insert throws here and skips setTransactionSuccessful, so
                    // endTransaction rolls back and the exception reaches the awaiting coroutine.
                    insertAbortAdapter.insert(clock);
                    database.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }

                return result;
            }
        }, $completion);
    }


}
