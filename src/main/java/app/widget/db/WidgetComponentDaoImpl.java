package app.widget.db;

import androidx.room.G_2;
import androidx.room.i_2;

import converter.WidgetComponentConverters;

import app.widget5.WidgetComponentEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import x3.j_2;

import app.sqlite.b_2;
import app.sqlite.d_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WidgetComponentDaoImpl implements LayoutDao {

  private final G_2 database;

  // Turns list-valued fields into one string each for binding, and back when reading. Every
  // serialize call here has a matching deserialize call in queryByWidgetId.
  private final WidgetComponentConverters converters;

  // Binds all 38 columns and settles key conflicts with REPLACE. This is the adapter insertAll
  // writes through.
  private final i_2 insertOrReplaceAdapter;

  // Same statement and binding as insertOrReplaceAdapter, but with OR IGNORE: if a row with the
  // same key already exists, it is kept and the incoming one is dropped.
  private final i_2 insertOrIgnoreAdapter;

  public WidgetComponentDaoImpl(final G_2 database) {
    converters = new WidgetComponentConverters();
    this.database = database;
    insertOrReplaceAdapter = new i_2() {
      @Override
      protected String b() {
        // nullif turns an id of 0 into NULL, so 0 means "no id yet" instead of a real row 0. There
        // are 38 placeholders, one for each listed column, in the same order as the bind indexes
        // below.
        return "INSERT OR REPLACE INTO `widget_component` (`id`,`pattern`,`width`,`height`,`offsetX`,`offsetY`,`rotateZ`,`gravity`,`backgroundColor`,`backgroundGradients`,`backgroundGradientsPosition`,`backgroundGradientType`,`backgroundGradientAngle`,`backgroundCornerRadius`,`backgroundStrokeWidth`,`backgroundStrokeColor`,`backgroundImage`,`backgroundImageList`,`text`,`textList`,`textFormat`,`textSize`,`textColor`,`font`,`align`,`foregroundColor`,`onForegroundColor`,`tintColor`,`foregroundGradients`,`foregroundGradientType`,`foregroundGradientAngle`,`foregroundStrokeCap`,`foregroundStrokeWidth`,`foregroundStrokeColor`,`foregroundSpace`,`foregroundLine`,`widgetId`,`parentComponentId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Indexes are 1-based and follow the column list in the SQL: id is 1 and parentComponentId
      // is 38. A new column has to be added to the SQL, this method, the copy in
      // insertOrIgnoreAdapter and the reader in queryByWidgetId together, or the values shift into
      // the wrong columns.
      protected void bindComponent(d_2 statement, WidgetComponentEntity entity) {
        // id has no null branch. A value of 0 is turned into NULL by the SQL, not here.
        statement.p(1, entity.getId());
        // Every other field follows this pattern: null takes the r branch at its own index, and
        // anything else is bound by value at that same index.
        if (entity.getPattern() == null) {
          statement.r(2);
        } else {
          statement.P(2, entity.getPattern());
        }
        if (entity.getWidth() == null) {
          statement.r(3);
        } else {
          statement.p(3, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.r(4);
        } else {
          statement.p(4, entity.getHeight());
        }
        if (entity.getOffsetX() == null) {
          statement.r(5);
        } else {
          statement.p(5, entity.getOffsetX());
        }
        if (entity.getOffsetY() == null) {
          statement.r(6);
        } else {
          statement.p(6, entity.getOffsetY());
        }
        if (entity.getRotateZ() == null) {
          statement.r(7);
        } else {
          statement.g(7, entity.getRotateZ());
        }
        if (entity.getGravity() == null) {
          statement.r(8);
        } else {
          statement.p(8, entity.getGravity());
        }
        if (entity.getBackgroundColor() == null) {
          statement.r(9);
        } else {
          statement.P(9, entity.getBackgroundColor());
        }
        // List fields are flattened by the converter first. Only the resulting string is checked,
        // so the converter's output decides which branch runs.
        final String _tmp = converters.serializeStrings(entity.getBackgroundGradients());
        if (_tmp == null) {
          statement.r(10);
        } else {
          statement.P(10, _tmp);
        }
        // Positions have their own converter, paired with deserializePositions when reading column
        // 11.
        final String _tmp_1 = converters.serializePositions(entity.getBackgroundGradientsPosition());
        if (_tmp_1 == null) {
          statement.r(11);
        } else {
          statement.P(11, _tmp_1);
        }
        if (entity.getBackgroundGradientType() == null) {
          statement.r(12);
        } else {
          statement.P(12, entity.getBackgroundGradientType());
        }
        if (entity.getBackgroundGradientAngle() == null) {
          statement.r(13);
        } else {
          statement.g(13, entity.getBackgroundGradientAngle());
        }
        if (entity.getBackgroundCornerRadius() == null) {
          statement.r(14);
        } else {
          statement.g(14, entity.getBackgroundCornerRadius());
        }
        if (entity.getBackgroundStrokeWidth() == null) {
          statement.r(15);
        } else {
          statement.g(15, entity.getBackgroundStrokeWidth());
        }
        if (entity.getBackgroundStrokeColor() == null) {
          statement.r(16);
        } else {
          statement.P(16, entity.getBackgroundStrokeColor());
        }
        if (entity.getBackgroundImage() == null) {
          statement.r(17);
        } else {
          statement.P(17, entity.getBackgroundImage());
        }
        final String _tmp_2 = converters.serializeStrings(entity.getBackgroundImageList());
        if (_tmp_2 == null) {
          statement.r(18);
        } else {
          statement.P(18, _tmp_2);
        }
        if (entity.getText() == null) {
          statement.r(19);
        } else {
          statement.P(19, entity.getText());
        }
        final String _tmp_3 = converters.serializeStrings(entity.getTextList());
        if (_tmp_3 == null) {
          statement.r(20);
        } else {
          statement.P(20, _tmp_3);
        }
        if (entity.getTextFormat() == null) {
          statement.r(21);
        } else {
          statement.P(21, entity.getTextFormat());
        }
        if (entity.getTextSize() == null) {
          statement.r(22);
        } else {
          statement.g(22, entity.getTextSize());
        }
        if (entity.getTextColor() == null) {
          statement.r(23);
        } else {
          statement.P(23, entity.getTextColor());
        }
        if (entity.getFont() == null) {
          statement.r(24);
        } else {
          statement.P(24, entity.getFont());
        }
        if (entity.getAlign() == null) {
          statement.r(25);
        } else {
          statement.p(25, entity.getAlign());
        }
        if (entity.getForegroundColor() == null) {
          statement.r(26);
        } else {
          statement.P(26, entity.getForegroundColor());
        }
        if (entity.getOnForegroundColor() == null) {
          statement.r(27);
        } else {
          statement.P(27, entity.getOnForegroundColor());
        }
        if (entity.getTintColor() == null) {
          statement.r(28);
        } else {
          statement.P(28, entity.getTintColor());
        }
        final String _tmp_4 = converters.serializeStrings(entity.getForegroundGradients());
        if (_tmp_4 == null) {
          statement.r(29);
        } else {
          statement.P(29, _tmp_4);
        }
        if (entity.getForegroundGradientType() == null) {
          statement.r(30);
        } else {
          statement.P(30, entity.getForegroundGradientType());
        }
        if (entity.getForegroundGradientAngle() == null) {
          statement.r(31);
        } else {
          statement.g(31, entity.getForegroundGradientAngle());
        }
        if (entity.getForegroundStrokeCap() == null) {
          statement.r(32);
        } else {
          statement.P(32, entity.getForegroundStrokeCap());
        }
        if (entity.getForegroundStrokeWidth() == null) {
          statement.r(33);
        } else {
          statement.g(33, entity.getForegroundStrokeWidth());
        }
        if (entity.getForegroundStrokeColor() == null) {
          statement.r(34);
        } else {
          statement.P(34, entity.getForegroundStrokeColor());
        }
        if (entity.getForegroundSpace() == null) {
          statement.r(35);
        } else {
          statement.g(35, entity.getForegroundSpace());
        }
        if (entity.getForegroundLine() == null) {
          statement.r(36);
        } else {
          statement.p(36, entity.getForegroundLine());
        }
        if (entity.getWidgetId() == null) {
          statement.r(37);
        } else {
          statement.p(37, entity.getWidgetId());
        }
        if (entity.getParentComponentId() == null) {
          statement.r(38);
        } else {
          statement.p(38, entity.getParentComponentId());
        }
      }

      @Override
      protected void a(d_2 statement, Object object) {
        bindComponent(statement, (WidgetComponentEntity) object);
      }
    };
    // Must stay in step with the adapter above: same SQL apart from the conflict clause, and the
    // same bind indexes.
    insertOrIgnoreAdapter = new i_2() {
      @Override
      protected String b() {
        return "INSERT OR IGNORE INTO `widget_component` (`id`,`pattern`,`width`,`height`,`offsetX`,`offsetY`,`rotateZ`,`gravity`,`backgroundColor`,`backgroundGradients`,`backgroundGradientsPosition`,`backgroundGradientType`,`backgroundGradientAngle`,`backgroundCornerRadius`,`backgroundStrokeWidth`,`backgroundStrokeColor`,`backgroundImage`,`backgroundImageList`,`text`,`textList`,`textFormat`,`textSize`,`textColor`,`font`,`align`,`foregroundColor`,`onForegroundColor`,`tintColor`,`foregroundGradients`,`foregroundGradientType`,`foregroundGradientAngle`,`foregroundStrokeCap`,`foregroundStrokeWidth`,`foregroundStrokeColor`,`foregroundSpace`,`foregroundLine`,`widgetId`,`parentComponentId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      protected void bindComponent(d_2 statement, WidgetComponentEntity entity) {
        statement.p(1, entity.getId());
        if (entity.getPattern() == null) {
          statement.r(2);
        } else {
          statement.P(2, entity.getPattern());
        }
        if (entity.getWidth() == null) {
          statement.r(3);
        } else {
          statement.p(3, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.r(4);
        } else {
          statement.p(4, entity.getHeight());
        }
        if (entity.getOffsetX() == null) {
          statement.r(5);
        } else {
          statement.p(5, entity.getOffsetX());
        }
        if (entity.getOffsetY() == null) {
          statement.r(6);
        } else {
          statement.p(6, entity.getOffsetY());
        }
        if (entity.getRotateZ() == null) {
          statement.r(7);
        } else {
          statement.g(7, entity.getRotateZ());
        }
        if (entity.getGravity() == null) {
          statement.r(8);
        } else {
          statement.p(8, entity.getGravity());
        }
        if (entity.getBackgroundColor() == null) {
          statement.r(9);
        } else {
          statement.P(9, entity.getBackgroundColor());
        }
        final String _tmp = converters.serializeStrings(entity.getBackgroundGradients());
        if (_tmp == null) {
          statement.r(10);
        } else {
          statement.P(10, _tmp);
        }
        final String _tmp_1 = converters.serializePositions(entity.getBackgroundGradientsPosition());
        if (_tmp_1 == null) {
          statement.r(11);
        } else {
          statement.P(11, _tmp_1);
        }
        if (entity.getBackgroundGradientType() == null) {
          statement.r(12);
        } else {
          statement.P(12, entity.getBackgroundGradientType());
        }
        if (entity.getBackgroundGradientAngle() == null) {
          statement.r(13);
        } else {
          statement.g(13, entity.getBackgroundGradientAngle());
        }
        if (entity.getBackgroundCornerRadius() == null) {
          statement.r(14);
        } else {
          statement.g(14, entity.getBackgroundCornerRadius());
        }
        if (entity.getBackgroundStrokeWidth() == null) {
          statement.r(15);
        } else {
          statement.g(15, entity.getBackgroundStrokeWidth());
        }
        if (entity.getBackgroundStrokeColor() == null) {
          statement.r(16);
        } else {
          statement.P(16, entity.getBackgroundStrokeColor());
        }
        if (entity.getBackgroundImage() == null) {
          statement.r(17);
        } else {
          statement.P(17, entity.getBackgroundImage());
        }
        final String _tmp_2 = converters.serializeStrings(entity.getBackgroundImageList());
        if (_tmp_2 == null) {
          statement.r(18);
        } else {
          statement.P(18, _tmp_2);
        }
        if (entity.getText() == null) {
          statement.r(19);
        } else {
          statement.P(19, entity.getText());
        }
        final String _tmp_3 = converters.serializeStrings(entity.getTextList());
        if (_tmp_3 == null) {
          statement.r(20);
        } else {
          statement.P(20, _tmp_3);
        }
        if (entity.getTextFormat() == null) {
          statement.r(21);
        } else {
          statement.P(21, entity.getTextFormat());
        }
        if (entity.getTextSize() == null) {
          statement.r(22);
        } else {
          statement.g(22, entity.getTextSize());
        }
        if (entity.getTextColor() == null) {
          statement.r(23);
        } else {
          statement.P(23, entity.getTextColor());
        }
        if (entity.getFont() == null) {
          statement.r(24);
        } else {
          statement.P(24, entity.getFont());
        }
        if (entity.getAlign() == null) {
          statement.r(25);
        } else {
          statement.p(25, entity.getAlign());
        }
        if (entity.getForegroundColor() == null) {
          statement.r(26);
        } else {
          statement.P(26, entity.getForegroundColor());
        }
        if (entity.getOnForegroundColor() == null) {
          statement.r(27);
        } else {
          statement.P(27, entity.getOnForegroundColor());
        }
        if (entity.getTintColor() == null) {
          statement.r(28);
        } else {
          statement.P(28, entity.getTintColor());
        }
        final String _tmp_4 = converters.serializeStrings(entity.getForegroundGradients());
        if (_tmp_4 == null) {
          statement.r(29);
        } else {
          statement.P(29, _tmp_4);
        }
        if (entity.getForegroundGradientType() == null) {
          statement.r(30);
        } else {
          statement.P(30, entity.getForegroundGradientType());
        }
        if (entity.getForegroundGradientAngle() == null) {
          statement.r(31);
        } else {
          statement.g(31, entity.getForegroundGradientAngle());
        }
        if (entity.getForegroundStrokeCap() == null) {
          statement.r(32);
        } else {
          statement.P(32, entity.getForegroundStrokeCap());
        }
        if (entity.getForegroundStrokeWidth() == null) {
          statement.r(33);
        } else {
          statement.g(33, entity.getForegroundStrokeWidth());
        }
        if (entity.getForegroundStrokeColor() == null) {
          statement.r(34);
        } else {
          statement.P(34, entity.getForegroundStrokeColor());
        }
        if (entity.getForegroundSpace() == null) {
          statement.r(35);
        } else {
          statement.g(35, entity.getForegroundSpace());
        }
        if (entity.getForegroundLine() == null) {
          statement.r(36);
        } else {
          statement.p(36, entity.getForegroundLine());
        }
        if (entity.getWidgetId() == null) {
          statement.r(37);
        } else {
          statement.p(37, entity.getWidgetId());
        }
        if (entity.getParentComponentId() == null) {
          statement.r(38);
        } else {
          statement.p(38, entity.getParentComponentId());
        }
      }

      @Override
      protected void a(d_2 statement, Object object) {
        bindComponent(statement, (WidgetComponentEntity) object);
      }
    };
  }

  // Returns a shared immutable list, so adding to it throws UnsupportedOperationException.
  public static List getEmptyList() {
    return Collections.emptyList();
  }

  // Loads every component of one widget. An unknown widget id yields an empty, mutable list, never
  // null. The connection comes from the caller and is not closed here.
  private List queryByWidgetId(int id, b_2 _connection) {
    // In SQLite, ASC puts NULL first, so components without a parent come before any child.
    // Example: parents (3, null, 1, null) come back as null, null, 1, 3. Rows that share a parent
    // have no fixed order among themselves.
    final String _sql = "SELECT * FROM widget_component WHERE widgetId = ? ORDER BY parentComponentId ASC";
    final d_2 _stmt = _connection.y1(_sql);
    try {
      int _argIndex = 1;
      _stmt.p(_argIndex, id);
      // Column positions are looked up once, before the row loop, and reused for every row.
      final int _cursorIndexOfId = j_2.c(_stmt, "id");
      final int _cursorIndexOfPattern = j_2.c(_stmt, "pattern");
      final int _cursorIndexOfWidth = j_2.c(_stmt, "width");
      final int _cursorIndexOfHeight = j_2.c(_stmt, "height");
      final int _cursorIndexOfOffsetX = j_2.c(_stmt, "offsetX");
      final int _cursorIndexOfOffsetY = j_2.c(_stmt, "offsetY");
      final int _cursorIndexOfRotateZ = j_2.c(_stmt, "rotateZ");
      final int _cursorIndexOfGravity = j_2.c(_stmt, "gravity");
      final int _cursorIndexOfBackgroundColor = j_2.c(_stmt, "backgroundColor");
      final int _cursorIndexOfBackgroundGradients = j_2.c(_stmt, "backgroundGradients");
      final int _cursorIndexOfBackgroundGradientsPosition = j_2.c(_stmt, "backgroundGradientsPosition");
      final int _cursorIndexOfBackgroundGradientType = j_2.c(_stmt, "backgroundGradientType");
      final int _cursorIndexOfBackgroundGradientAngle = j_2.c(_stmt, "backgroundGradientAngle");
      final int _cursorIndexOfBackgroundCornerRadius = j_2.c(_stmt, "backgroundCornerRadius");
      final int _cursorIndexOfBackgroundStrokeWidth = j_2.c(_stmt, "backgroundStrokeWidth");
      final int _cursorIndexOfBackgroundStrokeColor = j_2.c(_stmt, "backgroundStrokeColor");
      final int _cursorIndexOfBackgroundImage = j_2.c(_stmt, "backgroundImage");
      final int _cursorIndexOfBackgroundImageList = j_2.c(_stmt, "backgroundImageList");
      final int _cursorIndexOfText = j_2.c(_stmt, "text");
      final int _cursorIndexOfTextList = j_2.c(_stmt, "textList");
      final int _cursorIndexOfTextFormat = j_2.c(_stmt, "textFormat");
      final int _cursorIndexOfTextSize = j_2.c(_stmt, "textSize");
      final int _cursorIndexOfTextColor = j_2.c(_stmt, "textColor");
      final int _cursorIndexOfFont = j_2.c(_stmt, "font");
      final int _cursorIndexOfAlign = j_2.c(_stmt, "align");
      final int _cursorIndexOfForegroundColor = j_2.c(_stmt, "foregroundColor");
      final int _cursorIndexOfOnForegroundColor = j_2.c(_stmt, "onForegroundColor");
      final int _cursorIndexOfTintColor = j_2.c(_stmt, "tintColor");
      final int _cursorIndexOfForegroundGradients = j_2.c(_stmt, "foregroundGradients");
      final int _cursorIndexOfForegroundGradientType = j_2.c(_stmt, "foregroundGradientType");
      final int _cursorIndexOfForegroundGradientAngle = j_2.c(_stmt, "foregroundGradientAngle");
      final int _cursorIndexOfForegroundStrokeCap = j_2.c(_stmt, "foregroundStrokeCap");
      final int _cursorIndexOfForegroundStrokeWidth = j_2.c(_stmt, "foregroundStrokeWidth");
      final int _cursorIndexOfForegroundStrokeColor = j_2.c(_stmt, "foregroundStrokeColor");
      final int _cursorIndexOfForegroundSpace = j_2.c(_stmt, "foregroundSpace");
      final int _cursorIndexOfForegroundLine = j_2.c(_stmt, "foregroundLine");
      final int _cursorIndexOfWidgetId = j_2.c(_stmt, "widgetId");
      final int _cursorIndexOfParentComponentId = j_2.c(_stmt, "parentComponentId");
      // Filled in row order, so the ORDER BY above reaches the caller unchanged.
      final List _result = new ArrayList<>();
      while (_stmt.w1()) {
        final WidgetComponentEntity _item;
        final int _tmpId;
        // id has no NULL check. A stored value outside int range is cut to its low 32 bits by the
        // cast, so 4294967297 becomes 1. The same cast applies to every Integer column below.
        _tmpId = (int) (_stmt.getLong(_cursorIndexOfId));
        final String _tmpPattern;
        // Each nullable column is tested with isNull first, so SQL NULL reaches the entity as null
        // and not as a number or empty string.
        if (_stmt.isNull(_cursorIndexOfPattern)) {
          _tmpPattern = null;
        } else {
          _tmpPattern = _stmt.a1(_cursorIndexOfPattern);
        }
        final Integer _tmpWidth;
        if (_stmt.isNull(_cursorIndexOfWidth)) {
          _tmpWidth = null;
        } else {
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
          // Read as double and narrowed to float, so a stored 0.1 comes back as the nearest float,
          // not the exact double. The same applies to every Float column below.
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
          _tmpBackgroundColor = _stmt.a1(_cursorIndexOfBackgroundColor);
        }
        final List _tmpBackgroundGradients;
        // This raw string may be null. deserializeStrings receives it as is, so its own null
        // handling decides what the entity's list holds.
        final String _tmp;
        if (_stmt.isNull(_cursorIndexOfBackgroundGradients)) {
          _tmp = null;
        } else {
          _tmp = _stmt.a1(_cursorIndexOfBackgroundGradients);
        }
        _tmpBackgroundGradients = converters.deserializeStrings(_tmp);
        final List _tmpBackgroundGradientsPosition;
        final String _tmp_1;
        if (_stmt.isNull(_cursorIndexOfBackgroundGradientsPosition)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _stmt.a1(_cursorIndexOfBackgroundGradientsPosition);
        }
        _tmpBackgroundGradientsPosition = converters.deserializePositions(_tmp_1);
        final String _tmpBackgroundGradientType;
        if (_stmt.isNull(_cursorIndexOfBackgroundGradientType)) {
          _tmpBackgroundGradientType = null;
        } else {
          _tmpBackgroundGradientType = _stmt.a1(_cursorIndexOfBackgroundGradientType);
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
          _tmpBackgroundStrokeColor = _stmt.a1(_cursorIndexOfBackgroundStrokeColor);
        }
        final String _tmpBackgroundImage;
        if (_stmt.isNull(_cursorIndexOfBackgroundImage)) {
          _tmpBackgroundImage = null;
        } else {
          _tmpBackgroundImage = _stmt.a1(_cursorIndexOfBackgroundImage);
        }
        final List _tmpBackgroundImageList;
        final String _tmp_2;
        if (_stmt.isNull(_cursorIndexOfBackgroundImageList)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _stmt.a1(_cursorIndexOfBackgroundImageList);
        }
        _tmpBackgroundImageList = converters.deserializeStrings(_tmp_2);
        final String _tmpText;
        if (_stmt.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _stmt.a1(_cursorIndexOfText);
        }
        final List _tmpTextList;
        final String _tmp_3;
        if (_stmt.isNull(_cursorIndexOfTextList)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _stmt.a1(_cursorIndexOfTextList);
        }
        _tmpTextList = converters.deserializeStrings(_tmp_3);
        final String _tmpTextFormat;
        if (_stmt.isNull(_cursorIndexOfTextFormat)) {
          _tmpTextFormat = null;
        } else {
          _tmpTextFormat = _stmt.a1(_cursorIndexOfTextFormat);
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
          _tmpTextColor = _stmt.a1(_cursorIndexOfTextColor);
        }
        final String _tmpFont;
        if (_stmt.isNull(_cursorIndexOfFont)) {
          _tmpFont = null;
        } else {
          _tmpFont = _stmt.a1(_cursorIndexOfFont);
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
          _tmpForegroundColor = _stmt.a1(_cursorIndexOfForegroundColor);
        }
        final String _tmpOnForegroundColor;
        if (_stmt.isNull(_cursorIndexOfOnForegroundColor)) {
          _tmpOnForegroundColor = null;
        } else {
          _tmpOnForegroundColor = _stmt.a1(_cursorIndexOfOnForegroundColor);
        }
        final String _tmpTintColor;
        if (_stmt.isNull(_cursorIndexOfTintColor)) {
          _tmpTintColor = null;
        } else {
          _tmpTintColor = _stmt.a1(_cursorIndexOfTintColor);
        }
        final List _tmpForegroundGradients;
        final String _tmp_4;
        if (_stmt.isNull(_cursorIndexOfForegroundGradients)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _stmt.a1(_cursorIndexOfForegroundGradients);
        }
        _tmpForegroundGradients = converters.deserializeStrings(_tmp_4);
        final String _tmpForegroundGradientType;
        if (_stmt.isNull(_cursorIndexOfForegroundGradientType)) {
          _tmpForegroundGradientType = null;
        } else {
          _tmpForegroundGradientType = _stmt.a1(_cursorIndexOfForegroundGradientType);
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
          _tmpForegroundStrokeCap = _stmt.a1(_cursorIndexOfForegroundStrokeCap);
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
          _tmpForegroundStrokeColor = _stmt.a1(_cursorIndexOfForegroundStrokeColor);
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
          _tmpWidgetId = (int) (_stmt.getLong(_cursorIndexOfWidgetId));
        }
        final Integer _tmpParentComponentId;
        if (_stmt.isNull(_cursorIndexOfParentComponentId)) {
          _tmpParentComponentId = null;
        } else {
          _tmpParentComponentId = (int) (_stmt.getLong(_cursorIndexOfParentComponentId));
        }
        // The constructor is positional. Two swapped String or Float arguments would still
        // compile, so this order must mirror the entity's parameter list exactly.
        _item = new WidgetComponentEntity(_tmpId,_tmpPattern,_tmpWidth,_tmpHeight,_tmpOffsetX,_tmpOffsetY,_tmpRotateZ,_tmpGravity,_tmpBackgroundColor,_tmpBackgroundGradients,_tmpBackgroundGradientsPosition,_tmpBackgroundGradientType,_tmpBackgroundGradientAngle,_tmpBackgroundCornerRadius,_tmpBackgroundStrokeWidth,_tmpBackgroundStrokeColor,_tmpBackgroundImage,_tmpBackgroundImageList,_tmpText,_tmpTextList,_tmpTextFormat,_tmpTextSize,_tmpTextColor,_tmpFont,_tmpAlign,_tmpForegroundColor,_tmpOnForegroundColor,_tmpTintColor,_tmpForegroundGradients,_tmpForegroundGradientType,_tmpForegroundGradientAngle,_tmpForegroundStrokeCap,_tmpForegroundStrokeWidth,_tmpForegroundStrokeColor,_tmpForegroundSpace,_tmpForegroundLine,_tmpWidgetId,_tmpParentComponentId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when a read or a conversion throws, so the statement is always released.
      _stmt.close();
    }
  }

  // Writes the whole list through the REPLACE adapter. A component whose key already exists
  // overwrites that row, and an id of 0 is inserted as NULL by the SQL.
  private List insertComponentList(List list,
      b_2 _connection) {
    return insertOrReplaceAdapter.d(_connection, list);
  }

  @Override
  public List getByWidgetId(int id) {
    // The read runs inside this lambda on the connection handed to it. queryByWidgetId never opens
    // a connection itself.
    final List _result = (List)x3.b_2.e(database, true, false, (_connection) -> {
              return WidgetComponentDaoImpl.this.queryByWidgetId(id, _connection);
    });
    return _result;
  }

  @Override
  public Object insertAll(final List list, Bf.b_2 p1) {
    // The write goes through insertComponentList, so insertAll replaces on conflict and never
    // takes the ignore path.
    return x3.b_2.f(database, false, true, (_connection) -> {
          return WidgetComponentDaoImpl.this.insertComponentList(list, _connection);
    }, p1);
  }
}
