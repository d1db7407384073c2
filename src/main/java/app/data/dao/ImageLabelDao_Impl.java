/*
 * Persists image label results keyed by uri in SQLite through Room and reads them back through
 * suspending calls. A single converter instance turns the labels list into JSON text on write and
 * parses it back on read. Four optional text columns hold SQL NULL for null fields, and the
 * favourite flag is stored as 1 or 0. Inserts and deletes go through prepared adapters, each
 * inside its own transaction. Reads acquire a pooled query, map rows by column name or fixed
 * index, and release the query in a finally block.
 */
package app.data.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.os.CancellationSignal;
import app.media.ImageLabelResult;
import app.media.ScoredText;
import com.pritebex.smartsearch.image_search.image_data.LabelJsonConverter;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ImageLabelDao_Impl implements ImageLabelDao {
    /**
     * Compiled once and reused for every insert. A row that clashes on a unique or primary key is
     * replaced in full, so writing an existing image again overwrites its labels, text and
     * favourite flag together.
     */
    private final EntityInsertionAdapter<ImageLabelResult> insertAdapter;
    /**
     * Deletes by uri only; the other fields of the passed result play no part in choosing the row.
     */
    private final EntityDeletionOrUpdateAdapter<ImageLabelResult> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<ImageLabelResult> updateAdapter;
    private final RoomDatabase database;
    private final SharedSQLiteStatement deleteAllStatement;
    /**
     * One converter is shared by the insert binding and both row readers, so labels are written
     * and parsed by the same JSON rules.
     */
    private final LabelJsonConverter labelListConverter = new LabelJsonConverter();

    public ImageLabelDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<ImageLabelResult>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, ImageLabelResult result) {
                bindLabelResultValues(statement, result);
            }

            @Override
            protected String createQuery() {
                // The column order here fixes the bind indexes below: uri is 1, labels is 2, and
                // so on up to isFavorited at 8.
                return "INSERT OR REPLACE INTO `image_label_results` (`uri`,`labels`,`timestamp`,`location`,`locationName`,`albumName`,`textContent`,`isFavorited`) VALUES (?,?,?,?,?,?,?,?)";
            }

            protected void bindLabelResultValues(SupportSQLiteStatement statement, ImageLabelResult result) {
                statement.bindString(1, result.getUri());
                // The whole label list is stored as one JSON string, and the converter's output is
                // bound with no null check.
                statement.bindString(2, labelListConverter.toJsonLabels(result.getLabels()));
                statement.bindLong(3, result.getTimestamp());
                // The platform's bindString does not accept null, so each of the four nullable
                // text fields is bound with bindNull instead. That stores SQL NULL, which the
                // readers turn back into null.
                if (result.getLocation() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, result.getLocation());
                }
                if (result.getLocationName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, result.getLocationName());
                }
                if (result.getAlbumName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, result.getAlbumName());
                }
                if (result.getTextContent() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, result.getTextContent());
                }
                // SQLite has no boolean type, so true is stored as 1 and false as 0.
                statement.bindLong(8, result.isFavorited() ? 1L : 0L);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ImageLabelResult>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, ImageLabelResult result) {
                bindDeleteKey(statement, result);
            }

            @Override
            protected String createQuery() {
                // The uri alone identifies the row to remove; a uri with no row deletes nothing
                // and raises no error.
                return "DELETE FROM `image_label_results` WHERE `uri` = ?";
            }

            protected void bindDeleteKey(SupportSQLiteStatement statement, ImageLabelResult result) {
                statement.bindString(1, result.getUri());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ImageLabelResult>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, ImageLabelResult result) {
                bindUpdateValues(statement, result);
            }

            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `image_label_results` SET `uri` = ?,`labels` = ?,`timestamp` = ?,`location` = ?,`locationName` = ?,`albumName` = ?,`textContent` = ?,`isFavorited` = ? WHERE `uri` = ?";
            }

            protected void bindUpdateValues(SupportSQLiteStatement statement, ImageLabelResult result) {
                statement.bindString(1, result.getUri());
                statement.bindString(2, labelListConverter.toJsonLabels(result.getLabels()));
                statement.bindLong(3, result.getTimestamp());
                if (result.getLocation() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, result.getLocation());
                }
                if (result.getLocationName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, result.getLocationName());
                }
                if (result.getAlbumName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, result.getAlbumName());
                }
                if (result.getTextContent() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, result.getTextContent());
                }
                statement.bindLong(8, result.isFavorited() ? 1L : 0L);
                statement.bindString(9, result.getUri());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM image_label_results";
            }
        };
    }

    /**
     * Reports externally supplied type converters, and the list is always empty. The labels column
     * is instead handled by the converter field held on each instance.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object getAllUris(Continuation continuation) {
        // Only the uri column is selected, so the cursor has a single column and index 0 is read
        // directly instead of being looked up by name.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT uri FROM image_label_results", 0);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable() {
            @Override
            public List call() {
                Cursor cursor = DBUtil.query(ImageLabelDao_Impl.this.database, statement, false, (CancellationSignal) null);
                try {
                    // An empty table gives an empty list. The list is pre-sized to the row count.
                    final java.util.ArrayList _result = new java.util.ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final String _tmpResult;
                        // A NULL uri becomes a null entry in the list rather than an error.
                        if (cursor.isNull(0)) {
                            _tmpResult = null;
                        } else {
                            _tmpResult = cursor.getString(0);
                        }
                        _result.add(_tmpResult);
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
    public Object insertLabelResult(final ImageLabelResult imageLabelResult, Continuation continuation) {
        // The result is the value of insertAndReturnId, the rowid of the row just written, boxed
        // as a Long.
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Long call() {
                // The insert runs in its own transaction, so the row commits only when the success
                // mark is set below.
                ImageLabelDao_Impl.this.database.beginTransaction();
                try {
                    final Long _result = ImageLabelDao_Impl.this.insertAdapter.insertAndReturnId(imageLabelResult);
                    ImageLabelDao_Impl.this.database.setTransactionSuccessful();
                    return _result;
                } finally {
                    ImageLabelDao_Impl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteLabelResult(final ImageLabelResult imageLabelResult, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                ImageLabelDao_Impl.this.database.beginTransaction();
                try {
                    // handle binds the result's uri and runs the DELETE. It affects at most the
                    // rows with that uri, and none if the uri is absent.
                    ImageLabelDao_Impl.this.deleteAdapter.handle(imageLabelResult);
                    ImageLabelDao_Impl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ImageLabelDao_Impl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getLabelResult(String uri, Continuation continuation) {
        // LIMIT 1 stops after the first match. The method returns null when the uri has no row.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM image_label_results WHERE uri = ? LIMIT 1", 1);
        statement.bindString(1, uri);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable() {
            @Override
            public ImageLabelResult call() {
                Cursor cursor = DBUtil.query(ImageLabelDao_Impl.this.database, statement, false, (CancellationSignal) null);
                try {
                    // Name lookup keeps the mapping right whatever order SELECT * returns. If a
                    // column is missing, getColumnIndexOrThrow throws.
                    int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
                    int _cursorIndexOfLabels = CursorUtil.getColumnIndexOrThrow(cursor, "labels");
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(cursor, "location");
                    int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(cursor, "locationName");
                    int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(cursor, "albumName");
                    int _cursorIndexOfTextContent = CursorUtil.getColumnIndexOrThrow(cursor, "textContent");
                    int _cursorIndexOfIsFavorited = CursorUtil.getColumnIndexOrThrow(cursor, "isFavorited");
                    ImageLabelResult _result = null;
                    if (cursor.moveToFirst()) {
                        final String _tmpUri;
                        _tmpUri = cursor.getString(_cursorIndexOfUri);
                        final String _tmpLabels;
                        _tmpLabels = cursor.getString(_cursorIndexOfLabels);
                        final List<ScoredText> _tmpLabels_1;
                        // The ScoredText list is rebuilt from the stored JSON with the same
                        // converter that produced it on write.
                        _tmpLabels_1 = labelListConverter.parseLabels(_tmpLabels);
                        final long _tmpTimestamp;
                        _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
                        final String _tmpLocation;
                        // Each nullable column is checked with isNull before reading, so SQL NULL
                        // comes back as Java null. The same pattern repeats for locationName,
                        // albumName and textContent.
                        if (cursor.isNull(_cursorIndexOfLocation)) {
                            _tmpLocation = null;
                        } else {
                            _tmpLocation = cursor.getString(_cursorIndexOfLocation);
                        }
                        final String _tmpLocationName;
                        if (cursor.isNull(_cursorIndexOfLocationName)) {
                            _tmpLocationName = null;
                        } else {
                            _tmpLocationName = cursor.getString(_cursorIndexOfLocationName);
                        }
                        final String _tmpAlbumName;
                        if (cursor.isNull(_cursorIndexOfAlbumName)) {
                            _tmpAlbumName = null;
                        } else {
                            _tmpAlbumName = cursor.getString(_cursorIndexOfAlbumName);
                        }
                        final String _tmpTextContent;
                        if (cursor.isNull(_cursorIndexOfTextContent)) {
                            _tmpTextContent = null;
                        } else {
                            _tmpTextContent = cursor.getString(_cursorIndexOfTextContent);
                        }
                        final boolean _tmpIsFavorited;
                        // Any non-zero value counts as favourited: 1 maps to true and 0 to false.
                        if (cursor.getInt(_cursorIndexOfIsFavorited) != 0) {
                            _tmpIsFavorited = true;
                        } else {
                            _tmpIsFavorited = false;
                        }
                        // The arguments follow the constructor order uri, labels, timestamp,
                        // location, locationName, albumName, textContent, isFavorited. Reordering
                        // either side would put values in the wrong fields.
                        _result = new ImageLabelResult(_tmpUri, _tmpLabels_1, _tmpTimestamp, _tmpLocation, _tmpLocationName, _tmpAlbumName, _tmpTextContent, _tmpIsFavorited);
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
    public Object getAllLabelResults(Continuation continuation) {
        // Rows come back newest first by timestamp, for example 300, 200, 100. Rows with equal
        // timestamps have no defined relative order.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM image_label_results ORDER BY timestamp DESC", 0);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable() {
            @Override
            public List call() {
                Cursor cursor = DBUtil.query(ImageLabelDao_Impl.this.database, statement, false, (CancellationSignal) null);
                try {
                    int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
                    int _cursorIndexOfLabels = CursorUtil.getColumnIndexOrThrow(cursor, "labels");
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(cursor, "location");
                    int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(cursor, "locationName");
                    int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(cursor, "albumName");
                    int _cursorIndexOfTextContent = CursorUtil.getColumnIndexOrThrow(cursor, "textContent");
                    int _cursorIndexOfIsFavorited = CursorUtil.getColumnIndexOrThrow(cursor, "isFavorited");
                    // Pre-sized to the row count; an empty table yields an empty list.
                    final java.util.ArrayList _result = new java.util.ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final ImageLabelResult _item;
                        final String _tmpUri;
                        _tmpUri = cursor.getString(_cursorIndexOfUri);
                        final String _tmpLabels;
                        _tmpLabels = cursor.getString(_cursorIndexOfLabels);
                        final List<ScoredText> _tmpLabels_1;
                        // Each row's JSON is parsed separately, so the work grows with the number
                        // of rows times the number of labels.
                        _tmpLabels_1 = labelListConverter.parseLabels(_tmpLabels);
                        final long _tmpTimestamp;
                        _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
                        final String _tmpLocation;
                        if (cursor.isNull(_cursorIndexOfLocation)) {
                            _tmpLocation = null;
                        } else {
                            _tmpLocation = cursor.getString(_cursorIndexOfLocation);
                        }
                        final String _tmpLocationName;
                        if (cursor.isNull(_cursorIndexOfLocationName)) {
                            _tmpLocationName = null;
                        } else {
                            _tmpLocationName = cursor.getString(_cursorIndexOfLocationName);
                        }
                        final String _tmpAlbumName;
                        if (cursor.isNull(_cursorIndexOfAlbumName)) {
                            _tmpAlbumName = null;
                        } else {
                            _tmpAlbumName = cursor.getString(_cursorIndexOfAlbumName);
                        }
                        final String _tmpTextContent;
                        if (cursor.isNull(_cursorIndexOfTextContent)) {
                            _tmpTextContent = null;
                        } else {
                            _tmpTextContent = cursor.getString(_cursorIndexOfTextContent);
                        }
                        final boolean _tmpIsFavorited;
                        // This uses the same non-zero rule as getLabelResult, so 0 is false and
                        // anything else is true.
                        _tmpIsFavorited = cursor.getInt(_cursorIndexOfIsFavorited) != 0;
                        _item = new ImageLabelResult(_tmpUri,_tmpLabels_1,_tmpTimestamp,_tmpLocation,_tmpLocationName,_tmpAlbumName,_tmpTextContent,_tmpIsFavorited);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor closes before the query is released back to the pool, and both
                    // steps run even if parsing a row throws.
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }
}
