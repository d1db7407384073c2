/*
 * Stores LockScreenItem records in one SQLite table through Room and rebuilds them, mapping
 * nineteen object fields to columns and back. The constructor prepares four reusable statements:
 * an insert-or-replace, a delete by key, a full-row update by key, and a partial update of the
 * home-wallpaper columns. The suspending write methods run these statements inside a database
 * transaction through CoroutinesRoom and deliver their result through the continuation. Three read
 * methods (getAll, getLockById and getLockByIdBlocking) bind a pooled query, walk the cursor field
 * by field into new LockScreenItem objects, and close the cursor and release the query in finally
 * blocks. The widget and emoji lists pass through one shared Converters instance as text, and
 * booleans are stored as 1 or 0.
 */
package com.lanrivio.common.viewlib.wallpaper.database;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.lanrivio.common.viewlib.wallpaper.model.LockScreenItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Implements LockScreenDao against the database passed to the constructor; every statement,
 * adapter and query in the class works on that one database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LockScreenDao_Impl implements LockScreenDao {
  // Database handle shared by the adapters, the shared statement and the read queries; the write
  // methods open and close their transactions on it.
  private final RoomDatabase __db;

  // Reusable insert statement; insertAndReturnId binds one item through the bind method below and
  // returns the row id that SQLite reports for the written row.
  private final EntityInsertionAdapter<LockScreenItem> __insertionAdapterOfLockScreenItem;

  // One converter instance serves both directions: widgetsToString when binding the widget and
  // emoji lists, and stringToWidgets when reading those columns back.
  private final Converters __converters = new Converters();

  // Delete adapter keyed only on lockId; every other field of the item passed in is ignored when
  // choosing the row.
  private final EntityDeletionOrUpdateAdapter<LockScreenItem> __deletionAdapterOfLockScreenItem;

  // Full-row update adapter: it rewrites every column of the row whose lockId matches the item.
  private final EntityDeletionOrUpdateAdapter<LockScreenItem> __updateAdapterOfLockScreenItem;

  // Statement used only by updatePathHome; each call acquires it, binds seven values and releases
  // it, so the compiled statement can serve later calls.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePathHome;

  public LockScreenDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Each adapter keeps the same database and supplies its SQL through createQuery; the bind
    // method fills the placeholders of that SQL for one entity.
    this.__insertionAdapterOfLockScreenItem = new EntityInsertionAdapter<LockScreenItem>(__db) {
      @Override
      protected String createQuery() {
        // The column list and the bind indices 1 to 19 below must stay in the same order. The
        // first placeholder is wrapped in nullif(?, 0), so an item with lockId 0 is written with a
        // NULL key, which for an integer primary key lets SQLite choose the row id. OR REPLACE
        // means an item whose lockId already exists replaces the stored row instead of failing
        // with a constraint error.
        return "INSERT OR REPLACE INTO `LockScreenItem` (`lockId`,`color`,`font`,`widgets`,`pathwallpapernormal`,`pathwallpaperblur`,`path_wallpaper_home`,`path_wallpaper_home_blur`,`wallpaper_home_type`,`wallpaper_home_color`,`wallpaper_home_blur`,`wallpaper_home_original_path`,`formatdate`,`wallpaper_emojis`,`wallpaper_color`,`wallpaper_alpha`,`wallpaper_type`,`wallpaper_position`,`is_fold_out`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final LockScreenItem entity) {
        // Index 1 carries the raw lockId; the nullif in the SQL, not this call, turns a value of 0
        // into NULL.
        statement.bindLong(1, entity.getLockId());
        // Nullable text fields get an explicit bindNull; the same null check is repeated below for
        // each String field and each converted list.
        if (entity.getColor() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getColor());
        }
        statement.bindLong(3, entity.getFont());
        // The widget list is turned into one string before binding; if the converter returns null,
        // the column is stored as NULL.
        final String _tmp = __converters.widgetsToString(entity.getWidgets());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        if (entity.getPathWallpaperNormal() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPathWallpaperNormal());
        }
        if (entity.getPathWallpaperBlur() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPathWallpaperBlur());
        }
        if (entity.getPathWallpaperHome() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getPathWallpaperHome());
        }
        if (entity.getPathWallpaperHomeBlur() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPathWallpaperHomeBlur());
        }
        statement.bindLong(9, entity.getHomeType());
        if (entity.getHomeColor() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getHomeColor());
        }
        // The boolean is stored as 1 for true and 0 for false; the readers below treat any
        // non-zero value as true.
        final int _tmp_1 = entity.getHomeBlur() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        if (entity.getWallpaperHomeOriginalPath() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getWallpaperHomeOriginalPath());
        }
        // The date format is stored as a plain integer code; its meaning is not interpreted here.
        statement.bindLong(13, entity.getFormatDate());
        // Emojis go through the same widgetsToString converter as widgets, so both list columns
        // share one text format and are read back with stringToWidgets.
        final String _tmp_2 = __converters.widgetsToString(entity.getEmojis());
        if (_tmp_2 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_2);
        }
        if (entity.getWallpaperColor() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getWallpaperColor());
        }
        statement.bindLong(16, entity.getAlpha());
        statement.bindLong(17, entity.getType());
        statement.bindLong(18, entity.getPosition());
        // is_fold_out holds 1 or 0, the value that getAll compares against its flag.
        final int _tmp_3 = entity.isFoldOut() ? 1 : 0;
        statement.bindLong(19, _tmp_3);
      }
    };
    this.__deletionAdapterOfLockScreenItem = new EntityDeletionOrUpdateAdapter<LockScreenItem>(__db) {
      @Override
      protected String createQuery() {
        // Only the key decides which row goes; if no row has this lockId, nothing is deleted and
        // no error is raised.
        return "DELETE FROM `LockScreenItem` WHERE `lockId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final LockScreenItem entity) {
        // The single placeholder takes the item's lockId.
        statement.bindLong(1, entity.getLockId());
      }
    };
    this.__updateAdapterOfLockScreenItem = new EntityDeletionOrUpdateAdapter<LockScreenItem>(__db) {
      @Override
      protected String createQuery() {
        // lockId appears in both SET and WHERE, so placeholder 1 and placeholder 20 both carry the
        // same key and the row keeps its id. OR ABORT makes a constraint violation stop the
        // statement with an exception, which then surfaces from updateLockItem. If no row matches,
        // nothing is written.
        return "UPDATE OR ABORT `LockScreenItem` SET `lockId` = ?,`color` = ?,`font` = ?,`widgets` = ?,`pathwallpapernormal` = ?,`pathwallpaperblur` = ?,`path_wallpaper_home` = ?,`path_wallpaper_home_blur` = ?,`wallpaper_home_type` = ?,`wallpaper_home_color` = ?,`wallpaper_home_blur` = ?,`wallpaper_home_original_path` = ?,`formatdate` = ?,`wallpaper_emojis` = ?,`wallpaper_color` = ?,`wallpaper_alpha` = ?,`wallpaper_type` = ?,`wallpaper_position` = ?,`is_fold_out` = ? WHERE `lockId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final LockScreenItem entity) {
        // Placeholders 1 to 19 mirror the insert binding exactly; only placeholder 20, the WHERE
        // key, is extra.
        statement.bindLong(1, entity.getLockId());
        if (entity.getColor() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getColor());
        }
        statement.bindLong(3, entity.getFont());
        final String _tmp = __converters.widgetsToString(entity.getWidgets());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        if (entity.getPathWallpaperNormal() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPathWallpaperNormal());
        }
        if (entity.getPathWallpaperBlur() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPathWallpaperBlur());
        }
        if (entity.getPathWallpaperHome() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getPathWallpaperHome());
        }
        if (entity.getPathWallpaperHomeBlur() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPathWallpaperHomeBlur());
        }
        statement.bindLong(9, entity.getHomeType());
        if (entity.getHomeColor() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getHomeColor());
        }
        // As on insert, home blur is written as 1 or 0.
        final int _tmp_1 = entity.getHomeBlur() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        if (entity.getWallpaperHomeOriginalPath() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getWallpaperHomeOriginalPath());
        }
        statement.bindLong(13, entity.getFormatDate());
        final String _tmp_2 = __converters.widgetsToString(entity.getEmojis());
        if (_tmp_2 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_2);
        }
        if (entity.getWallpaperColor() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getWallpaperColor());
        }
        statement.bindLong(16, entity.getAlpha());
        statement.bindLong(17, entity.getType());
        statement.bindLong(18, entity.getPosition());
        // The fold flag is rewritten too, so updating an item can move it between the two groups
        // that getAll separates.
        final int _tmp_3 = entity.isFoldOut() ? 1 : 0;
        statement.bindLong(19, _tmp_3);
        // For an item with lockId 7, placeholder 1 sets lockId to 7 and this WHERE binding selects
        // row 7, so the key itself never changes.
        statement.bindLong(20, entity.getLockId());
      }
    };
    // The shared statement holds only SQL; all values are bound by updatePathHome each time it is
    // acquired.
    this.__preparedStmtOfUpdatePathHome = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the six home-wallpaper columns change, and every other column of the row keeps its
        // stored value. Placeholders 1 to 6 follow this column order and placeholder 7 is the key.
        final String _query = "UPDATE lockscreenitem SET path_wallpaper_home = ?, path_wallpaper_home_blur = ?, wallpaper_home_type = ?, wallpaper_home_color = ?, wallpaper_home_blur = ?, wallpaper_home_original_path = ? WHERE lockId = ?";
        return _query;
      }
    };
  }

  // Returns an Object because the call can suspend; the actual result, the row id from the insert,
  // reaches the caller through the continuation.
  @Override
  public Object insertLockItem(final LockScreenItem items,
      final Continuation<? super Long> $completion) {
    // The true argument marks this as a transactional call for CoroutinesRoom, so the callable
    // runs in the database's transaction context instead of on the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The explicit transaction wraps the single insert, so a failure inside it leaves no
        // partial change behind.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfLockScreenItem.insertAndReturnId(items);
          // The transaction is marked successful only after the insert returns; if
          // insertAndReturnId throws, this line is skipped and endTransaction rolls the change
          // back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // endTransaction always runs, committing when setTransactionSuccessful was reached and
          // rolling back otherwise.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Suspending delete; the continuation receives Unit once the transaction has ended.
  @Override
  public Object deleteLockItem(final LockScreenItem items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the item's lockId into the delete statement and executes it; the affected
          // row count is not returned to the caller.
          __deletionAdapterOfLockScreenItem.handle(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Suspending full-row update keyed on the item's lockId; the continuation receives Unit.
  @Override
  public Object updateLockItem(final LockScreenItem items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds all twenty placeholders for the item and executes the UPDATE OR ABORT; a
          // constraint failure throws here and the finally below rolls back.
          __updateAdapterOfLockScreenItem.handle(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Changes only the home-wallpaper columns of the row whose lockId equals id; the parameters map
  // in order onto placeholders 1 to 7 of the shared statement.
  @Override
  public Object updatePathHome(final String path, final String blurPath, final int type,
      final String color, final boolean isBlur, final String originalPath, final long id,
      final Continuation<? super Unit> $completion) {
    // Runs as a transactional call, like the other writes, on the context CoroutinesRoom picks.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before binding and must be released in the outer
        // finally whatever happens.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePathHome.acquire();
        // _argIndex is set to a literal before each bind, so the values land on placeholders 1 to
        // 7 in the order path, blurPath, type, color, isBlur, originalPath, id.
        int _argIndex = 1;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, path);
        }
        _argIndex = 2;
        if (blurPath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, blurPath);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 4;
        if (color == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, color);
        }
        _argIndex = 5;
        // Example: isBlur true binds 1 into wallpaper_home_blur, which the readers turn back into
        // true.
        final int _tmp = isBlur ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 6;
        if (originalPath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, originalPath);
        }
        _argIndex = 7;
        // The id fills the WHERE placeholder; if no row has this lockId, the update changes
        // nothing and no exception is thrown.
        _stmt.bindLong(_argIndex, id);
        // The outer try exists only so the release in its finally runs even when the transaction
        // or the update throws.
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of rows changed, which this method discards.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing hands the statement back so the next updatePathHome call can acquire and
          // rebind it.
          __preparedStmtOfUpdatePathHome.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns every item whose fold flag equals isFoldItem, in cursor order; with no matching rows
  // the continuation gets an empty list, not null.
  @Override
  public Object getAll(final boolean isFoldItem,
      final Continuation<? super List<LockScreenItem>> $completion) {
    final String _sql = "SELECT * FROM lockscreenitem WHERE is_fold_out = ?";
    // Pooled query sized for one argument; it is bound here, before the callable runs, and
    // released in the callable's finally after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Example: isFoldItem true binds 1, so only rows written with isFoldOut true are returned;
    // false binds 0 and returns the rest.
    final int _tmp = isFoldItem ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument marks this as a plain read rather than a transactional call; the
    // cancellation signal is handed to CoroutinesRoom alongside it.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LockScreenItem>>() {
      @Override
      public List<LockScreenItem> call() throws Exception {
        // The query runs inside the callable, so it executes on the context CoroutinesRoom chooses
        // and not on the thread that called getAll.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are located by name once, before the loop; getColumnIndexOrThrow throws if a
          // name is missing, so renaming a column without changing these strings fails at read
          // time.
          final int _cursorIndexOfLockId = CursorUtil.getColumnIndexOrThrow(_cursor, "lockId");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfFont = CursorUtil.getColumnIndexOrThrow(_cursor, "font");
          final int _cursorIndexOfWidgets = CursorUtil.getColumnIndexOrThrow(_cursor, "widgets");
          final int _cursorIndexOfPathWallpaperNormal = CursorUtil.getColumnIndexOrThrow(_cursor, "pathwallpapernormal");
          final int _cursorIndexOfPathWallpaperBlur = CursorUtil.getColumnIndexOrThrow(_cursor, "pathwallpaperblur");
          final int _cursorIndexOfPathWallpaperHome = CursorUtil.getColumnIndexOrThrow(_cursor, "path_wallpaper_home");
          final int _cursorIndexOfPathWallpaperHomeBlur = CursorUtil.getColumnIndexOrThrow(_cursor, "path_wallpaper_home_blur");
          final int _cursorIndexOfHomeType = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_home_type");
          final int _cursorIndexOfHomeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_home_color");
          final int _cursorIndexOfHomeBlur = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_home_blur");
          final int _cursorIndexOfWallpaperHomeOriginalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_home_original_path");
          final int _cursorIndexOfFormatDate = CursorUtil.getColumnIndexOrThrow(_cursor, "formatdate");
          final int _cursorIndexOfEmojis = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_emojis");
          final int _cursorIndexOfWallpaperColor = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_color");
          final int _cursorIndexOfAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_alpha");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_type");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_position");
          final int _cursorIndexOfFoldItem = CursorUtil.getColumnIndexOrThrow(_cursor, "is_fold_out");
          // The list is presized to the cursor's row count, so adding each item never regrows it.
          final List<LockScreenItem> _result = new ArrayList<LockScreenItem>(_cursor.getCount());
          // The cursor starts before the first row; moveToNext returns false at once on an empty
          // result, leaving the list empty.
          while (_cursor.moveToNext()) {
            final LockScreenItem _item;
            final long _tmpLockId = _cursor.getLong(_cursorIndexOfLockId);
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final int _tmpFont = _cursor.getInt(_cursorIndexOfFont);
            // The widget column is read as text, or null when NULL, and that value is passed to
            // stringToWidgets, so the converter must handle null input.
            final List<String> _tmpWidgets;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfWidgets)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfWidgets);
            }
            _tmpWidgets = __converters.stringToWidgets(_tmp_1);
            final String _tmpPathWallpaperNormal;
            if (_cursor.isNull(_cursorIndexOfPathWallpaperNormal)) {
              _tmpPathWallpaperNormal = null;
            } else {
              _tmpPathWallpaperNormal = _cursor.getString(_cursorIndexOfPathWallpaperNormal);
            }
            final String _tmpPathWallpaperBlur;
            if (_cursor.isNull(_cursorIndexOfPathWallpaperBlur)) {
              _tmpPathWallpaperBlur = null;
            } else {
              _tmpPathWallpaperBlur = _cursor.getString(_cursorIndexOfPathWallpaperBlur);
            }
            final String _tmpPathWallpaperHome;
            if (_cursor.isNull(_cursorIndexOfPathWallpaperHome)) {
              _tmpPathWallpaperHome = null;
            } else {
              _tmpPathWallpaperHome = _cursor.getString(_cursorIndexOfPathWallpaperHome);
            }
            final String _tmpPathWallpaperHomeBlur;
            if (_cursor.isNull(_cursorIndexOfPathWallpaperHomeBlur)) {
              _tmpPathWallpaperHomeBlur = null;
            } else {
              _tmpPathWallpaperHomeBlur = _cursor.getString(_cursorIndexOfPathWallpaperHomeBlur);
            }
            final int _tmpHomeType = _cursor.getInt(_cursorIndexOfHomeType);
            final String _tmpHomeColor;
            if (_cursor.isNull(_cursorIndexOfHomeColor)) {
              _tmpHomeColor = null;
            } else {
              _tmpHomeColor = _cursor.getString(_cursorIndexOfHomeColor);
            }
            // Booleans come back as integers and are converted by comparing with 0, matching the 1
            // or 0 written on insert and update.
            final boolean _tmpHomeBlur;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHomeBlur);
            _tmpHomeBlur = _tmp_2 != 0;
            final String _tmpWallpaperHomeOriginalPath;
            if (_cursor.isNull(_cursorIndexOfWallpaperHomeOriginalPath)) {
              _tmpWallpaperHomeOriginalPath = null;
            } else {
              _tmpWallpaperHomeOriginalPath = _cursor.getString(_cursorIndexOfWallpaperHomeOriginalPath);
            }
            // The date format code is read back as the same integer that was bound on insert.
            final int _tmpFormatDate = _cursor.getInt(_cursorIndexOfFormatDate);
            final List<String> _tmpEmojis;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfEmojis)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfEmojis);
            }
            // Emojis are decoded with the same converter as widgets, mirroring how they were
            // written.
            _tmpEmojis = __converters.stringToWidgets(_tmp_3);
            final String _tmpWallpaperColor;
            if (_cursor.isNull(_cursorIndexOfWallpaperColor)) {
              _tmpWallpaperColor = null;
            } else {
              _tmpWallpaperColor = _cursor.getString(_cursorIndexOfWallpaperColor);
            }
            final int _tmpAlpha = _cursor.getInt(_cursorIndexOfAlpha);
            final int _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final boolean _tmpIsFoldOut;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfFoldItem);
            _tmpIsFoldOut = _tmp_4 != 0;
            // The constructor is called positionally, so these nineteen arguments must follow
            // LockScreenItem's constructor order, which matches the column order of the insert.
            _item = new LockScreenItem(_tmpLockId,_tmpColor,_tmpFont,_tmpWidgets,_tmpPathWallpaperNormal,_tmpPathWallpaperBlur,_tmpPathWallpaperHome,_tmpPathWallpaperHomeBlur,_tmpHomeType,_tmpHomeColor,_tmpHomeBlur,_tmpWallpaperHomeOriginalPath,_tmpFormatDate,_tmpEmojis,_tmpWallpaperColor,_tmpAlpha,_tmpType,_tmpPosition,_tmpIsFoldOut);
            _result.add(_item);
          }
          // The returned list holds fully built objects, so it stays valid after the cursor is
          // closed below.
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, and both happen even when
          // reading a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Suspending lookup by key that delivers the first matching row as an item, or null when there
  // is none.
  @Override
  public Object getLockById(final long idLock,
      final Continuation<? super LockScreenItem> $completion) {
    // The single placeholder receives idLock bound as an integer.
    final String _sql = "SELECT * FROM lockscreenitem WHERE lockId LIKE ?";
    // Pooled query for one argument; released in the callable's finally, after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idLock);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Like getAll, this runs as a non-transactional read on the context CoroutinesRoom chooses.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<LockScreenItem>() {
      @Override
      public LockScreenItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same name-based column lookup as getAll; a missing column throws before any row is
          // read.
          final int _cursorIndexOfLockId = CursorUtil.getColumnIndexOrThrow(_cursor, "lockId");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfFont = CursorUtil.getColumnIndexOrThrow(_cursor, "font");
          final int _cursorIndexOfWidgets = CursorUtil.getColumnIndexOrThrow(_cursor, "widgets");
          final int _cursorIndexOfPathWallpaperNormal = CursorUtil.getColumnIndexOrThrow(_cursor, "pathwallpapernormal");
          final int _cursorIndexOfPathWallpaperBlur = CursorUtil.getColumnIndexOrThrow(_cursor, "pathwallpaperblur");
          final int _cursorIndexOfPathWallpaperHome = CursorUtil.getColumnIndexOrThrow(_cursor, "path_wallpaper_home");
          final int _cursorIndexOfPathWallpaperHomeBlur = CursorUtil.getColumnIndexOrThrow(_cursor, "path_wallpaper_home_blur");
          final int _cursorIndexOfHomeType = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_home_type");
          final int _cursorIndexOfHomeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_home_color");
          final int _cursorIndexOfHomeBlur = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_home_blur");
          final int _cursorIndexOfWallpaperHomeOriginalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_home_original_path");
          final int _cursorIndexOfFormatDate = CursorUtil.getColumnIndexOrThrow(_cursor, "formatdate");
          final int _cursorIndexOfEmojis = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_emojis");
          final int _cursorIndexOfWallpaperColor = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_color");
          final int _cursorIndexOfAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_alpha");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_type");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_position");
          final int _cursorIndexOfFoldItem = CursorUtil.getColumnIndexOrThrow(_cursor, "is_fold_out");
          final LockScreenItem _result;
          // moveToFirst is false on an empty cursor, which leads to the null result; when it is
          // true only that first row is mapped and any further rows are ignored.
          if (_cursor.moveToFirst()) {
            final long _tmpLockId;
            _tmpLockId = _cursor.getLong(_cursorIndexOfLockId);
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final int _tmpFont;
            _tmpFont = _cursor.getInt(_cursorIndexOfFont);
            final List<String> _tmpWidgets;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfWidgets)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfWidgets);
            }
            // Null widget text is still passed through stringToWidgets, exactly as in getAll.
            _tmpWidgets = __converters.stringToWidgets(_tmp);
            final String _tmpPathWallpaperNormal;
            if (_cursor.isNull(_cursorIndexOfPathWallpaperNormal)) {
              _tmpPathWallpaperNormal = null;
            } else {
              _tmpPathWallpaperNormal = _cursor.getString(_cursorIndexOfPathWallpaperNormal);
            }
            final String _tmpPathWallpaperBlur;
            if (_cursor.isNull(_cursorIndexOfPathWallpaperBlur)) {
              _tmpPathWallpaperBlur = null;
            } else {
              _tmpPathWallpaperBlur = _cursor.getString(_cursorIndexOfPathWallpaperBlur);
            }
            final String _tmpPathWallpaperHome;
            if (_cursor.isNull(_cursorIndexOfPathWallpaperHome)) {
              _tmpPathWallpaperHome = null;
            } else {
              _tmpPathWallpaperHome = _cursor.getString(_cursorIndexOfPathWallpaperHome);
            }
            final String _tmpPathWallpaperHomeBlur;
            if (_cursor.isNull(_cursorIndexOfPathWallpaperHomeBlur)) {
              _tmpPathWallpaperHomeBlur = null;
            } else {
              _tmpPathWallpaperHomeBlur = _cursor.getString(_cursorIndexOfPathWallpaperHomeBlur);
            }
            final int _tmpHomeType;
            _tmpHomeType = _cursor.getInt(_cursorIndexOfHomeType);
            final String _tmpHomeColor;
            if (_cursor.isNull(_cursorIndexOfHomeColor)) {
              _tmpHomeColor = null;
            } else {
              _tmpHomeColor = _cursor.getString(_cursorIndexOfHomeColor);
            }
            final boolean _tmpHomeBlur;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHomeBlur);
            // Any non-zero stored value counts as true.
            _tmpHomeBlur = _tmp_1 != 0;
            final String _tmpWallpaperHomeOriginalPath;
            if (_cursor.isNull(_cursorIndexOfWallpaperHomeOriginalPath)) {
              _tmpWallpaperHomeOriginalPath = null;
            } else {
              _tmpWallpaperHomeOriginalPath = _cursor.getString(_cursorIndexOfWallpaperHomeOriginalPath);
            }
            final int _tmpFormatDate;
            _tmpFormatDate = _cursor.getInt(_cursorIndexOfFormatDate);
            final List<String> _tmpEmojis;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEmojis)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfEmojis);
            }
            // Emojis share the widget converter here as well.
            _tmpEmojis = __converters.stringToWidgets(_tmp_2);
            final String _tmpWallpaperColor;
            if (_cursor.isNull(_cursorIndexOfWallpaperColor)) {
              _tmpWallpaperColor = null;
            } else {
              _tmpWallpaperColor = _cursor.getString(_cursorIndexOfWallpaperColor);
            }
            final int _tmpAlpha;
            _tmpAlpha = _cursor.getInt(_cursorIndexOfAlpha);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final boolean _tmpIsFoldOut;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFoldItem);
            _tmpIsFoldOut = _tmp_3 != 0;
            // Positional arguments in LockScreenItem's constructor order, the same mapping as in
            // getAll.
            _result = new LockScreenItem(_tmpLockId,_tmpColor,_tmpFont,_tmpWidgets,_tmpPathWallpaperNormal,_tmpPathWallpaperBlur,_tmpPathWallpaperHome,_tmpPathWallpaperHomeBlur,_tmpHomeType,_tmpHomeColor,_tmpHomeBlur,_tmpWallpaperHomeOriginalPath,_tmpFormatDate,_tmpEmojis,_tmpWallpaperColor,_tmpAlpha,_tmpType,_tmpPosition,_tmpIsFoldOut);
          } else {
            // Example: with no row for idLock, the continuation receives null, so callers must
            // check the result before using it.
            _result = null;
          }
          return _result;
        } finally {
          // Cleanup order matches getAll: close the cursor, then release the query back to the
          // pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Blocking form of getLockById: the query runs on the calling thread and the result is returned
  // directly, null when no row matches.
  @Override
  public LockScreenItem getLockByIdBlocking(final long idLock) {
    // Same SQL and single placeholder as getLockById.
    final String _sql = "SELECT * FROM lockscreenitem WHERE lockId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idLock);
    // Throws if this thread is inside a suspending Room transaction, where a blocking call must
    // not be made.
    __db.assertNotSuspendingTransaction();
    // The query executes immediately on the current thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved by name, as in the suspending readers.
      final int _cursorIndexOfLockId = CursorUtil.getColumnIndexOrThrow(_cursor, "lockId");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfFont = CursorUtil.getColumnIndexOrThrow(_cursor, "font");
      final int _cursorIndexOfWidgets = CursorUtil.getColumnIndexOrThrow(_cursor, "widgets");
      final int _cursorIndexOfPathWallpaperNormal = CursorUtil.getColumnIndexOrThrow(_cursor, "pathwallpapernormal");
      final int _cursorIndexOfPathWallpaperBlur = CursorUtil.getColumnIndexOrThrow(_cursor, "pathwallpaperblur");
      final int _cursorIndexOfPathWallpaperHome = CursorUtil.getColumnIndexOrThrow(_cursor, "path_wallpaper_home");
      final int _cursorIndexOfPathWallpaperHomeBlur = CursorUtil.getColumnIndexOrThrow(_cursor, "path_wallpaper_home_blur");
      final int _cursorIndexOfHomeType = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_home_type");
      final int _cursorIndexOfHomeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_home_color");
      final int _cursorIndexOfHomeBlur = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_home_blur");
      final int _cursorIndexOfWallpaperHomeOriginalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_home_original_path");
      final int _cursorIndexOfFormatDate = CursorUtil.getColumnIndexOrThrow(_cursor, "formatdate");
      final int _cursorIndexOfEmojis = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_emojis");
      final int _cursorIndexOfWallpaperColor = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_color");
      final int _cursorIndexOfAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_alpha");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_type");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper_position");
      final int _cursorIndexOfFoldItem = CursorUtil.getColumnIndexOrThrow(_cursor, "is_fold_out");
      final LockScreenItem _result;
      // Only the first row is mapped; an empty cursor yields null.
      if (_cursor.moveToFirst()) {
        final long _tmpLockId;
        _tmpLockId = _cursor.getLong(_cursorIndexOfLockId);
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final int _tmpFont;
        _tmpFont = _cursor.getInt(_cursorIndexOfFont);
        final List<String> _tmpWidgets;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfWidgets)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfWidgets);
        }
        // The widget string, possibly null, is decoded with the shared converter.
        _tmpWidgets = __converters.stringToWidgets(_tmp);
        final String _tmpPathWallpaperNormal;
        if (_cursor.isNull(_cursorIndexOfPathWallpaperNormal)) {
          _tmpPathWallpaperNormal = null;
        } else {
          _tmpPathWallpaperNormal = _cursor.getString(_cursorIndexOfPathWallpaperNormal);
        }
        final String _tmpPathWallpaperBlur;
        if (_cursor.isNull(_cursorIndexOfPathWallpaperBlur)) {
          _tmpPathWallpaperBlur = null;
        } else {
          _tmpPathWallpaperBlur = _cursor.getString(_cursorIndexOfPathWallpaperBlur);
        }
        final String _tmpPathWallpaperHome;
        if (_cursor.isNull(_cursorIndexOfPathWallpaperHome)) {
          _tmpPathWallpaperHome = null;
        } else {
          _tmpPathWallpaperHome = _cursor.getString(_cursorIndexOfPathWallpaperHome);
        }
        final String _tmpPathWallpaperHomeBlur;
        if (_cursor.isNull(_cursorIndexOfPathWallpaperHomeBlur)) {
          _tmpPathWallpaperHomeBlur = null;
        } else {
          _tmpPathWallpaperHomeBlur = _cursor.getString(_cursorIndexOfPathWallpaperHomeBlur);
        }
        final int _tmpHomeType;
        _tmpHomeType = _cursor.getInt(_cursorIndexOfHomeType);
        final String _tmpHomeColor;
        if (_cursor.isNull(_cursorIndexOfHomeColor)) {
          _tmpHomeColor = null;
        } else {
          _tmpHomeColor = _cursor.getString(_cursorIndexOfHomeColor);
        }
        final boolean _tmpHomeBlur;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHomeBlur);
        _tmpHomeBlur = _tmp_1 != 0;
        final String _tmpWallpaperHomeOriginalPath;
        if (_cursor.isNull(_cursorIndexOfWallpaperHomeOriginalPath)) {
          _tmpWallpaperHomeOriginalPath = null;
        } else {
          _tmpWallpaperHomeOriginalPath = _cursor.getString(_cursorIndexOfWallpaperHomeOriginalPath);
        }
        final int _tmpFormatDate;
        _tmpFormatDate = _cursor.getInt(_cursorIndexOfFormatDate);
        final List<String> _tmpEmojis;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEmojis)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfEmojis);
        }
        _tmpEmojis = __converters.stringToWidgets(_tmp_2);
        final String _tmpWallpaperColor;
        if (_cursor.isNull(_cursorIndexOfWallpaperColor)) {
          _tmpWallpaperColor = null;
        } else {
          _tmpWallpaperColor = _cursor.getString(_cursorIndexOfWallpaperColor);
        }
        final int _tmpAlpha;
        _tmpAlpha = _cursor.getInt(_cursorIndexOfAlpha);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final boolean _tmpIsFoldOut;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfFoldItem);
        // Non-zero stored values become true.
        _tmpIsFoldOut = _tmp_3 != 0;
        // Same positional constructor call as the other two readers, so all three must change
        // together if LockScreenItem's fields change.
        _result = new LockScreenItem(_tmpLockId,_tmpColor,_tmpFont,_tmpWidgets,_tmpPathWallpaperNormal,_tmpPathWallpaperBlur,_tmpPathWallpaperHome,_tmpPathWallpaperHomeBlur,_tmpHomeType,_tmpHomeColor,_tmpHomeBlur,_tmpWallpaperHomeOriginalPath,_tmpFormatDate,_tmpEmojis,_tmpWallpaperColor,_tmpAlpha,_tmpType,_tmpPosition,_tmpIsFoldOut);
      } else {
        // No matching row gives a null return value.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed even if mapping the row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // The DAO lists no converter classes that must be supplied from outside; its Converters instance
  // is created directly in a field instead.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
