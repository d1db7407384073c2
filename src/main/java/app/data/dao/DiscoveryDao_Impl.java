/*
 * Stores discovery items and per-key sync timestamps in SQLite through Room, and reads them back
 * through suspending calls and a Flow. Writes use prepared INSERT OR REPLACE adapters and a shared
 * DELETE statement, and each write runs in its own transaction. Reads bind a pooled query, map
 * each cursor row into an entity by column name, then release the query. The database field is
 * shared by every method and by the adapters, which compile their SQL against it. replaceItems
 * runs a default interface routine inside one Room transaction so that its steps commit or roll
 * back together.
 */
package app.data.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import kotlinx.coroutines.flow.Flow;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.os.CancellationSignal;
import app.discovery.model.DiscoveryEntity;
import app.discovery.model.LastSyncEntity;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class DiscoveryDao_Impl implements DiscoveryDao {
    private final RoomDatabase database;
    /**
     * Compiled once per instance and reused for every item insert. It binds the eight
     * discovery_items columns in the order the INSERT lists them.
     */
    private final EntityInsertionAdapter<DiscoveryEntity> itemInsertAdapter;
    /**
     * Compiled once and reused for every sync-timestamp write to last_sync.
     */
    private final EntityInsertionAdapter<LastSyncEntity> syncInsertAdapter;
    /**
     * Reusable DELETE by language. A caller must acquire it, bind parameter 1, and release it
     * afterwards so the next caller can reuse the compiled statement.
     */
    private final SharedSQLiteStatement deleteLanguageStatement;

    public DiscoveryDao_Impl(RoomDatabase database) {
        this.database = database;
        this.itemInsertAdapter = new EntityInsertionAdapter<DiscoveryEntity>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, DiscoveryEntity entity) {
                bindItemValues(statement, entity);
            }

            @Override
            protected String createQuery() {
                // OR REPLACE means a new row that clashes with an existing row on a unique or
                // primary key deletes the old row and takes its place. Inserting the same item
                // twice therefore leaves one row instead of raising an error.
                return "INSERT OR REPLACE INTO `discovery_items` (`id`,`language`,`type`,`title`,`thumbnail`,`url`,`time`,`tags`) VALUES (?,?,?,?,?,?,?,?)";
            }

            // Parameter indexes are 1-based and must follow the column order in createQuery, from
            // id at 1 to tags at 8. Every value goes straight to bindString or bindLong with no
            // null check.
            protected void bindItemValues(SupportSQLiteStatement statement, DiscoveryEntity entity) {
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getLanguage());
                statement.bindString(3, entity.getType());
                statement.bindString(4, entity.getTitle());
                statement.bindString(5, entity.getThumbnail());
                statement.bindString(6, entity.getUrl());
                statement.bindLong(7, entity.getTime());
                statement.bindString(8, entity.getTags());
            }
        };
        this.syncInsertAdapter = new EntityInsertionAdapter<LastSyncEntity>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, LastSyncEntity entity) {
                bindSyncValues(statement, entity);
            }

            @Override
            protected String createQuery() {
                // With OR REPLACE, writing a key again overwrites the stored row for that key when
                // the write clashes on a unique key, instead of failing.
                return "INSERT OR REPLACE INTO `last_sync` (`key`,`timestamp`) VALUES (?,?)";
            }

            protected void bindSyncValues(SupportSQLiteStatement statement, LastSyncEntity entity) {
                statement.bindString(1, entity.getKey());
                statement.bindLong(2, entity.getTimestamp());
            }
        };
        this.deleteLanguageStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every item of the given language in one statement. If no rows match,
                // nothing is removed and no error is raised.
                return "DELETE FROM discovery_items WHERE language = ?";
            }
        };
    }

    /**
     * Reports the type converters this DAO needs supplied from outside; the list is always empty.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Hands the continuation it is given to the default replaceItems routine on DiscoveryDao.
     * replaceItems calls this with the continuation of its open transaction, so the routine's DAO
     * calls run inside that transaction.
     */
    private Object replaceItemsInTransaction(String language, List items, Continuation continuation) {
        return DiscoveryDao.DiscoveryDaoDefaults.replaceItems(this, language, items, continuation);
    }

    @Override
    public Object getItemsByLanguage(String language, Continuation continuation) {
        // Acquires a pooled query with one bind slot. It is released in the callable's finally
        // block after the cursor is read, so each call acquires and releases its own query.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM discovery_items WHERE language = ?", 1);
        statement.bindString(1, language);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // false means the read does not need a transaction of its own. The signal ties the read to
        // the caller's coroutine cancellation.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable() {
            @Override
            public List call() {
                Cursor cursor = DBUtil.query(DiscoveryDao_Impl.this.database, statement, false, (CancellationSignal) null);
                try {
                    // Columns are looked up by name, so the mapping still works if SELECT *
                    // returns them in another order. A missing column makes getColumnIndexOrThrow
                    // throw instead of reading the wrong field.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(cursor, "language");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail");
                    int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(cursor, "time");
                    int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    // The list is pre-sized to the row count. A language with no rows yields an
                    // empty list, never null.
                    final java.util.ArrayList _result = new java.util.ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final DiscoveryEntity _item;
                        final int _tmpId;
                        _tmpId = cursor.getInt(_cursorIndexOfId);
                        final String _tmpLanguage;
                        _tmpLanguage = cursor.getString(_cursorIndexOfLanguage);
                        final String _tmpType;
                        _tmpType = cursor.getString(_cursorIndexOfType);
                        final String _tmpTitle;
                        _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                        final String _tmpThumbnail;
                        _tmpThumbnail = cursor.getString(_cursorIndexOfThumbnail);
                        final String _tmpUrl;
                        _tmpUrl = cursor.getString(_cursorIndexOfUrl);
                        final long _tmpTime;
                        _tmpTime = cursor.getLong(_cursorIndexOfTime);
                        final String _tmpTags;
                        _tmpTags = cursor.getString(_cursorIndexOfTags);
                        _item = new DiscoveryEntity(_tmpId,_tmpLanguage,_tmpType,_tmpTitle,_tmpThumbnail,_tmpUrl,_tmpTime,_tmpTags);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor and then releasing the query returns the statement to
                    // Room's pool. Both steps run even if mapping a row throws.
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertItems(final List items, Continuation continuation) {
        // true runs the callable on Room's transaction dispatcher, which serialises it with other
        // transactional writes.
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                // The whole list goes in one transaction, so it commits together. If any row
                // throws, endTransaction runs without the success mark and every row of the batch
                // is rolled back.
                DiscoveryDao_Impl.this.database.beginTransaction();
                try {
                    DiscoveryDao_Impl.this.itemInsertAdapter.insert(items);
                    // This must be reached before endTransaction, or the inserted rows are
                    // discarded.
                    DiscoveryDao_Impl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DiscoveryDao_Impl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteItemsByLanguage(final String language, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                // Acquire comes first and the outer finally releases the statement after the
                // transaction has ended. This way the shared statement is handed back even when
                // the delete throws.
                final SupportSQLiteStatement _stmt = DiscoveryDao_Impl.this.deleteLanguageStatement.acquire();
                _stmt.bindString(1, language);
                try {
                    DiscoveryDao_Impl.this.database.beginTransaction();
                    try {
                        // The count of deleted rows is returned here but not used.
                        _stmt.executeUpdateDelete();
                        DiscoveryDao_Impl.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        DiscoveryDao_Impl.this.database.endTransaction();
                    }
                } finally {
                    DiscoveryDao_Impl.this.deleteLanguageStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object insertSync(final LastSyncEntity lastSyncEntity, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                // The single sync write gets its own transaction, so it commits only if the insert
                // succeeds.
                DiscoveryDao_Impl.this.database.beginTransaction();
                try {
                    DiscoveryDao_Impl.this.syncInsertAdapter.insert(lastSyncEntity);
                    DiscoveryDao_Impl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DiscoveryDao_Impl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getSync(String key, Continuation continuation) {
        // The backquotes keep key from being read as an SQL keyword.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM last_sync WHERE `key` = ?", 1);
        statement.bindString(1, key);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable() {
            @Override
            public LastSyncEntity call() {
                Cursor cursor = DBUtil.query(DiscoveryDao_Impl.this.database, statement, false, (CancellationSignal) null);
                try {
                    int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(cursor, "key");
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    // This stays null when no row matches, so a key that was never written yields
                    // null.
                    LastSyncEntity _result = null;
                    // Only the first row is mapped; any further rows for the same key are ignored.
                    if (cursor.moveToFirst()) {
                        final String _tmpKey;
                        _tmpKey = cursor.getString(_cursorIndexOfKey);
                        final long _tmpTimestamp;
                        _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
                        _result = new LastSyncEntity(_tmpKey,_tmpTimestamp);
                    }
                    return _result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object replaceItems(String language, List items, Continuation continuation) {
        // withTransaction opens one transaction and runs the block with a continuation bound to
        // it. The transaction commits when the block completes and rolls back if it throws, so the
        // database work the block does through this DAO succeeds or fails as a unit.
        return RoomDatabaseKt.withTransaction(this.database, (transactionContinuation) -> {
            return this.replaceItemsInTransaction(language, items, transactionContinuation);
        }, continuation);
    }

    @Override
    public Flow observeItemsByLanguage(String language) {
        // This bound query is held for the Flow's whole life and run again on every emission. That
        // is why the finally below closes only the cursor and leaves the query bound.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM discovery_items WHERE language = ?", 1);
        statement.bindString(1, language);
        // The table list tells Room's invalidation tracker to run the callable again and emit a
        // fresh list each time discovery_items changes. That includes changes made by insertItems,
        // deleteItemsByLanguage or replaceItems.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"discovery_items"}, new Callable() {
            @Override
            public List call() {
                Cursor cursor = DBUtil.query(DiscoveryDao_Impl.this.database, statement, false, (CancellationSignal) null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(cursor, "language");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail");
                    int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(cursor, "time");
                    int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    // The mapping is the same as in getItemsByLanguage, and an emission for a
                    // language with no rows is an empty list.
                    final java.util.ArrayList _result = new java.util.ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final DiscoveryEntity _item;
                        final int _tmpId;
                        _tmpId = cursor.getInt(_cursorIndexOfId);
                        final String _tmpLanguage;
                        _tmpLanguage = cursor.getString(_cursorIndexOfLanguage);
                        final String _tmpType;
                        _tmpType = cursor.getString(_cursorIndexOfType);
                        final String _tmpTitle;
                        _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                        final String _tmpThumbnail;
                        _tmpThumbnail = cursor.getString(_cursorIndexOfThumbnail);
                        final String _tmpUrl;
                        _tmpUrl = cursor.getString(_cursorIndexOfUrl);
                        final long _tmpTime;
                        _tmpTime = cursor.getLong(_cursorIndexOfTime);
                        final String _tmpTags;
                        _tmpTags = cursor.getString(_cursorIndexOfTags);
                        _item = new DiscoveryEntity(_tmpId,_tmpLanguage,_tmpType,_tmpTitle,_tmpThumbnail,_tmpUrl,_tmpTime,_tmpTags);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                }
            }

            // The held query is released only when this callable object is finalized, because
            // every rerun of the Flow reuses the same bound statement.
            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }
}
