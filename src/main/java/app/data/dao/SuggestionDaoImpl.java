/*
 * Stores and reads AppSuggestion rows in the app_suggestions table as suspending calls, each
 * handed to CoroutinesRoom.execute. The constructor builds the insert, update and delete-by-id
 * statements once, and every call on this instance reuses them. Writes bind the entity's fields by
 * position and run inside a transaction. Reads take a pooled RoomSQLiteQuery, map cursor columns
 * by name, and release the cursor and query in a finally block. The two hour maps are stored as
 * JSON text: toJsonMap converts them on write and parseMap converts them back on read, both
 * through one shared LabelJsonConverter.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.model.AppSuggestion;

import com.pritebex.smartsearch.image_search.image_data.LabelJsonConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SuggestionDaoImpl implements SuggestionDao {
    /**
     * Shared by the bind methods of both adapters and by both read paths, so the JSON written by
     * toJsonMap is read back by parseMap of the same converter.
     */
    private final LabelJsonConverter __converter = new LabelJsonConverter();
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<AppSuggestion> __insertionAdapterOfAppSuggestion;
    private final EntityDeletionOrUpdateAdapter<AppSuggestion> __updateAdapterOfAppSuggestion;
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public SuggestionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAppSuggestion = new EntityInsertionAdapter<AppSuggestion>(__db) {
            @Override
            protected String createQuery() {
                // With OR REPLACE, a constraint conflict makes SQLite delete the conflicting row
                // and insert this one instead of failing, so inserting a duplicate key overwrites
                // the stored row.
                return "INSERT OR REPLACE INTO `app_suggestions` (`id`,`appName`,`packageName`,`className`,`timeClickOpenLatest`,`countClickOpen`,`timeClickOpenHourWeekDay`,`timeClickOpenHourWeekend`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AppSuggestion value) {
                // Bind positions are 1-based and follow the column list in createQuery: 1 is id
                // through 8 is the weekend map. Reordering columns means changing both places
                // together.
                statement.bindString(1, value.getId());
                statement.bindString(2, value.getAppName());
                statement.bindString(3, value.getPackageName());
                statement.bindString(4, value.getClassName());
                statement.bindLong(5, value.getTimeClickOpenLatest());
                statement.bindLong(6, value.getCountClickOpen());
                // Each map goes into a TEXT column as the JSON string from toJsonMap; index 8
                // takes the weekend map the same way.
                statement.bindString(7, SuggestionDaoImpl.this.__converter.toJsonMap(value.getTimeClickOpenHourWeekDay()));
                statement.bindString(8, SuggestionDaoImpl.this.__converter.toJsonMap(value.getTimeClickOpenHourWeekend()));
            }
        };
        this.__updateAdapterOfAppSuggestion = new EntityDeletionOrUpdateAdapter<AppSuggestion>(__db) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint conflict fail this statement and undo its changes.
                // The row to change is chosen by the WHERE id = ? placeholder, which is the ninth
                // one.
                return "UPDATE OR ABORT `app_suggestions` SET `id` = ?,`appName` = ?,`packageName` = ?,`className` = ?,`timeClickOpenLatest` = ?,`countClickOpen` = ?,`timeClickOpenHourWeekDay` = ?,`timeClickOpenHourWeekend` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AppSuggestion value) {
                statement.bindString(1, value.getId());
                statement.bindString(2, value.getAppName());
                statement.bindString(3, value.getPackageName());
                statement.bindString(4, value.getClassName());
                statement.bindLong(5, value.getTimeClickOpenLatest());
                statement.bindLong(6, value.getCountClickOpen());
                statement.bindString(7, SuggestionDaoImpl.this.__converter.toJsonMap(value.getTimeClickOpenHourWeekDay()));
                statement.bindString(8, SuggestionDaoImpl.this.__converter.toJsonMap(value.getTimeClickOpenHourWeekend()));
                // The ninth placeholder is filled from the same getId as the first, so an update
                // finds the row by its current id and cannot change it. If no row has that id,
                // nothing is changed and no error is raised.
                statement.bindString(9, value.getId());
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SharedSQLiteStatement compiles this DELETE once and reuses it for later calls on
                // this DAO.
                return "DELETE FROM app_suggestions WHERE id = ?";
            }
        };
    }

    /**
     * Returns an empty list because this DAO needs no type converters supplied from outside; it
     * creates its own LabelJsonConverter in the field above.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(final AppSuggestion appSuggestion, Continuation<? super Unit> continuation) {
        // Seen from Java, a Kotlin suspend function takes a Continuation and returns Object. The
        // true flag marks this as a transactional call for CoroutinesRoom.execute, which runs the
        // Callable and resumes the caller with Unit.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // If insert throws, setTransactionSuccessful is skipped, and the endTransaction in
                // finally then rolls the insert back instead of committing it.
                SuggestionDaoImpl.this.__db.beginTransaction();
                try {
                    SuggestionDaoImpl.this.__insertionAdapterOfAppSuggestion.insert(appSuggestion);
                    SuggestionDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SuggestionDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation<? super List<AppSuggestion>> continuation) {
        // A query with zero bind arguments, taken from Room's pool. It is released only in the
        // Callable's finally block, so it must be acquired here and not reused after the call.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM app_suggestions", 0);
        // false runs the read without a transaction. The cancellation signal lets CoroutinesRoom
        // cancel the query when the calling coroutine is cancelled.
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<AppSuggestion>>() {
            @Override
            public List<AppSuggestion> call() {
                Cursor cursor = DBUtil.query(SuggestionDaoImpl.this.__db, acquire, false, null);
                try {
                    // Column indexes are looked up by name once, before the loop.
                    // getColumnIndexOrThrow throws IllegalArgumentException if the schema no
                    // longer has the column, so a renamed column fails here instead of producing
                    // garbled objects.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int appNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appName");
                    int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
                    int classNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "className");
                    int timeClickOpenLatestIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeClickOpenLatest");
                    int countClickOpenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countClickOpen");
                    int weekDayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeClickOpenHourWeekDay");
                    int weekendIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeClickOpenHourWeekend");
                    // The list is sized to the cursor's row count. An empty table yields an empty
                    // list, never null.
                    ArrayList<AppSuggestion> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(idIndex);
                        String appName = cursor.getString(appNameIndex);
                        String packageName = cursor.getString(packageNameIndex);
                        // The argument order must match AppSuggestion's constructor: three
                        // strings, className, the latest click time as long, the click count as
                        // int, then the weekday and weekend maps parsed from JSON.
                        result.add(new AppSuggestion(id, appName, packageName, cursor.getString(classNameIndex), cursor.getLong(timeClickOpenLatestIndex), cursor.getInt(countClickOpenIndex), SuggestionDaoImpl.this.__converter.parseMap(cursor.getString(weekDayIndex)), SuggestionDaoImpl.this.__converter.parseMap(cursor.getString(weekendIndex))));
                    }
                    return result;
                } finally {
                    // The cursor is closed and the query returned to the pool even when reading a
                    // row throws.
                    cursor.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getById(String id, Continuation<? super AppSuggestion> continuation) {
        // The 1 declares one bind argument, which matches the single placeholder in the WHERE
        // clause.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM app_suggestions WHERE id = ?", 1);
        // The id is bound before execute, so the Callable only runs the prepared query.
        acquire.bindString(1, id);
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<AppSuggestion>() {
            @Override
            public AppSuggestion call() {
                AppSuggestion appSuggestion;
                Cursor cursor = DBUtil.query(SuggestionDaoImpl.this.__db, acquire, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int appNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appName");
                    int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
                    int classNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "className");
                    int timeClickOpenLatestIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeClickOpenLatest");
                    int countClickOpenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countClickOpen");
                    int weekDayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeClickOpenHourWeekDay");
                    int weekendIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeClickOpenHourWeekend");
                    // Only the first row is read. If nothing matches the id, the method resumes
                    // the caller with null instead of throwing.
                    if (cursor.moveToFirst()) {
                        appSuggestion = new AppSuggestion(cursor.getString(idIndex), cursor.getString(appNameIndex), cursor.getString(packageNameIndex), cursor.getString(classNameIndex), cursor.getLong(timeClickOpenLatestIndex), cursor.getInt(countClickOpenIndex), SuggestionDaoImpl.this.__converter.parseMap(cursor.getString(weekDayIndex)), SuggestionDaoImpl.this.__converter.parseMap(cursor.getString(weekendIndex)));
                    } else {
                        appSuggestion = null;
                    }
                    return appSuggestion;
                } finally {
                    cursor.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(final AppSuggestion appSuggestion, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SuggestionDaoImpl.this.__db.beginTransaction();
                try {
                    // handle runs the UPDATE built above for this one entity. The number of
                    // affected rows it reports is ignored here, so updating a missing id completes
                    // normally.
                    SuggestionDaoImpl.this.__updateAdapterOfAppSuggestion.handle(appSuggestion);
                    SuggestionDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SuggestionDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }
}
