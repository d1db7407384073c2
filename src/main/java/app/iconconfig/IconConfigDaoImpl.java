/*
 * Stores icon settings in the icon_config table through Room's driver API. Each public method
 * hands a lambda to DBUtil, which supplies a connection and runs one private helper; the helper
 * prepares, binds, steps and closes a statement. Rows map to IconConfig through the converter
 * field. On write it turns the intent into a URI string and the bitmap into PNG bytes, and on read
 * it turns them back. Insert and update go through adapters built once in the constructor, while
 * the delete and the lookups prepare their own SQL. Lookups by package name match any stored
 * intent URI that contains the given text.
 */
package app.iconconfig;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;

public final class IconConfigDaoImpl implements IconConfigDao {
    /**
     * One converter instance is shared by the adapters and all row-mapping helpers, so the column
     * encoding for intent and icon is defined in a single place.
     */
    private final IconConverter converter = new IconConverter();
    private final RoomDatabase database;
    private final EntityDeleteOrUpdateAdapter deletionAdapter;
    private final EntityInsertAdapter insertionAdapter;
    private final EntityDeleteOrUpdateAdapter updateAdapter;

    public IconConfigDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Binding order must match the column list in createQuery: 1 intent URI, 2 title, 3 PNG
        // bytes, 4 hidden flag. OR REPLACE means a row that clashes on a uniqueness constraint is
        // removed and the new one written, instead of the insert failing.
        this.insertionAdapter = new EntityInsertAdapter() {
            protected void bind(SQLiteStatement statement, IconConfig entity) {
                String _tmp = IconConfigDaoImpl.this.converter.toUri(entity.intent);
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, _tmp);
                }
                String _tmp2 = entity.title;
                if (_tmp2 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, _tmp2);
                }
                byte[] _tmp3 = IconConfigDaoImpl.this.converter.toBytes(entity.icon);
                if (_tmp3 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindBlob(3, _tmp3);
                }
                // The boolean is stored as 1 or 0, and the is_hided = 1 filters in
                // countHiddenInternal and queryHidden depend on exactly that value for true.
                statement.bindLong(4, entity.isHided ? 1L : 0L);
            }

            @Override
            protected void bind(SQLiteStatement statement, Object obj) {
                bind(statement, (IconConfig) obj);
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `icon_config` (`intent`,`title`,`icon`,`is_hided`) VALUES (?,?,?,?)";
            }
        };
        // Binds only the intent URI, so this delete removes rows whose stored intent string equals
        // the entity's URI exactly, unlike the substring match in deleteByIntent.
        this.deletionAdapter = new EntityDeleteOrUpdateAdapter() {
            protected void bind(SQLiteStatement statement, IconConfig entity) {
                String _tmp = IconConfigDaoImpl.this.converter.toUri(entity.intent);
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, _tmp);
                }
            }

            @Override
            protected void bind(SQLiteStatement statement, Object obj) {
                bind(statement, (IconConfig) obj);
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `icon_config` WHERE `intent` = ?";
            }
        };
        // Binds five parameters: the four new column values, then the intent URI again for the
        // WHERE clause.
        this.updateAdapter = new EntityDeleteOrUpdateAdapter() {
            protected void bind(SQLiteStatement statement, IconConfig entity) {
                String _tmp = IconConfigDaoImpl.this.converter.toUri(entity.intent);
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, _tmp);
                }
                String _tmp2 = entity.title;
                if (_tmp2 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, _tmp2);
                }
                byte[] _tmp3 = IconConfigDaoImpl.this.converter.toBytes(entity.icon);
                if (_tmp3 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindBlob(3, _tmp3);
                }
                long _tmp4 = entity.isHided ? 1L : 0L;
                statement.bindLong(4, _tmp4);
                // Parameter 5 comes from the same entity.intent as parameter 1. An update
                // therefore rewrites title, icon and flag of the row whose stored URI matches, but
                // cannot move a row to a different intent. When no row matches, nothing changes.
                String _tmp5 = IconConfigDaoImpl.this.converter.toUri(entity.intent);
                if (_tmp5 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, _tmp5);
                }
            }

            @Override
            protected void bind(SQLiteStatement statement, Object obj) {
                bind(statement, (IconConfig) obj);
            }

            @Override
            protected String createQuery() {
                return "UPDATE OR REPLACE `icon_config` SET `intent` = ?,`title` = ?,`icon` = ?,`is_hided` = ? WHERE `intent` = ?";
            }
        };
    }

    /**
     * Reports no extra type converters, because the intent and bitmap conversions are called
     * directly through the converter field instead.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(final IconConfig config, Continuation continuation) {
        // Writes pass (false, true) and reads pass (true, false) to DBUtil. Keep that
        // pairing for new methods.
        return DBUtil.performSuspending(this.database, false, true, connection -> insertInternal(config, connection), continuation);
    }

    @Override
    public Object update(final IconConfig config, Continuation continuation) {
        // The lambda's Integer is the number of rows the update changed, so 0 means no stored row
        // had this intent's URI.
        return DBUtil.performSuspending(this.database, false, true, connection -> updateInternal(config, connection), continuation);
    }

    @Override
    public List<IconConfig> findAll() {
        List<IconConfig> val;
        // Blocks the calling thread until the query completes, unlike the methods taking a
        // Continuation; an empty table yields an empty list, not null.
        val = (List) DBUtil.performBlocking(this.database, true, false, connection -> queryAll(connection));
        return val;
    }

    @Override
    public IconConfig findByIntent(final String packageName) {
        IconConfig val;
        // Returns the first row whose intent URI contains packageName, or null when none does.
        // With several matches, which one comes first is left to SQLite, since the query has no
        // ORDER BY.
        val = (IconConfig) DBUtil.performBlocking(this.database, true, false, connection -> findByIntentInternal(packageName, connection));
        return val;
    }

    @Override
    public IconConfig findFirstByIntent(final String packageName) {
        IconConfig val;
        // Same match and mapping as findByIntent, but the query carries LIMIT 1.
        val = (IconConfig) DBUtil.performBlocking(this.database, true, false, connection -> findFirstByIntentInternal(packageName, connection));
        return val;
    }

    @Override
    public int countHidden(final String packageName) {
        Integer val;
        val = (Integer) DBUtil.performBlocking(this.database, true, false, connection -> countHiddenInternal(packageName, connection));
        // Unboxes the helper's count; the helper yields 0 rather than null when no row is stepped,
        // so this cannot throw on unboxing.
        return val.intValue();
    }

    @Override
    public void deleteByIntent(final String packageName) {
        // Removes every row whose intent URI contains packageName, possibly several. The helper's
        // null return only satisfies DBUtil's result type.
        DBUtil.performBlocking(this.database, false, true, connection -> deleteByIntentInternal(packageName, connection));
    }

    @Override
    public Object findByIntentSuspend(final String packageName, Continuation continuation) {
        // Same lookup and result as findByIntent, but suspends instead of blocking the caller.
        return DBUtil.performSuspending(this.database, true, false, connection -> findByIntentCoroutineInternal(packageName, connection), continuation);
    }

    @Override
    public Object findHidden(Continuation continuation) {
        // Suspending read of every row flagged hidden, returned as a list that is empty when none
        // are.
        return DBUtil.performSuspending(this.database, true, false, connection -> queryHidden(connection), continuation);
    }

    private Long insertInternal(IconConfig config, SQLiteConnection _connection) {
        // insertAndReturnId yields the SQLite row id of the written row, boxed so the suspending
        // call can hand it back as an Object.
        return Long.valueOf(this.insertionAdapter.insertAndReturnId(_connection, config));
    }

    private Integer updateInternal(IconConfig config, SQLiteConnection _connection) {
        return Integer.valueOf(this.updateAdapter.handle(_connection, config));
    }

    private static Object deleteByIntentInternal(String packageName, SQLiteConnection _connection) {
        // The pattern '%' || ? || '%' wraps the argument in wildcards, so "abc" matches any URI
        // containing that text, including one with "xabcy". A null argument makes the whole
        // pattern NULL, LIKE then yields NULL, and no row is deleted.
        SQLiteStatement _stmt = _connection.prepare("DELETE FROM icon_config WHERE intent LIKE '%' || ? || '%'");
        try {
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, packageName);
            }
            // step executes the DELETE. The statement is closed on both the normal and the
            // exception path before returning or rethrowing.
            _stmt.step();
            _stmt.close();
            return null;
        } catch (Throwable th) {
            _stmt.close();
            throw th;
        }
    }

    /**
     * Column indices are resolved once before the loop. getColumnIndexOrThrow fails if the result
     * lacks a column, so a schema rename must be mirrored in these names.
     */
    private List<IconConfig> queryAll(SQLiteConnection _connection) {
        SQLiteStatement _stmt = _connection.prepare("SELECT * FROM icon_config");
        try {
            int intentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "intent");
            int titleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
            int iconIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon");
            int hidedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_hided");
            List<IconConfig> result = new ArrayList<>();
            // Each step decodes one row. A NULL intent or icon column becomes a null string or
            // byte array before conversion, and is_hided counts as true for any nonzero value.
            while (_stmt.step()) {
                String _tmp = _stmt.isNull(intentIndex) ? null : _stmt.getText(intentIndex);
                Intent _tmpIntent = this.converter.toIntent(_tmp);
                String _tmpTitle = _stmt.isNull(titleIndex) ? null : _stmt.getText(titleIndex);
                byte[] _tmpIcon = _stmt.isNull(iconIndex) ? null : _stmt.getBlob(iconIndex);
                Bitmap _tmpIcon2 = this.converter.toBitmap(_tmpIcon);
                boolean _tmp2 = ((int) _stmt.getLong(hidedIndex)) != 0;
                result.add(new IconConfig(_tmpIntent, _tmpTitle, _tmpIcon2, _tmp2));
            }
            return result;
        } finally {
            // Closes the statement whether the mapping finishes or throws.
            _stmt.close();
        }
    }

    private IconConfig findByIntentInternal(String packageName, SQLiteConnection _connection) {
        IconConfig _result;
        SQLiteStatement _stmt = _connection.prepare("SELECT * FROM icon_config WHERE intent LIKE '%' || ? || '%'");
        try {
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, packageName);
            }
            int intentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "intent");
            int titleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
            int iconIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon");
            int hidedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_hided");
            // Only the first stepped row is mapped; any further matches are never read.
            if (_stmt.step()) {
                String _tmp = _stmt.isNull(intentIndex) ? null : _stmt.getText(intentIndex);
                Intent _tmpIntent = this.converter.toIntent(_tmp);
                String _tmpTitle = _stmt.isNull(titleIndex) ? null : _stmt.getText(titleIndex);
                byte[] _tmpIcon = _stmt.isNull(iconIndex) ? null : _stmt.getBlob(iconIndex);
                Bitmap _tmpIcon2 = this.converter.toBitmap(_tmpIcon);
                boolean _tmp2 = ((int) _stmt.getLong(hidedIndex)) != 0;
                _result = new IconConfig(_tmpIntent, _tmpTitle, _tmpIcon2, _tmp2);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    private IconConfig findFirstByIntentInternal(String packageName, SQLiteConnection _connection) {
        IconConfig _result;
        // LIMIT 1 lets SQLite stop after the first match; the mapping below is the same as in
        // findByIntentInternal.
        SQLiteStatement _stmt = _connection.prepare("SELECT * FROM icon_config WHERE intent LIKE '%' || ? || '%' LIMIT 1");
        try {
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, packageName);
            }
            int intentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "intent");
            int titleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
            int iconIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon");
            int hidedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_hided");
            if (_stmt.step()) {
                String _tmp = _stmt.isNull(intentIndex) ? null : _stmt.getText(intentIndex);
                Intent _tmpIntent = this.converter.toIntent(_tmp);
                String _tmpTitle = _stmt.isNull(titleIndex) ? null : _stmt.getText(titleIndex);
                byte[] _tmpIcon = _stmt.isNull(iconIndex) ? null : _stmt.getBlob(iconIndex);
                Bitmap _tmpIcon2 = this.converter.toBitmap(_tmpIcon);
                boolean _tmp2 = ((int) _stmt.getLong(hidedIndex)) != 0;
                _result = new IconConfig(_tmpIntent, _tmpTitle, _tmpIcon2, _tmp2);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    private static int countHiddenInternal(String packageName, SQLiteConnection _connection) {
        // Counts hidden rows whose intent URI contains packageName. As with the delete, a null
        // argument matches nothing and gives 0.
        SQLiteStatement _stmt = _connection.prepare("SELECT COUNT(1) FROM icon_config WHERE is_hided = 1 AND intent LIKE '%' || ? || '%'");
        try {
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, packageName);
            }
            // COUNT returns a single row, so column 0 holds the count; the 0 fallback applies only
            // if step produces no row.
            int _result = _stmt.step() ? (int) _stmt.getLong(0) : 0;
            return _result;
        } finally {
            _stmt.close();
        }
    }

    private IconConfig findByIntentCoroutineInternal(String packageName, SQLiteConnection _connection) {
        IconConfig _result;
        // Same query and mapping as findByIntentInternal; it serves as the body of
        // findByIntentSuspend.
        SQLiteStatement _stmt = _connection.prepare("SELECT * FROM icon_config WHERE intent LIKE '%' || ? || '%'");
        try {
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, packageName);
            }
            int intentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "intent");
            int titleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
            int iconIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon");
            int hidedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_hided");
            if (_stmt.step()) {
                String _tmp = _stmt.isNull(intentIndex) ? null : _stmt.getText(intentIndex);
                Intent _tmpIntent = this.converter.toIntent(_tmp);
                String _tmpTitle = _stmt.isNull(titleIndex) ? null : _stmt.getText(titleIndex);
                byte[] _tmpIcon = _stmt.isNull(iconIndex) ? null : _stmt.getBlob(iconIndex);
                Bitmap _tmpIcon2 = this.converter.toBitmap(_tmpIcon);
                boolean _tmp2 = ((int) _stmt.getLong(hidedIndex)) != 0;
                _result = new IconConfig(_tmpIntent, _tmpTitle, _tmpIcon2, _tmp2);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    private List<IconConfig> queryHidden(SQLiteConnection _connection) {
        // Filters on is_hided = 1, matching the 1 the adapters write for true; the row mapping is
        // identical to queryAll.
        SQLiteStatement _stmt = _connection.prepare("SELECT * FROM icon_config WHERE is_hided = 1");
        try {
            int intentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "intent");
            int titleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
            int iconIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon");
            int hidedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_hided");
            List<IconConfig> result = new ArrayList<>();
            while (_stmt.step()) {
                String _tmp = _stmt.isNull(intentIndex) ? null : _stmt.getText(intentIndex);
                Intent _tmpIntent = this.converter.toIntent(_tmp);
                String _tmpTitle = _stmt.isNull(titleIndex) ? null : _stmt.getText(titleIndex);
                byte[] _tmpIcon = _stmt.isNull(iconIndex) ? null : _stmt.getBlob(iconIndex);
                Bitmap _tmpIcon2 = this.converter.toBitmap(_tmpIcon);
                boolean _tmp2 = ((int) _stmt.getLong(hidedIndex)) != 0;
                result.add(new IconConfig(_tmpIntent, _tmpTitle, _tmpIcon2, _tmp2));
            }
            return result;
        } finally {
            _stmt.close();
        }
    }
}
