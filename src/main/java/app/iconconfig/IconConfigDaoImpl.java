package app.iconconfig;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.room.G_2;
import androidx.room.g_2;
import androidx.room.i_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.coroutine.Continuation;
import app.dbutil.CursorUtil;
import app.dbutil.DatabaseUtils;

import app.sqlite.SqlStatement;
import app.sqlite.SqliteDb;

/**
 * Persists IconConfig rows in icon_config. The intent is stored as its toUri(0) string and the
 * icon as bytes from BitmapUtils.toPngBytes, so intents are matched as text.
 */
public final class IconConfigDaoImpl implements IconConfigDao {
    private final IconConverter converter = new IconConverter();
    private final G_2 database;
    private final g_2 deletionAdapter;
    private final i_2 insertionAdapter;
    private final g_2 updateAdapter;

    public IconConfigDaoImpl(G_2 __db) {
        this.database = __db;
        this.insertionAdapter = new i_2() {
            protected void bind(SqlStatement statement, IconConfig entity) {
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
                // Stored as 1 or 0. The hidden queries test is_hided = 1, so no other nonzero
                // value may be written.
                statement.bindLong(4, entity.isHided ? 1L : 0L);
            }

            @Override
            protected void a(SqlStatement statement, Object obj) {
                bind(statement, (IconConfig) obj);
            }

            @Override
            protected String b() {
                // A row that conflicts on a unique or primary key column is replaced instead of
                // failing the insert.
                return "INSERT OR REPLACE INTO `icon_config` (`intent`,`title`,`icon`,`is_hided`) VALUES (?,?,?,?)";
            }
        };
        this.deletionAdapter = new g_2() {
            protected void bind(SqlStatement statement, IconConfig entity) {
                String _tmp = IconConfigDaoImpl.this.converter.toUri(entity.intent);
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, _tmp);
                }
            }

            @Override
            protected void a(SqlStatement statement, Object obj) {
                bind(statement, (IconConfig) obj);
            }

            @Override
            protected String b() {
                return "DELETE FROM `icon_config` WHERE `intent` = ?";
            }
        };
        this.updateAdapter = new g_2() {
            protected void bind(SqlStatement statement, IconConfig entity) {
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
                // The WHERE key comes from the same intent as the SET value, so an update never
                // changes a row's intent. It rewrites title, icon and is_hided of the row whose
                // intent already equals this one.
                String _tmp5 = IconConfigDaoImpl.this.converter.toUri(entity.intent);
                if (_tmp5 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, _tmp5);
                }
            }

            @Override
            protected void a(SqlStatement statement, Object obj) {
                bind(statement, (IconConfig) obj);
            }

            @Override
            protected String b() {
                // OR REPLACE: if the new values clash with another row's unique constraint, that
                // row is removed instead of the update failing.
                return "UPDATE OR REPLACE `icon_config` SET `intent` = ?,`title` = ?,`icon` = ?,`is_hided` = ? WHERE `intent` = ?";
            }
        };
    }

    /**
     * No type converters are registered. Intent and Bitmap are converted by hand through
     * IconConverter in the adapters and readers.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(final IconConfig config, Continuation continuation) {
        // Writes pass (false, true) and reads pass (true, false) to DatabaseUtils. Keep that
        // pairing for new methods.
        return DatabaseUtils.performSuspending(this.database, false, true, connection -> insertInternal(config, connection), continuation);
    }

    @Override
    public Object update(final IconConfig config, Continuation continuation) {
        return DatabaseUtils.performSuspending(this.database, false, true, connection -> updateInternal(config, connection), continuation);
    }

    @Override
    public List<IconConfig> findAll() {
        List<IconConfig> val;
        val = (List) DatabaseUtils.performBlocking(this.database, true, false, connection -> queryAll(connection));
        return val;
    }

    @Override
    public IconConfig findByIntent(final String packageName) {
        IconConfig val;
        val = (IconConfig) DatabaseUtils.performBlocking(this.database, true, false, connection -> findByIntentInternal(packageName, connection));
        return val;
    }

    @Override
    public IconConfig findFirstByIntent(final String packageName) {
        IconConfig val;
        val = (IconConfig) DatabaseUtils.performBlocking(this.database, true, false, connection -> findFirstByIntentInternal(packageName, connection));
        return val;
    }

    @Override
    public int countHidden(final String packageName) {
        Integer val;
        val = (Integer) DatabaseUtils.performBlocking(this.database, true, false, connection -> countHiddenInternal(packageName, connection));
        // countHiddenInternal always yields a number, so unboxing here cannot see null.
        return val.intValue();
    }

    @Override
    public void deleteByIntent(final String packageName) {
        DatabaseUtils.performBlocking(this.database, false, true, connection -> deleteByIntentInternal(packageName, connection));
    }

    @Override
    public Object findByIntentSuspend(final String packageName, Continuation continuation) {
        return DatabaseUtils.performSuspending(this.database, true, false, connection -> findByIntentCoroutineInternal(packageName, connection), continuation);
    }

    @Override
    public Object findHidden(Continuation continuation) {
        return DatabaseUtils.performSuspending(this.database, true, false, connection -> queryHidden(connection), continuation);
    }

    private Long insertInternal(IconConfig config, SqliteDb _connection) {
        return Long.valueOf(this.insertionAdapter.c(_connection, config));
    }

    private Integer updateInternal(IconConfig config, SqliteDb _connection) {
        return Integer.valueOf(this.updateAdapter.c(_connection, config));
    }

    private static Object deleteByIntentInternal(String packageName, SqliteDb _connection) {
        // '%' || ? || '%' matches the argument anywhere in the intent URI, so deleting "com.a"
        // also removes rows for "com.ab". LIKE treats % and _ in the argument as wildcards, and
        // SQLite's LIKE ignores ASCII case. A null argument makes the pattern NULL, which matches
        // no row.
        SqlStatement _stmt = _connection.prepare("DELETE FROM icon_config WHERE intent LIKE '%' || ? || '%'");
        try {
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, packageName);
            }
            // The step result is ignored. The statement is closed here on success, and in the
            // catch block before rethrowing.
            _stmt.step();
            _stmt.close();
            return null;
        } catch (Throwable th) {
            _stmt.close();
            throw th;
        }
    }

    private List<IconConfig> queryAll(SqliteDb _connection) {
        SqlStatement _stmt = _connection.prepare("SELECT * FROM icon_config");
        try {
            // Columns are looked up by name, so the column order of SELECT * does not matter.
            int intentIndex = CursorUtil.getColumnIndex(_stmt, "intent");
            int titleIndex = CursorUtil.getColumnIndex(_stmt, "title");
            int iconIndex = CursorUtil.getColumnIndex(_stmt, "icon");
            int hidedIndex = CursorUtil.getColumnIndex(_stmt, "is_hided");
            List<IconConfig> result = new ArrayList<>();
            while (_stmt.step()) {
                String _tmp = _stmt.isNull(intentIndex) ? null : _stmt.getText(intentIndex);
                Intent _tmpIntent = this.converter.toIntent(_tmp);
                String _tmpTitle = _stmt.isNull(titleIndex) ? null : _stmt.getText(titleIndex);
                byte[] _tmpIcon = _stmt.isNull(iconIndex) ? null : _stmt.getBlob(iconIndex);
                Bitmap _tmpIcon2 = this.converter.toBitmap(_tmpIcon);
                // Any nonzero is_hided reads as hidden.
                boolean _tmp2 = ((int) _stmt.getLong(hidedIndex)) != 0;
                result.add(new IconConfig(_tmpIntent, _tmpTitle, _tmpIcon2, _tmp2));
            }
            return result;
        } finally {
            // The statement is closed even when mapping a row throws.
            _stmt.close();
        }
    }

    /**
     * Returns the first matching row, or null when none matches. There is no ORDER BY, so which of
     * several matches comes back is not fixed.
     */
    private IconConfig findByIntentInternal(String packageName, SqliteDb _connection) {
        IconConfig _result;
        SqlStatement _stmt = _connection.prepare("SELECT * FROM icon_config WHERE intent LIKE '%' || ? || '%'");
        try {
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, packageName);
            }
            int intentIndex = CursorUtil.getColumnIndex(_stmt, "intent");
            int titleIndex = CursorUtil.getColumnIndex(_stmt, "title");
            int iconIndex = CursorUtil.getColumnIndex(_stmt, "icon");
            int hidedIndex = CursorUtil.getColumnIndex(_stmt, "is_hided");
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

    private IconConfig findFirstByIntentInternal(String packageName, SqliteDb _connection) {
        IconConfig _result;
        // LIMIT 1 only lets SQLite stop early. The result is the same first-row-or-null as
        // findByIntentInternal.
        SqlStatement _stmt = _connection.prepare("SELECT * FROM icon_config WHERE intent LIKE '%' || ? || '%' LIMIT 1");
        try {
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, packageName);
            }
            int intentIndex = CursorUtil.getColumnIndex(_stmt, "intent");
            int titleIndex = CursorUtil.getColumnIndex(_stmt, "title");
            int iconIndex = CursorUtil.getColumnIndex(_stmt, "icon");
            int hidedIndex = CursorUtil.getColumnIndex(_stmt, "is_hided");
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

    private static int countHiddenInternal(String packageName, SqliteDb _connection) {
        // Counts hidden rows whose intent contains packageName, using the same substring matching
        // as the other lookups.
        SqlStatement _stmt = _connection.prepare("SELECT COUNT(1) FROM icon_config WHERE is_hided = 1 AND intent LIKE '%' || ? || '%'");
        try {
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, packageName);
            }
            // COUNT always yields one row, and the 0 fallback covers a step that returns none. The
            // long is narrowed to int.
            int _result = _stmt.step() ? (int) _stmt.getLong(0) : 0;
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Same query and row mapping as findByIntentInternal, run through the suspending path.
     */
    private IconConfig findByIntentCoroutineInternal(String packageName, SqliteDb _connection) {
        IconConfig _result;
        SqlStatement _stmt = _connection.prepare("SELECT * FROM icon_config WHERE intent LIKE '%' || ? || '%'");
        try {
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, packageName);
            }
            int intentIndex = CursorUtil.getColumnIndex(_stmt, "intent");
            int titleIndex = CursorUtil.getColumnIndex(_stmt, "title");
            int iconIndex = CursorUtil.getColumnIndex(_stmt, "icon");
            int hidedIndex = CursorUtil.getColumnIndex(_stmt, "is_hided");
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

    private List<IconConfig> queryHidden(SqliteDb _connection) {
        // Only rows stored with is_hided exactly 1 are returned.
        SqlStatement _stmt = _connection.prepare("SELECT * FROM icon_config WHERE is_hided = 1");
        try {
            int intentIndex = CursorUtil.getColumnIndex(_stmt, "intent");
            int titleIndex = CursorUtil.getColumnIndex(_stmt, "title");
            int iconIndex = CursorUtil.getColumnIndex(_stmt, "icon");
            int hidedIndex = CursorUtil.getColumnIndex(_stmt, "is_hided");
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
