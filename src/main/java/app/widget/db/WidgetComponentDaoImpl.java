/*
 * Saves and loads rows of the `widget_component` table in a Room database. Each row holds one
 * component's size, offset, rotation, background, text and foreground styling, plus its `widgetId`
 * and `parentComponentId`. Writes go through `insertAll`, which opens a suspending write
 * transaction and passes the whole list to the INSERT OR REPLACE adapter; its binder turns each
 * entity into 38 positional arguments. Reads go through `getByWidgetId`, which blocks on a
 * read-only connection and maps each result row back into a `WidgetComponentEntity`. List fields
 * are stored as text: the one `WidgetComponentConverters` instance serializes them when binding
 * and parses them when reading, so each serialize call must stay paired with its matching
 * deserialize call.
 */
package app.widget.db;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import converter.WidgetComponentConverters;

import app.widget5.WidgetComponentEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;



/**
 * All fields are final and set once in the constructor. Each public call runs its SQL on a
 * connection that DBUtil obtains from `database` for that call, so no connection or statement
 * lives between calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WidgetComponentDaoImpl implements LayoutDao {

  // Passed to DBUtil on every read and write. The DAO never holds a connection of its own.
  private final RoomDatabase database;

  // One converter instance shared by the insert binder and by `queryByWidgetId`. Any change to a
  // serialize method needs the matching change in its deserialize method, or stored rows stop
  // reading back correctly.
  private final WidgetComponentConverters converters;

  // Writes with INSERT OR REPLACE. When a new row conflicts with an existing key or unique value,
  // SQLite deletes the old row and inserts the new one. A re-saved entity therefore overwrites
  // every column instead of failing.
  private final EntityInsertAdapter insertOrReplaceAdapter;

  private final EntityInsertAdapter insertOrIgnoreAdapter;

  // Builds the insert adapters as anonymous classes with fixed SQL text. Their bind code reads the
  // entity getters and the `converters` field each time a row is bound, not when the adapter is
  // created.
  public WidgetComponentDaoImpl(final RoomDatabase database) {
    converters = new WidgetComponentConverters();
    this.database = database;
    insertOrReplaceAdapter = new EntityInsertAdapter() {
      @Override
      protected String createQuery() {
        // Columns are listed in the same order as bind positions 1 to 38 in `bindComponent`.
        // Adding or moving a column means changing both places, or values land in the wrong
        // column. `nullif(?, 0)` turns a bound id of 0 into NULL, so an entity with id 0 is
        // inserted without an explicit key value; any other id is written as given.
        return "INSERT OR REPLACE INTO `widget_component` (`id`,`pattern`,`width`,`height`,`offsetX`,`offsetY`,`rotateZ`,`gravity`,`backgroundColor`,`backgroundGradients`,`backgroundGradientsPosition`,`backgroundGradientType`,`backgroundGradientAngle`,`backgroundCornerRadius`,`backgroundStrokeWidth`,`backgroundStrokeColor`,`backgroundImage`,`backgroundImageList`,`text`,`textList`,`textFormat`,`textSize`,`textColor`,`font`,`align`,`foregroundColor`,`onForegroundColor`,`tintColor`,`foregroundGradients`,`foregroundGradientType`,`foregroundGradientAngle`,`foregroundStrokeCap`,`foregroundStrokeWidth`,`foregroundStrokeColor`,`foregroundSpace`,`foregroundLine`,`widgetId`,`parentComponentId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one entity by position. Every position from 1 to 38 gets either a value or NULL on
      // each call, so nothing depends on what an earlier bind left in the statement.
      protected void bindComponent(SQLiteStatement statement, WidgetComponentEntity entity) {
        // id has no null branch and is always bound as a number; a 0 here becomes NULL through the
        // `nullif` in the query.
        statement.bindLong(1, entity.getId());
        // Text fields are bound as they are. An empty string stays an empty string and is stored
        // differently from NULL, which is only used when the getter returns null.
        if (entity.getPattern() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPattern());
        }
        // Boxed integer fields all follow one pattern: null binds SQL NULL, and any other value is
        // widened to long, so a width of 120 binds 120L.
        if (entity.getWidth() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getHeight());
        }
        if (entity.getOffsetX() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getOffsetX());
        }
        if (entity.getOffsetY() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getOffsetY());
        }
        // Float fields such as `rotateZ` are widened to double for `bindDouble`. Reading narrows
        // them back to float, and since float to double to float is exact, the stored value
        // round-trips unchanged.
        if (entity.getRotateZ() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, entity.getRotateZ());
        }
        if (entity.getGravity() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getGravity());
        }
        if (entity.getBackgroundColor() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getBackgroundColor());
        }
        // The converter turns the list into one text value. A null result stores NULL; any other
        // string is stored verbatim, so the column format is whatever `serializeStrings` emits.
        final String _tmp = converters.serializeStrings(entity.getBackgroundGradients());
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, _tmp);
        }
        // Gradient positions use `serializePositions`, not the string-list converter. The read
        // path must use `deserializePositions` on this column to match.
        final String _tmp_1 = converters.serializePositions(entity.getBackgroundGradientsPosition());
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, _tmp_1);
        }
        if (entity.getBackgroundGradientType() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getBackgroundGradientType());
        }
        if (entity.getBackgroundGradientAngle() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getBackgroundGradientAngle());
        }
        if (entity.getBackgroundCornerRadius() == null) {
          statement.bindNull(14);
        } else {
          statement.bindDouble(14, entity.getBackgroundCornerRadius());
        }
        if (entity.getBackgroundStrokeWidth() == null) {
          statement.bindNull(15);
        } else {
          statement.bindDouble(15, entity.getBackgroundStrokeWidth());
        }
        if (entity.getBackgroundStrokeColor() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getBackgroundStrokeColor());
        }
        if (entity.getBackgroundImage() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getBackgroundImage());
        }
        // The image list goes through the same string-list converter as the gradient colors, so it
        // shares that text format.
        final String _tmp_2 = converters.serializeStrings(entity.getBackgroundImageList());
        if (_tmp_2 == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, _tmp_2);
        }
        if (entity.getText() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getText());
        }
        // Text variants are serialized like the other string lists; a null from the converter
        // leaves column 20 NULL.
        final String _tmp_3 = converters.serializeStrings(entity.getTextList());
        if (_tmp_3 == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, _tmp_3);
        }
        if (entity.getTextFormat() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getTextFormat());
        }
        if (entity.getTextSize() == null) {
          statement.bindNull(22);
        } else {
          statement.bindDouble(22, entity.getTextSize());
        }
        if (entity.getTextColor() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getTextColor());
        }
        if (entity.getFont() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getFont());
        }
        // Alignment is stored as an integer code and read back with an int cast.
        if (entity.getAlign() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, entity.getAlign());
        }
        if (entity.getForegroundColor() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getForegroundColor());
        }
        if (entity.getOnForegroundColor() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getOnForegroundColor());
        }
        if (entity.getTintColor() == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, entity.getTintColor());
        }
        // Foreground gradients use `serializeStrings`, the same as the background gradients at
        // position 10.
        final String _tmp_4 = converters.serializeStrings(entity.getForegroundGradients());
        if (_tmp_4 == null) {
          statement.bindNull(29);
        } else {
          statement.bindText(29, _tmp_4);
        }
        if (entity.getForegroundGradientType() == null) {
          statement.bindNull(30);
        } else {
          statement.bindText(30, entity.getForegroundGradientType());
        }
        if (entity.getForegroundGradientAngle() == null) {
          statement.bindNull(31);
        } else {
          statement.bindDouble(31, entity.getForegroundGradientAngle());
        }
        if (entity.getForegroundStrokeCap() == null) {
          statement.bindNull(32);
        } else {
          statement.bindText(32, entity.getForegroundStrokeCap());
        }
        if (entity.getForegroundStrokeWidth() == null) {
          statement.bindNull(33);
        } else {
          statement.bindDouble(33, entity.getForegroundStrokeWidth());
        }
        if (entity.getForegroundStrokeColor() == null) {
          statement.bindNull(34);
        } else {
          statement.bindText(34, entity.getForegroundStrokeColor());
        }
        // Spacing is a real column; it is bound as double here and narrowed to float on read.
        if (entity.getForegroundSpace() == null) {
          statement.bindNull(35);
        } else {
          statement.bindDouble(35, entity.getForegroundSpace());
        }
        if (entity.getForegroundLine() == null) {
          statement.bindNull(36);
        } else {
          statement.bindLong(36, entity.getForegroundLine());
        }
        // `widgetId` is the column `queryByWidgetId` filters on. A component saved with a null
        // `widgetId` never matches that query, because `NULL = ?` is never true in SQL.
        if (entity.getWidgetId() == null) {
          statement.bindNull(37);
        } else {
          statement.bindLong(37, entity.getWidgetId());
        }
        // This column orders the query results. In ascending order, a NULL here sorts ahead of
        // every number.
        if (entity.getParentComponentId() == null) {
          statement.bindNull(38);
        } else {
          statement.bindLong(38, entity.getParentComponentId());
        }
      }

      @Override
      protected void bind(SQLiteStatement statement, Object object) {
        // The cast expects every element of the list given to the adapter to be a
        // `WidgetComponentEntity`. Any other type throws ClassCastException before anything is
        // bound for that element.
        bindComponent(statement, (WidgetComponentEntity) object);
      }
    };
    insertOrIgnoreAdapter = new EntityInsertAdapter() {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `widget_component` (`id`,`pattern`,`width`,`height`,`offsetX`,`offsetY`,`rotateZ`,`gravity`,`backgroundColor`,`backgroundGradients`,`backgroundGradientsPosition`,`backgroundGradientType`,`backgroundGradientAngle`,`backgroundCornerRadius`,`backgroundStrokeWidth`,`backgroundStrokeColor`,`backgroundImage`,`backgroundImageList`,`text`,`textList`,`textFormat`,`textSize`,`textColor`,`font`,`align`,`foregroundColor`,`onForegroundColor`,`tintColor`,`foregroundGradients`,`foregroundGradientType`,`foregroundGradientAngle`,`foregroundStrokeCap`,`foregroundStrokeWidth`,`foregroundStrokeColor`,`foregroundSpace`,`foregroundLine`,`widgetId`,`parentComponentId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      protected void bindComponent(SQLiteStatement statement, WidgetComponentEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getPattern() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPattern());
        }
        if (entity.getWidth() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getHeight());
        }
        if (entity.getOffsetX() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getOffsetX());
        }
        if (entity.getOffsetY() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getOffsetY());
        }
        if (entity.getRotateZ() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, entity.getRotateZ());
        }
        if (entity.getGravity() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getGravity());
        }
        if (entity.getBackgroundColor() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getBackgroundColor());
        }
        final String _tmp = converters.serializeStrings(entity.getBackgroundGradients());
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, _tmp);
        }
        final String _tmp_1 = converters.serializePositions(entity.getBackgroundGradientsPosition());
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, _tmp_1);
        }
        if (entity.getBackgroundGradientType() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getBackgroundGradientType());
        }
        if (entity.getBackgroundGradientAngle() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getBackgroundGradientAngle());
        }
        if (entity.getBackgroundCornerRadius() == null) {
          statement.bindNull(14);
        } else {
          statement.bindDouble(14, entity.getBackgroundCornerRadius());
        }
        if (entity.getBackgroundStrokeWidth() == null) {
          statement.bindNull(15);
        } else {
          statement.bindDouble(15, entity.getBackgroundStrokeWidth());
        }
        if (entity.getBackgroundStrokeColor() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getBackgroundStrokeColor());
        }
        if (entity.getBackgroundImage() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getBackgroundImage());
        }
        final String _tmp_2 = converters.serializeStrings(entity.getBackgroundImageList());
        if (_tmp_2 == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, _tmp_2);
        }
        if (entity.getText() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getText());
        }
        final String _tmp_3 = converters.serializeStrings(entity.getTextList());
        if (_tmp_3 == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, _tmp_3);
        }
        if (entity.getTextFormat() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getTextFormat());
        }
        if (entity.getTextSize() == null) {
          statement.bindNull(22);
        } else {
          statement.bindDouble(22, entity.getTextSize());
        }
        if (entity.getTextColor() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getTextColor());
        }
        if (entity.getFont() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getFont());
        }
        if (entity.getAlign() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, entity.getAlign());
        }
        if (entity.getForegroundColor() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getForegroundColor());
        }
        if (entity.getOnForegroundColor() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getOnForegroundColor());
        }
        if (entity.getTintColor() == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, entity.getTintColor());
        }
        final String _tmp_4 = converters.serializeStrings(entity.getForegroundGradients());
        if (_tmp_4 == null) {
          statement.bindNull(29);
        } else {
          statement.bindText(29, _tmp_4);
        }
        if (entity.getForegroundGradientType() == null) {
          statement.bindNull(30);
        } else {
          statement.bindText(30, entity.getForegroundGradientType());
        }
        if (entity.getForegroundGradientAngle() == null) {
          statement.bindNull(31);
        } else {
          statement.bindDouble(31, entity.getForegroundGradientAngle());
        }
        if (entity.getForegroundStrokeCap() == null) {
          statement.bindNull(32);
        } else {
          statement.bindText(32, entity.getForegroundStrokeCap());
        }
        if (entity.getForegroundStrokeWidth() == null) {
          statement.bindNull(33);
        } else {
          statement.bindDouble(33, entity.getForegroundStrokeWidth());
        }
        if (entity.getForegroundStrokeColor() == null) {
          statement.bindNull(34);
        } else {
          statement.bindText(34, entity.getForegroundStrokeColor());
        }
        if (entity.getForegroundSpace() == null) {
          statement.bindNull(35);
        } else {
          statement.bindDouble(35, entity.getForegroundSpace());
        }
        if (entity.getForegroundLine() == null) {
          statement.bindNull(36);
        } else {
          statement.bindLong(36, entity.getForegroundLine());
        }
        if (entity.getWidgetId() == null) {
          statement.bindNull(37);
        } else {
          statement.bindLong(37, entity.getWidgetId());
        }
        if (entity.getParentComponentId() == null) {
          statement.bindNull(38);
        } else {
          statement.bindLong(38, entity.getParentComponentId());
        }
      }

      @Override
      protected void bind(SQLiteStatement statement, Object object) {
        bindComponent(statement, (WidgetComponentEntity) object);
      }
    };
  }

  // Returns the shared immutable empty list from Collections. Adding to it throws
  // UnsupportedOperationException, so a caller that needs to add must copy it first.
  public static List getEmptyList() {
    return Collections.emptyList();
  }

  // Runs on the connection supplied by `getByWidgetId`. It prepares the SELECT, binds the widget
  // id and turns every row into an entity, in result order. It returns an empty list when no row
  // matches.
  private List queryByWidgetId(int id, SQLiteConnection _connection) {
    // Ascending order puts rows with a NULL `parentComponentId` first, then the rest by parent id:
    // parents 5, NULL, 2 come back as NULL, 2, 5. Rows with the same parent have no fixed order
    // among themselves.
    final String _sql = "SELECT * FROM widget_component WHERE widgetId = ? ORDER BY parentComponentId ASC";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      // Bind indexes start at 1; this is the only placeholder. The int id is widened to long.
      _stmt.bindLong(_argIndex, id);
      // Column positions are looked up by name once, before stepping, so the mapping does not
      // depend on the column order of the table. A missing column throws here, before any row is
      // read.
      final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _cursorIndexOfPattern = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pattern");
      final int _cursorIndexOfWidth = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "width");
      final int _cursorIndexOfHeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "height");
      final int _cursorIndexOfOffsetX = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "offsetX");
      final int _cursorIndexOfOffsetY = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "offsetY");
      final int _cursorIndexOfRotateZ = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rotateZ");
      final int _cursorIndexOfGravity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gravity");
      final int _cursorIndexOfBackgroundColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "backgroundColor");
      final int _cursorIndexOfBackgroundGradients = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "backgroundGradients");
      final int _cursorIndexOfBackgroundGradientsPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "backgroundGradientsPosition");
      final int _cursorIndexOfBackgroundGradientType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "backgroundGradientType");
      final int _cursorIndexOfBackgroundGradientAngle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "backgroundGradientAngle");
      final int _cursorIndexOfBackgroundCornerRadius = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "backgroundCornerRadius");
      final int _cursorIndexOfBackgroundStrokeWidth = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "backgroundStrokeWidth");
      final int _cursorIndexOfBackgroundStrokeColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "backgroundStrokeColor");
      final int _cursorIndexOfBackgroundImage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "backgroundImage");
      final int _cursorIndexOfBackgroundImageList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "backgroundImageList");
      final int _cursorIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
      final int _cursorIndexOfTextList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "textList");
      final int _cursorIndexOfTextFormat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "textFormat");
      final int _cursorIndexOfTextSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "textSize");
      final int _cursorIndexOfTextColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "textColor");
      final int _cursorIndexOfFont = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "font");
      final int _cursorIndexOfAlign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "align");
      final int _cursorIndexOfForegroundColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foregroundColor");
      final int _cursorIndexOfOnForegroundColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "onForegroundColor");
      final int _cursorIndexOfTintColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tintColor");
      final int _cursorIndexOfForegroundGradients = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foregroundGradients");
      final int _cursorIndexOfForegroundGradientType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foregroundGradientType");
      final int _cursorIndexOfForegroundGradientAngle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foregroundGradientAngle");
      final int _cursorIndexOfForegroundStrokeCap = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foregroundStrokeCap");
      final int _cursorIndexOfForegroundStrokeWidth = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foregroundStrokeWidth");
      final int _cursorIndexOfForegroundStrokeColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foregroundStrokeColor");
      final int _cursorIndexOfForegroundSpace = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foregroundSpace");
      final int _cursorIndexOfForegroundLine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foregroundLine");
      final int _cursorIndexOfWidgetId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "widgetId");
      final int _cursorIndexOfParentComponentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parentComponentId");
      // Rows are added in the order the statement returns them, so the list keeps the ORDER BY
      // order.
      final List _result = new ArrayList<>();
      // `step` returns true while another row is available and false once the result set is
      // exhausted, which ends the loop.
      while (_stmt.step()) {
        final WidgetComponentEntity _item;
        final int _tmpId;
        // Read as long and narrowed to int with no null check; the cast keeps only the low 32 bits
        // of the stored value.
        _tmpId = (int) (_stmt.getLong(_cursorIndexOfId));
        final String _tmpPattern;
        // Each nullable column is tested with `isNull` first, so an SQL NULL becomes a Java null
        // rather than 0, 0.0 or a default.
        if (_stmt.isNull(_cursorIndexOfPattern)) {
          _tmpPattern = null;
        } else {
          _tmpPattern = _stmt.getText(_cursorIndexOfPattern);
        }
        final Integer _tmpWidth;
        if (_stmt.isNull(_cursorIndexOfWidth)) {
          _tmpWidth = null;
        } else {
          // A stored width of 300 comes back as long 300, is narrowed to int and boxed into an
          // Integer because the field is nullable.
          _tmpWidth = (int) (_stmt.getLong(_cursorIndexOfWidth));
        }
        final Integer _tmpHeight;
        if (_stmt.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null;
        } else {
          _tmpHeight = (int) (_stmt.getLong(_cursorIndexOfHeight));
        }
        final Integer _tmpOffsetX;
        if (_stmt.isNull(_cursorIndexOfOffsetX)) {
          _tmpOffsetX = null;
        } else {
          _tmpOffsetX = (int) (_stmt.getLong(_cursorIndexOfOffsetX));
        }
        final Integer _tmpOffsetY;
        if (_stmt.isNull(_cursorIndexOfOffsetY)) {
          _tmpOffsetY = null;
        } else {
          _tmpOffsetY = (int) (_stmt.getLong(_cursorIndexOfOffsetY));
        }
        final Float _tmpRotateZ;
        if (_stmt.isNull(_cursorIndexOfRotateZ)) {
          _tmpRotateZ = null;
        } else {
          // Real columns are read as double and narrowed back to float, the reverse of the
          // widening done when binding.
          _tmpRotateZ = (float) (_stmt.getDouble(_cursorIndexOfRotateZ));
        }
        final Integer _tmpGravity;
        if (_stmt.isNull(_cursorIndexOfGravity)) {
          _tmpGravity = null;
        } else {
          _tmpGravity = (int) (_stmt.getLong(_cursorIndexOfGravity));
        }
        final String _tmpBackgroundColor;
        if (_stmt.isNull(_cursorIndexOfBackgroundColor)) {
          _tmpBackgroundColor = null;
        } else {
          _tmpBackgroundColor = _stmt.getText(_cursorIndexOfBackgroundColor);
        }
        final List _tmpBackgroundGradients;
        // The raw text is read first, with NULL passed on as null, and only then handed to the
        // converter. What an absent list turns into is decided by `deserializeStrings`.
        final String _tmp;
        if (_stmt.isNull(_cursorIndexOfBackgroundGradients)) {
          _tmp = null;
        } else {
          _tmp = _stmt.getText(_cursorIndexOfBackgroundGradients);
        }
        _tmpBackgroundGradients = converters.deserializeStrings(_tmp);
        final List _tmpBackgroundGradientsPosition;
        final String _tmp_1;
        if (_stmt.isNull(_cursorIndexOfBackgroundGradientsPosition)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _stmt.getText(_cursorIndexOfBackgroundGradientsPosition);
        }
        // Uses the positions converter, the counterpart of `serializePositions` in the binder.
        _tmpBackgroundGradientsPosition = converters.deserializePositions(_tmp_1);
        final String _tmpBackgroundGradientType;
        if (_stmt.isNull(_cursorIndexOfBackgroundGradientType)) {
          _tmpBackgroundGradientType = null;
        } else {
          _tmpBackgroundGradientType = _stmt.getText(_cursorIndexOfBackgroundGradientType);
        }
        final Float _tmpBackgroundGradientAngle;
        if (_stmt.isNull(_cursorIndexOfBackgroundGradientAngle)) {
          _tmpBackgroundGradientAngle = null;
        } else {
          _tmpBackgroundGradientAngle = (float) (_stmt.getDouble(_cursorIndexOfBackgroundGradientAngle));
        }
        final Float _tmpBackgroundCornerRadius;
        if (_stmt.isNull(_cursorIndexOfBackgroundCornerRadius)) {
          _tmpBackgroundCornerRadius = null;
        } else {
          _tmpBackgroundCornerRadius = (float) (_stmt.getDouble(_cursorIndexOfBackgroundCornerRadius));
        }
        final Float _tmpBackgroundStrokeWidth;
        if (_stmt.isNull(_cursorIndexOfBackgroundStrokeWidth)) {
          _tmpBackgroundStrokeWidth = null;
        } else {
          _tmpBackgroundStrokeWidth = (float) (_stmt.getDouble(_cursorIndexOfBackgroundStrokeWidth));
        }
        final String _tmpBackgroundStrokeColor;
        if (_stmt.isNull(_cursorIndexOfBackgroundStrokeColor)) {
          _tmpBackgroundStrokeColor = null;
        } else {
          _tmpBackgroundStrokeColor = _stmt.getText(_cursorIndexOfBackgroundStrokeColor);
        }
        final String _tmpBackgroundImage;
        if (_stmt.isNull(_cursorIndexOfBackgroundImage)) {
          _tmpBackgroundImage = null;
        } else {
          _tmpBackgroundImage = _stmt.getText(_cursorIndexOfBackgroundImage);
        }
        final List _tmpBackgroundImageList;
        final String _tmp_2;
        if (_stmt.isNull(_cursorIndexOfBackgroundImageList)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _stmt.getText(_cursorIndexOfBackgroundImageList);
        }
        // The image list is parsed with the same string-list converter that wrote it.
        _tmpBackgroundImageList = converters.deserializeStrings(_tmp_2);
        final String _tmpText;
        if (_stmt.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _stmt.getText(_cursorIndexOfText);
        }
        final List _tmpTextList;
        final String _tmp_3;
        if (_stmt.isNull(_cursorIndexOfTextList)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _stmt.getText(_cursorIndexOfTextList);
        }
        // The text list is parsed the same way; a NULL column reaches the converter as null.
        _tmpTextList = converters.deserializeStrings(_tmp_3);
        final String _tmpTextFormat;
        if (_stmt.isNull(_cursorIndexOfTextFormat)) {
          _tmpTextFormat = null;
        } else {
          _tmpTextFormat = _stmt.getText(_cursorIndexOfTextFormat);
        }
        final Float _tmpTextSize;
        if (_stmt.isNull(_cursorIndexOfTextSize)) {
          _tmpTextSize = null;
        } else {
          _tmpTextSize = (float) (_stmt.getDouble(_cursorIndexOfTextSize));
        }
        final String _tmpTextColor;
        if (_stmt.isNull(_cursorIndexOfTextColor)) {
          _tmpTextColor = null;
        } else {
          _tmpTextColor = _stmt.getText(_cursorIndexOfTextColor);
        }
        final String _tmpFont;
        if (_stmt.isNull(_cursorIndexOfFont)) {
          _tmpFont = null;
        } else {
          _tmpFont = _stmt.getText(_cursorIndexOfFont);
        }
        final Integer _tmpAlign;
        if (_stmt.isNull(_cursorIndexOfAlign)) {
          _tmpAlign = null;
        } else {
          _tmpAlign = (int) (_stmt.getLong(_cursorIndexOfAlign));
        }
        final String _tmpForegroundColor;
        if (_stmt.isNull(_cursorIndexOfForegroundColor)) {
          _tmpForegroundColor = null;
        } else {
          _tmpForegroundColor = _stmt.getText(_cursorIndexOfForegroundColor);
        }
        final String _tmpOnForegroundColor;
        if (_stmt.isNull(_cursorIndexOfOnForegroundColor)) {
          _tmpOnForegroundColor = null;
        } else {
          _tmpOnForegroundColor = _stmt.getText(_cursorIndexOfOnForegroundColor);
        }
        final String _tmpTintColor;
        if (_stmt.isNull(_cursorIndexOfTintColor)) {
          _tmpTintColor = null;
        } else {
          _tmpTintColor = _stmt.getText(_cursorIndexOfTintColor);
        }
        final List _tmpForegroundGradients;
        final String _tmp_4;
        if (_stmt.isNull(_cursorIndexOfForegroundGradients)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _stmt.getText(_cursorIndexOfForegroundGradients);
        }
        // The foreground gradients are parsed with the string-list converter, matching the binder
        // at position 29.
        _tmpForegroundGradients = converters.deserializeStrings(_tmp_4);
        final String _tmpForegroundGradientType;
        if (_stmt.isNull(_cursorIndexOfForegroundGradientType)) {
          _tmpForegroundGradientType = null;
        } else {
          _tmpForegroundGradientType = _stmt.getText(_cursorIndexOfForegroundGradientType);
        }
        final Float _tmpForegroundGradientAngle;
        if (_stmt.isNull(_cursorIndexOfForegroundGradientAngle)) {
          _tmpForegroundGradientAngle = null;
        } else {
          _tmpForegroundGradientAngle = (float) (_stmt.getDouble(_cursorIndexOfForegroundGradientAngle));
        }
        final String _tmpForegroundStrokeCap;
        if (_stmt.isNull(_cursorIndexOfForegroundStrokeCap)) {
          _tmpForegroundStrokeCap = null;
        } else {
          _tmpForegroundStrokeCap = _stmt.getText(_cursorIndexOfForegroundStrokeCap);
        }
        final Float _tmpForegroundStrokeWidth;
        if (_stmt.isNull(_cursorIndexOfForegroundStrokeWidth)) {
          _tmpForegroundStrokeWidth = null;
        } else {
          _tmpForegroundStrokeWidth = (float) (_stmt.getDouble(_cursorIndexOfForegroundStrokeWidth));
        }
        final String _tmpForegroundStrokeColor;
        if (_stmt.isNull(_cursorIndexOfForegroundStrokeColor)) {
          _tmpForegroundStrokeColor = null;
        } else {
          _tmpForegroundStrokeColor = _stmt.getText(_cursorIndexOfForegroundStrokeColor);
        }
        final Float _tmpForegroundSpace;
        if (_stmt.isNull(_cursorIndexOfForegroundSpace)) {
          _tmpForegroundSpace = null;
        } else {
          _tmpForegroundSpace = (float) (_stmt.getDouble(_cursorIndexOfForegroundSpace));
        }
        final Integer _tmpForegroundLine;
        if (_stmt.isNull(_cursorIndexOfForegroundLine)) {
          _tmpForegroundLine = null;
        } else {
          _tmpForegroundLine = (int) (_stmt.getLong(_cursorIndexOfForegroundLine));
        }
        final Integer _tmpWidgetId;
        if (_stmt.isNull(_cursorIndexOfWidgetId)) {
          _tmpWidgetId = null;
        } else {
          // `widgetId` comes back boxed; for rows returned by this query it equals the bound id,
          // since the WHERE clause excludes NULL.
          _tmpWidgetId = (int) (_stmt.getLong(_cursorIndexOfWidgetId));
        }
        final Integer _tmpParentComponentId;
        if (_stmt.isNull(_cursorIndexOfParentComponentId)) {
          _tmpParentComponentId = null;
        } else {
          // The parent id is read last, and its value set the row's place in the ORDER BY.
          _tmpParentComponentId = (int) (_stmt.getLong(_cursorIndexOfParentComponentId));
        }
        // Constructor arguments follow the same 38-column order as the insert. Two same-typed
        // values in swapped slots would still compile but would silently swap those fields.
        _item = new WidgetComponentEntity(_tmpId,_tmpPattern,_tmpWidth,_tmpHeight,_tmpOffsetX,_tmpOffsetY,_tmpRotateZ,_tmpGravity,_tmpBackgroundColor,_tmpBackgroundGradients,_tmpBackgroundGradientsPosition,_tmpBackgroundGradientType,_tmpBackgroundGradientAngle,_tmpBackgroundCornerRadius,_tmpBackgroundStrokeWidth,_tmpBackgroundStrokeColor,_tmpBackgroundImage,_tmpBackgroundImageList,_tmpText,_tmpTextList,_tmpTextFormat,_tmpTextSize,_tmpTextColor,_tmpFont,_tmpAlign,_tmpForegroundColor,_tmpOnForegroundColor,_tmpTintColor,_tmpForegroundGradients,_tmpForegroundGradientType,_tmpForegroundGradientAngle,_tmpForegroundStrokeCap,_tmpForegroundStrokeWidth,_tmpForegroundStrokeColor,_tmpForegroundSpace,_tmpForegroundLine,_tmpWidgetId,_tmpParentComponentId);
        _result.add(_item);
      }
      // With no matching rows the loop never runs and an empty ArrayList is returned.
      return _result;
    } finally {
      // Closing in finally frees the prepared statement even when a column lookup, a cast or a
      // converter throws.
      _stmt.close();
    }
  }

  // Inserts the entities in list order through the replace adapter and returns the row id SQLite
  // reports for each one, in the same order. The binder only reads the entities, so callers that
  // need a generated id must take it from this list, not from the entity.
  private List insertComponentList(List list,
      SQLiteConnection _connection) {
    return insertOrReplaceAdapter.insertAndReturnIdsList(_connection, list);
  }

  @Override
  public List getByWidgetId(int id) {
    // The cast is unchecked because `queryByWidgetId` returns a raw List.
    final List _result = (List)DBUtil.performBlocking(database, true, false, (_connection) -> {
              return WidgetComponentDaoImpl.this.queryByWidgetId(id, _connection);
    });
    return _result;
  }

  @Override
  public Object insertAll(final List list, kotlin.coroutines.Continuation p1) {
    return DBUtil.performSuspending(database, false, true, (_connection) -> {
          // Every row in the list is written on this one connection, inside the same transaction.
          return WidgetComponentDaoImpl.this.insertComponentList(list, _connection);
    }, p1);
  }
}
