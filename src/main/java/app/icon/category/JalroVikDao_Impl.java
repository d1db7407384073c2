/*
 * Maps IconModel records to and from rows of the icon_studio table through the androidx.room
 * statement API, carrying out each IconStudioDao operation. Writes go through adapters that pair
 * an SQL text with a binder. The binder walks the model's nested layers (background, foreground,
 * ambient light, glossy light, overlay) into 72 fixed parameter positions. Reads look up the same
 * 72 columns by name and rebuild the nested objects row by row. Each public method passes a
 * private helper to DBUtil.performBlocking or DBUtil.performSuspending, which supplies the
 * SQLiteConnection and sets the read-only and transaction modes. Enum columns hold constant names,
 * the style column holds the shared EnumConverter's integer, and nullable flags hold 1, 0 or NULL;
 * binder order must match each SQL column list.
 */
package app.icon.category;

import app.icon.render.IconRenderer;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.coroutines.Continuation;

import dao.IconStudioDao;

import app.icon.model.EnumConverter;
import app.icon.model.IconModel;
import app.icon.model.IconModel.AmbientLight;
import app.icon.model.IconModel.AmbientType;
import app.icon.model.IconModel.BackgroundLayer;
import app.icon.model.IconModel.BackgroundShape;
import app.icon.model.IconModel.ColorFill;
import app.icon.model.IconModel.ColorType;
import app.icon.model.IconModel.ForegroundLayer;
import app.icon.model.IconModel.GlossyLight;
import app.icon.model.IconModel.LongShadow;
import app.icon.model.IconModel.OverlayTexture;
import app.icon.model.IconModel.ShadowConfig;
import app.icon.model.IconModel.TextureType;
import app.icon.model.IconModel.ThemeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Implements IconStudioDao over one RoomDatabase. Every field is final and set when the object is
 * built, so an instance holds only the database handle, one EnumConverter and four statement
 * adapters. All of these are reused for every call, and no per-call state is kept between
 * operations. The private helpers receive a connection as a parameter rather than storing one.
 */
public final class JalroVikDao_Impl implements IconStudioDao {
  /**
   * Used by every binder and every reader for the style column. Writes call styleToInt and reads
   * call intToStyle, so the two methods must undo each other for a stored icon to come back with
   * the same renderer. Because this converter belongs to the instance, the anonymous adapters
   * built in the constructor reach it through the enclosing object.
   */
  private final EnumConverter enumConverter = new EnumConverter();

  /**
   * Passed as the first argument to every DBUtil call. DBUtil obtains the SQLiteConnection from
   * it, and the private query and write helpers use that connection only inside the lambda they
   * run in.
   */
  private final RoomDatabase database;

  /**
   * Backs insert(). Its SQL uses INSERT OR REPLACE, so an insert that breaks a uniqueness
   * constraint on an existing row removes that row and writes the new one in its place instead of
   * failing with a constraint error.
   */
  private final EntityInsertAdapter insertReplaceAdapter;

  /**
   * Binds exactly like the replace adapter but uses INSERT OR IGNORE. Under that clause a row that
   * would break a uniqueness constraint is skipped without an error, and the row already in the
   * table stays as it was.
   */
  private final EntityInsertAdapter insertIgnoreAdapter;

  /**
   * Binds only the model's id, so a delete chooses its row by id alone, whatever the other fields
   * of the passed model contain.
   */
  private final EntityDeleteOrUpdateAdapter deleteAdapter;

  /**
   * Backs replaceAll() through replaceIcons. It rewrites every column of the row whose id equals
   * the model's id and leaves other rows alone, except for any that the OR REPLACE clause removes
   * on a conflict.
   */
  private final EntityDeleteOrUpdateAdapter updateAdapter;

  /**
   * Builds the four adapters once per DAO. Each anonymous adapter overrides bind, which receives
   * the entity as Object, casts it, and delegates to its own typed bindValues. The adapters use
   * this instance's enumConverter and private enum helpers, so they are created per instance and
   * not shared statically.
   */
  public JalroVikDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertReplaceAdapter = new EntityInsertAdapter() {
      @Override
      protected void bind(SQLiteStatement statement, Object value) {
        // The cast throws ClassCastException if anything other than an IconModel reaches this
        // adapter. Callers therefore must pass only icon models to insertAndReturnId on it.
        bindValues(statement, (IconModel) value);
      }

      // nullif(?, 0) stores an id of 0 as NULL
      @Override
      protected String createQuery() {
        // The statement lists 72 column names and 72 placeholders, with only the first wrapped in
        // nullif. bindValues fills positions 1 to 72 in the same order. Adding a column therefore
        // means adding a name, a placeholder and a bind call at the matching position in both
        // insert adapters; otherwise every later value shifts into the wrong column.
        return "INSERT OR REPLACE INTO `icon_studio` (`id`,`name`,`style`,`rotateHorizontally`,`rotateVertically`,`updated_time`,`wallpaper`,`thumb_url`,`server_id`,`type`,`icon_zip_url`,`icon_zip_name`,`is_blur`,`is_transparent_mockup`,`background_scale`,`background_strokeWidth`,`background_radius`,`background_shape`,`background_rotate`,`background_fill_color1`,`background_fill_color2`,`background_fill_opacity`,`background_fill_colorType`,`background_stroke_color1`,`background_stroke_color2`,`background_stroke_opacity`,`background_stroke_colorType`,`background_shadow_radius`,`background_shadow_offsetX`,`background_shadow_offsetY`,`background_shadow_color`,`background_shadow_opacity`,`background_inner_shadow_radius`,`background_inner_shadow_offsetX`,`background_inner_shadow_offsetY`,`background_inner_shadow_color`,`background_inner_shadow_opacity`,`foreground_strokeWidth`,`foreground_offsetX`,`foreground_offsetY`,`foreground_scale`,`foreground_rotate`,`foreground_maxLetters`,`foreground_fill_color1`,`foreground_fill_color2`,`foreground_fill_opacity`,`foreground_fill_colorType`,`foreground_stroke_color1`,`foreground_stroke_color2`,`foreground_stroke_opacity`,`foreground_stroke_colorType`,`foreground_shadow_radius`,`foreground_shadow_offsetX`,`foreground_shadow_offsetY`,`foreground_shadow_color`,`foreground_shadow_opacity`,`foreground_long_shadow_radius`,`foreground_long_shadow_angle`,`foreground_long_shadow_color`,`foreground_long_shadow_opacity`,`ambient_angle`,`ambient_radius`,`ambient_intensity`,`ambient_type`,`glossy_light_angle`,`glossy_light_radius`,`glossy_light_intensity`,`overlay_texture`,`overlay_scale`,`overlay_rotation`,`overlay_opacity`,`overlay_color`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the top-level fields at positions 1 to 14. The background layer takes 15 to 37, the
      // foreground 38 to 60, ambient light 61 to 64, glossy light 65 to 67 and the overlay 68 to
      // 72. Nested objects are dereferenced without null checks, so background, foreground, every
      // fill, stroke, shadow and long shadow, ambient, glossy light and overlay must be non-null
      // or a NullPointerException ends the write.
      protected void bindValues(SQLiteStatement statement, IconModel value) {
        // The id is always bound, even when it is 0, so the placeholder count never changes. The
        // SQL then decides whether to keep it or turn it into NULL.
        statement.bindLong(1, value.getId());
        // Nullable text columns (name, wallpaper, thumb URL, zip URL, zip name) get bindNull when
        // the field is null. The readers test isNull before getText, so a null field written here
        // comes back as null.
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, value.getName());
        }
        // The style column stores the integer that enumConverter.styleToInt returns for the
        // renderer. Every reader turns it back with intToStyle.
        statement.bindLong(3, enumConverter.styleToInt(value.getRenderer()));
        // Widening an int to long for bindLong loses nothing. The readers narrow with an (int)
        // cast, so any int written here, negative values included, reads back unchanged: for
        // example -1 binds as -1L and returns as -1.
        statement.bindLong(4, (long) value.getRotateHorizontally());
        statement.bindLong(5, (long) value.getRotateVertically());
        // updated_time is already a long and is bound as is. Both pending-icon queries sort on
        // this column, newest first.
        statement.bindLong(6, value.getUpdatedTime());
        if (value.getWallpaper() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, value.getWallpaper());
        }
        if (value.getThumbUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, value.getThumbUrl());
        }
        // server_id is a plain integer with no null handling. findServerIcon later matches rows on
        // this value together with the type column.
        statement.bindLong(9, (long) value.getServerId());
        // The type is stored as its constant name, SERVER or LOCAL. findServerIcon's SQL compares
        // against the literal 'SERVER', so the string written here must match that text exactly. A
        // null type makes the switch in the helper throw NullPointerException before anything is
        // bound.
        statement.bindText(10, __IconModel_ThemeType_enumToString(value.getType()));
        if (value.getIconZipUrl() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, value.getIconZipUrl());
        }
        if (value.getIconZipName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, value.getIconZipName());
        }
        // The nullable Boolean becomes an Integer before binding. TRUE binds 1, FALSE binds 0 and
        // null binds NULL, so all three states survive in the column. The readers turn NULL back
        // into null and any nonzero value into true.
        final Integer _tmp;
        if (value.isBlur() == null) {
          _tmp = null;
        } else {
          _tmp = value.isBlur() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp);
        }
        // The mockup flag at position 14 uses the same three-way mapping as the blur flag: TRUE to
        // 1, FALSE to 0, null to NULL.
        final Integer _tmp_1;
        if (value.isTransparentMockup() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isTransparentMockup() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_1);
        }
        // Float fields are widened to double for bindDouble. For example, 0.1f is stored as
        // 0.10000000149011612, and the reader's (float) cast turns that back into exactly 0.1f, so
        // floats round-trip without drift.
        final BackgroundLayer _tmpBackground = value.getBackground();
        statement.bindDouble(15, (double) _tmpBackground.getScale());
        statement.bindDouble(16, (double) _tmpBackground.getStrokeWidth());
        statement.bindDouble(17, (double) _tmpBackground.getRadius());
        // The shape is stored by name: IOS, SAMSUNG, OVAL, ROUND_SQUARE or SQUARE. Only the names
        // listed in the reader's switch can be read back, so renaming a constant would leave rows
        // already written under the old name unreadable.
        statement.bindText(18, __IconModel_BackgroundShape_enumToString(_tmpBackground.getShape()));
        statement.bindLong(19, (long) _tmpBackground.getRotate());
        // A ColorFill takes four columns: color1, an optional color2, opacity and color type.
        // color2 is the only nullable one, and a fill without a second color stores NULL there.
        final ColorFill _tmpBackgroundFill = _tmpBackground.getFill();
        statement.bindLong(20, (long) _tmpBackgroundFill.getColor1());
        if (_tmpBackgroundFill.getColor2() == null) {
          statement.bindNull(21);
        } else {
          // This branch runs only when color2 is non-null, so unboxing the Integer for bindLong
          // cannot throw here.
          statement.bindLong(21, _tmpBackgroundFill.getColor2());
        }
        statement.bindDouble(22, (double) _tmpBackgroundFill.getOpacity());
        // The color type is stored by name, APP_COLOR or FIXED_COLOR, through the same
        // switch-based helper that the readers reverse.
        statement.bindText(23, __IconModel_ColorType_enumToString(_tmpBackgroundFill.getColorType()));
        // The stroke reuses the fill's four-column layout, shifted to positions 24 to 27.
        final ColorFill _tmpBackgroundStroke = _tmpBackground.getStroke();
        statement.bindLong(24, (long) _tmpBackgroundStroke.getColor1());
        if (_tmpBackgroundStroke.getColor2() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, _tmpBackgroundStroke.getColor2());
        }
        statement.bindDouble(26, (double) _tmpBackgroundStroke.getOpacity());
        statement.bindText(27, __IconModel_ColorType_enumToString(_tmpBackgroundStroke.getColorType()));
        // A ShadowConfig takes five columns in the order radius, offsetX, offsetY, color, opacity.
        // The inner shadow that follows repeats this layout at 33 to 37.
        final ShadowConfig _tmpBackgroundShadow = _tmpBackground.getShadow();
        statement.bindDouble(28, (double) _tmpBackgroundShadow.getRadius());
        statement.bindDouble(29, (double) _tmpBackgroundShadow.getOffsetX());
        statement.bindDouble(30, (double) _tmpBackgroundShadow.getOffsetY());
        statement.bindLong(31, (long) _tmpBackgroundShadow.getColor());
        statement.bindDouble(32, (double) _tmpBackgroundShadow.getOpacity());
        final ShadowConfig _tmpBackgroundInnerShadow = _tmpBackground.getInnerShadow();
        statement.bindDouble(33, (double) _tmpBackgroundInnerShadow.getRadius());
        statement.bindDouble(34, (double) _tmpBackgroundInnerShadow.getOffsetX());
        statement.bindDouble(35, (double) _tmpBackgroundInnerShadow.getOffsetY());
        statement.bindLong(36, (long) _tmpBackgroundInnerShadow.getColor());
        statement.bindDouble(37, (double) _tmpBackgroundInnerShadow.getOpacity());
        // The foreground starts at position 38. Its scalar order (strokeWidth, offsetX, offsetY,
        // scale, rotate, maxLetters) differs from the background's (scale, strokeWidth, radius,
        // shape, rotate). Each position has to be checked against the column list rather than
        // copied from the background block.
        final ForegroundLayer _tmpForeground = value.getForeground();
        statement.bindDouble(38, (double) _tmpForeground.getStrokeWidth());
        statement.bindDouble(39, (double) _tmpForeground.getOffsetX());
        statement.bindDouble(40, (double) _tmpForeground.getOffsetY());
        statement.bindDouble(41, (double) _tmpForeground.getScale());
        statement.bindLong(42, (long) _tmpForeground.getRotate());
        // maxLetters is an int widened to long, read back with an (int) cast like the other
        // integer fields.
        statement.bindLong(43, (long) _tmpForeground.getMaxLetters());
        final ColorFill _tmpForegroundFill = _tmpForeground.getFill();
        statement.bindLong(44, (long) _tmpForegroundFill.getColor1());
        if (_tmpForegroundFill.getColor2() == null) {
          statement.bindNull(45);
        } else {
          statement.bindLong(45, _tmpForegroundFill.getColor2());
        }
        statement.bindDouble(46, (double) _tmpForegroundFill.getOpacity());
        statement.bindText(47, __IconModel_ColorType_enumToString(_tmpForegroundFill.getColorType()));
        final ColorFill _tmpForegroundStroke = _tmpForeground.getStroke();
        statement.bindLong(48, (long) _tmpForegroundStroke.getColor1());
        if (_tmpForegroundStroke.getColor2() == null) {
          statement.bindNull(49);
        } else {
          statement.bindLong(49, _tmpForegroundStroke.getColor2());
        }
        statement.bindDouble(50, (double) _tmpForegroundStroke.getOpacity());
        statement.bindText(51, __IconModel_ColorType_enumToString(_tmpForegroundStroke.getColorType()));
        final ShadowConfig _tmpForegroundShadow = _tmpForeground.getShadow();
        statement.bindDouble(52, (double) _tmpForegroundShadow.getRadius());
        statement.bindDouble(53, (double) _tmpForegroundShadow.getOffsetX());
        statement.bindDouble(54, (double) _tmpForegroundShadow.getOffsetY());
        statement.bindLong(55, (long) _tmpForegroundShadow.getColor());
        statement.bindDouble(56, (double) _tmpForegroundShadow.getOpacity());
        // The long shadow fills positions 57 to 60: radius and opacity as doubles, angle and color
        // as integers.
        final LongShadow _tmpLongShadow = _tmpForeground.getLongShadow();
        statement.bindDouble(57, (double) _tmpLongShadow.getRadius());
        statement.bindLong(58, (long) _tmpLongShadow.getAngle());
        statement.bindLong(59, (long) _tmpLongShadow.getColor());
        statement.bindDouble(60, (double) _tmpLongShadow.getOpacity());
        // Ambient light takes positions 61 to 64: the angle as an integer, radius and intensity as
        // doubles, and the type by name, RADIO or LINEAR.
        final AmbientLight _tmpAmbient = value.getAmbient();
        statement.bindLong(61, (long) _tmpAmbient.getAngle());
        statement.bindDouble(62, (double) _tmpAmbient.getRadius());
        statement.bindDouble(63, (double) _tmpAmbient.getIntensity());
        statement.bindText(64, __IconModel_AmbientType_enumToString(_tmpAmbient.getType()));
        // Glossy light has no type column. Its angle, radius and intensity take positions 65 to
        // 67.
        final GlossyLight _tmpGlossyLight = value.getGlossyLight();
        statement.bindLong(65, (long) _tmpGlossyLight.getAngle());
        statement.bindDouble(66, (double) _tmpGlossyLight.getRadius());
        statement.bindDouble(67, (double) _tmpGlossyLight.getIntensity());
        // The overlay binds its texture name (T1 to T50) first, then scale, rotation, opacity and
        // color at 69 to 72. Color is the last placeholder in the insert statement.
        final OverlayTexture _tmpOverlay = value.getOverlay();
        statement.bindText(68, __IconModel_TextureType_enumToString(_tmpOverlay.getTexture()));
        statement.bindDouble(69, (double) _tmpOverlay.getScale());
        statement.bindLong(70, (long) _tmpOverlay.getRotation());
        statement.bindDouble(71, (double) _tmpOverlay.getOpacity());
        statement.bindLong(72, (long) _tmpOverlay.getColor());
      }
    };
    // Mirrors the replace adapter. Only the conflict clause in createQuery differs, so both
    // bindValues bodies must change together whenever a column is added, removed or moved.
    this.insertIgnoreAdapter = new EntityInsertAdapter() {
      @Override
      protected void bind(SQLiteStatement statement, Object value) {
        // Casts the entity just as the replace adapter does; a value that is not an IconModel
        // throws ClassCastException.
        bindValues(statement, (IconModel) value);
      }

      @Override
      protected String createQuery() {
        // With INSERT OR IGNORE, a row that would conflict leaves the stored row untouched and
        // raises no error. Position 1 still passes through nullif, so an id of 0 reaches the table
        // as NULL here too.
        return "INSERT OR IGNORE INTO `icon_studio` (`id`,`name`,`style`,`rotateHorizontally`,`rotateVertically`,`updated_time`,`wallpaper`,`thumb_url`,`server_id`,`type`,`icon_zip_url`,`icon_zip_name`,`is_blur`,`is_transparent_mockup`,`background_scale`,`background_strokeWidth`,`background_radius`,`background_shape`,`background_rotate`,`background_fill_color1`,`background_fill_color2`,`background_fill_opacity`,`background_fill_colorType`,`background_stroke_color1`,`background_stroke_color2`,`background_stroke_opacity`,`background_stroke_colorType`,`background_shadow_radius`,`background_shadow_offsetX`,`background_shadow_offsetY`,`background_shadow_color`,`background_shadow_opacity`,`background_inner_shadow_radius`,`background_inner_shadow_offsetX`,`background_inner_shadow_offsetY`,`background_inner_shadow_color`,`background_inner_shadow_opacity`,`foreground_strokeWidth`,`foreground_offsetX`,`foreground_offsetY`,`foreground_scale`,`foreground_rotate`,`foreground_maxLetters`,`foreground_fill_color1`,`foreground_fill_color2`,`foreground_fill_opacity`,`foreground_fill_colorType`,`foreground_stroke_color1`,`foreground_stroke_color2`,`foreground_stroke_opacity`,`foreground_stroke_colorType`,`foreground_shadow_radius`,`foreground_shadow_offsetX`,`foreground_shadow_offsetY`,`foreground_shadow_color`,`foreground_shadow_opacity`,`foreground_long_shadow_radius`,`foreground_long_shadow_angle`,`foreground_long_shadow_color`,`foreground_long_shadow_opacity`,`ambient_angle`,`ambient_radius`,`ambient_intensity`,`ambient_type`,`glossy_light_angle`,`glossy_light_radius`,`glossy_light_intensity`,`overlay_texture`,`overlay_scale`,`overlay_rotation`,`overlay_opacity`,`overlay_color`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the same 72 positions in the same order as the replace adapter's binder, with the
      // same null and enum handling for every nested object.
      protected void bindValues(SQLiteStatement statement, IconModel value) {
        statement.bindLong(1, value.getId());
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, value.getName());
        }
        // Style again goes through enumConverter.styleToInt. The shared converter keeps this
        // statement and the replace statement writing identical integers for the same renderer.
        statement.bindLong(3, enumConverter.styleToInt(value.getRenderer()));
        statement.bindLong(4, (long) value.getRotateHorizontally());
        statement.bindLong(5, (long) value.getRotateVertically());
        statement.bindLong(6, value.getUpdatedTime());
        if (value.getWallpaper() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, value.getWallpaper());
        }
        if (value.getThumbUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, value.getThumbUrl());
        }
        statement.bindLong(9, (long) value.getServerId());
        // SERVER or LOCAL is written by name. A type added to ThemeType without a case in the
        // helper reaches its default branch and throws IllegalArgumentException.
        statement.bindText(10, __IconModel_ThemeType_enumToString(value.getType()));
        if (value.getIconZipUrl() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, value.getIconZipUrl());
        }
        if (value.getIconZipName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, value.getIconZipName());
        }
        // Worked case: isBlur() returning FALSE sets _tmp to 0 and binds 0. A later read sees 0
        // and yields false, while a stored NULL yields null.
        final Integer _tmp;
        if (value.isBlur() == null) {
          _tmp = null;
        } else {
          _tmp = value.isBlur() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp);
        }
        final Integer _tmp_1;
        if (value.isTransparentMockup() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isTransparentMockup() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_1);
        }
        // The background's getter result is used directly. A model without a background layer
        // throws NullPointerException here before any further position is bound.
        final BackgroundLayer _tmpBackground = value.getBackground();
        statement.bindDouble(15, (double) _tmpBackground.getScale());
        statement.bindDouble(16, (double) _tmpBackground.getStrokeWidth());
        statement.bindDouble(17, (double) _tmpBackground.getRadius());
        statement.bindText(18, __IconModel_BackgroundShape_enumToString(_tmpBackground.getShape()));
        statement.bindLong(19, (long) _tmpBackground.getRotate());
        final ColorFill _tmpBackgroundFill = _tmpBackground.getFill();
        statement.bindLong(20, (long) _tmpBackgroundFill.getColor1());
        if (_tmpBackgroundFill.getColor2() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, _tmpBackgroundFill.getColor2());
        }
        statement.bindDouble(22, (double) _tmpBackgroundFill.getOpacity());
        statement.bindText(23, __IconModel_ColorType_enumToString(_tmpBackgroundFill.getColorType()));
        final ColorFill _tmpBackgroundStroke = _tmpBackground.getStroke();
        statement.bindLong(24, (long) _tmpBackgroundStroke.getColor1());
        if (_tmpBackgroundStroke.getColor2() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, _tmpBackgroundStroke.getColor2());
        }
        statement.bindDouble(26, (double) _tmpBackgroundStroke.getOpacity());
        statement.bindText(27, __IconModel_ColorType_enumToString(_tmpBackgroundStroke.getColorType()));
        final ShadowConfig _tmpBackgroundShadow = _tmpBackground.getShadow();
        statement.bindDouble(28, (double) _tmpBackgroundShadow.getRadius());
        statement.bindDouble(29, (double) _tmpBackgroundShadow.getOffsetX());
        statement.bindDouble(30, (double) _tmpBackgroundShadow.getOffsetY());
        statement.bindLong(31, (long) _tmpBackgroundShadow.getColor());
        statement.bindDouble(32, (double) _tmpBackgroundShadow.getOpacity());
        final ShadowConfig _tmpBackgroundInnerShadow = _tmpBackground.getInnerShadow();
        statement.bindDouble(33, (double) _tmpBackgroundInnerShadow.getRadius());
        statement.bindDouble(34, (double) _tmpBackgroundInnerShadow.getOffsetX());
        statement.bindDouble(35, (double) _tmpBackgroundInnerShadow.getOffsetY());
        statement.bindLong(36, (long) _tmpBackgroundInnerShadow.getColor());
        statement.bindDouble(37, (double) _tmpBackgroundInnerShadow.getOpacity());
        // The foreground block starts at 38, just after the inner shadow's opacity at 37. The two
        // ranges meet with no gap, so a missing bind would shift every later column.
        final ForegroundLayer _tmpForeground = value.getForeground();
        statement.bindDouble(38, (double) _tmpForeground.getStrokeWidth());
        statement.bindDouble(39, (double) _tmpForeground.getOffsetX());
        statement.bindDouble(40, (double) _tmpForeground.getOffsetY());
        statement.bindDouble(41, (double) _tmpForeground.getScale());
        statement.bindLong(42, (long) _tmpForeground.getRotate());
        statement.bindLong(43, (long) _tmpForeground.getMaxLetters());
        final ColorFill _tmpForegroundFill = _tmpForeground.getFill();
        statement.bindLong(44, (long) _tmpForegroundFill.getColor1());
        if (_tmpForegroundFill.getColor2() == null) {
          statement.bindNull(45);
        } else {
          statement.bindLong(45, _tmpForegroundFill.getColor2());
        }
        statement.bindDouble(46, (double) _tmpForegroundFill.getOpacity());
        statement.bindText(47, __IconModel_ColorType_enumToString(_tmpForegroundFill.getColorType()));
        final ColorFill _tmpForegroundStroke = _tmpForeground.getStroke();
        statement.bindLong(48, (long) _tmpForegroundStroke.getColor1());
        if (_tmpForegroundStroke.getColor2() == null) {
          statement.bindNull(49);
        } else {
          statement.bindLong(49, _tmpForegroundStroke.getColor2());
        }
        statement.bindDouble(50, (double) _tmpForegroundStroke.getOpacity());
        statement.bindText(51, __IconModel_ColorType_enumToString(_tmpForegroundStroke.getColorType()));
        final ShadowConfig _tmpForegroundShadow = _tmpForeground.getShadow();
        statement.bindDouble(52, (double) _tmpForegroundShadow.getRadius());
        statement.bindDouble(53, (double) _tmpForegroundShadow.getOffsetX());
        statement.bindDouble(54, (double) _tmpForegroundShadow.getOffsetY());
        statement.bindLong(55, (long) _tmpForegroundShadow.getColor());
        statement.bindDouble(56, (double) _tmpForegroundShadow.getOpacity());
        final LongShadow _tmpLongShadow = _tmpForeground.getLongShadow();
        statement.bindDouble(57, (double) _tmpLongShadow.getRadius());
        statement.bindLong(58, (long) _tmpLongShadow.getAngle());
        statement.bindLong(59, (long) _tmpLongShadow.getColor());
        statement.bindDouble(60, (double) _tmpLongShadow.getOpacity());
        final AmbientLight _tmpAmbient = value.getAmbient();
        statement.bindLong(61, (long) _tmpAmbient.getAngle());
        statement.bindDouble(62, (double) _tmpAmbient.getRadius());
        statement.bindDouble(63, (double) _tmpAmbient.getIntensity());
        statement.bindText(64, __IconModel_AmbientType_enumToString(_tmpAmbient.getType()));
        final GlossyLight _tmpGlossyLight = value.getGlossyLight();
        statement.bindLong(65, (long) _tmpGlossyLight.getAngle());
        statement.bindDouble(66, (double) _tmpGlossyLight.getRadius());
        statement.bindDouble(67, (double) _tmpGlossyLight.getIntensity());
        // The overlay is the final group. Its color at position 72 is the last placeholder in this
        // statement.
        final OverlayTexture _tmpOverlay = value.getOverlay();
        statement.bindText(68, __IconModel_TextureType_enumToString(_tmpOverlay.getTexture()));
        statement.bindDouble(69, (double) _tmpOverlay.getScale());
        statement.bindLong(70, (long) _tmpOverlay.getRotation());
        statement.bindDouble(71, (double) _tmpOverlay.getOpacity());
        statement.bindLong(72, (long) _tmpOverlay.getColor());
      }
    };
    // EntityDeleteOrUpdateAdapter runs this statement once for each entity it receives. Only the
    // id is bound, so two models with the same id target the same row.
    this.deleteAdapter = new EntityDeleteOrUpdateAdapter() {
      @Override
      protected void bind(SQLiteStatement statement, Object value) {
        // Delegates to the typed binder after the cast; only getId() is read from the model.
        bindValues(statement, (IconModel) value);
      }

      @Override
      protected String createQuery() {
        // Removes at most the row or rows whose id equals the bound value. No nullif is applied,
        // so an id of 0 is compared as 0.
        return "DELETE FROM `icon_studio` WHERE `id` = ?";
      }

      protected void bindValues(SQLiteStatement statement, IconModel value) {
        // Position 1 is the only parameter of the DELETE statement.
        statement.bindLong(1, value.getId());
      }
    };
    // replaceIcons uses this adapter through handleMultiple, which runs the statement once per
    // model in the list on the same connection.
    this.updateAdapter = new EntityDeleteOrUpdateAdapter() {
      @Override
      protected void bind(SQLiteStatement statement, Object value) {
        bindValues(statement, (IconModel) value);
      }

      @Override
      protected String createQuery() {
        // Sets all 72 columns, id included, and picks the row with a 73rd placeholder. Both id
        // positions get the same value, so the key is rewritten to itself. OR REPLACE means a
        // uniqueness conflict caused by the new values deletes the conflicting row instead of
        // aborting. A model whose id matches no row changes nothing, because an update never
        // inserts.
        return "UPDATE OR REPLACE `icon_studio` SET `id` = ?,`name` = ?,`style` = ?,`rotateHorizontally` = ?,`rotateVertically` = ?,`updated_time` = ?,`wallpaper` = ?,`thumb_url` = ?,`server_id` = ?,`type` = ?,`icon_zip_url` = ?,`icon_zip_name` = ?,`is_blur` = ?,`is_transparent_mockup` = ?,`background_scale` = ?,`background_strokeWidth` = ?,`background_radius` = ?,`background_shape` = ?,`background_rotate` = ?,`background_fill_color1` = ?,`background_fill_color2` = ?,`background_fill_opacity` = ?,`background_fill_colorType` = ?,`background_stroke_color1` = ?,`background_stroke_color2` = ?,`background_stroke_opacity` = ?,`background_stroke_colorType` = ?,`background_shadow_radius` = ?,`background_shadow_offsetX` = ?,`background_shadow_offsetY` = ?,`background_shadow_color` = ?,`background_shadow_opacity` = ?,`background_inner_shadow_radius` = ?,`background_inner_shadow_offsetX` = ?,`background_inner_shadow_offsetY` = ?,`background_inner_shadow_color` = ?,`background_inner_shadow_opacity` = ?,`foreground_strokeWidth` = ?,`foreground_offsetX` = ?,`foreground_offsetY` = ?,`foreground_scale` = ?,`foreground_rotate` = ?,`foreground_maxLetters` = ?,`foreground_fill_color1` = ?,`foreground_fill_color2` = ?,`foreground_fill_opacity` = ?,`foreground_fill_colorType` = ?,`foreground_stroke_color1` = ?,`foreground_stroke_color2` = ?,`foreground_stroke_opacity` = ?,`foreground_stroke_colorType` = ?,`foreground_shadow_radius` = ?,`foreground_shadow_offsetX` = ?,`foreground_shadow_offsetY` = ?,`foreground_shadow_color` = ?,`foreground_shadow_opacity` = ?,`foreground_long_shadow_radius` = ?,`foreground_long_shadow_angle` = ?,`foreground_long_shadow_color` = ?,`foreground_long_shadow_opacity` = ?,`ambient_angle` = ?,`ambient_radius` = ?,`ambient_intensity` = ?,`ambient_type` = ?,`glossy_light_angle` = ?,`glossy_light_radius` = ?,`glossy_light_intensity` = ?,`overlay_texture` = ?,`overlay_scale` = ?,`overlay_rotation` = ?,`overlay_opacity` = ?,`overlay_color` = ? WHERE `id` = ?";
      }

      // Positions 1 to 72 follow the insert binders exactly; only position 73 is extra.
      protected void bindValues(SQLiteStatement statement, IconModel value) {
        // Unlike the insert statements, position 1 here is a plain placeholder. An id of 0 is
        // therefore written and matched as 0 rather than being turned into NULL.
        statement.bindLong(1, value.getId());
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, value.getName());
        }
        // The style integer must come from the same converter as on insert, or an update would
        // change how the stored renderer reads back.
        statement.bindLong(3, enumConverter.styleToInt(value.getRenderer()));
        statement.bindLong(4, (long) value.getRotateHorizontally());
        statement.bindLong(5, (long) value.getRotateVertically());
        statement.bindLong(6, value.getUpdatedTime());
        if (value.getWallpaper() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, value.getWallpaper());
        }
        if (value.getThumbUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, value.getThumbUrl());
        }
        statement.bindLong(9, (long) value.getServerId());
        // The type name written here decides whether findServerIcon can still find the row after
        // the update.
        statement.bindText(10, __IconModel_ThemeType_enumToString(value.getType()));
        if (value.getIconZipUrl() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, value.getIconZipUrl());
        }
        if (value.getIconZipName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, value.getIconZipName());
        }
        // Same nullable-Boolean handling as the insert binders: a blur flag cleared to null by the
        // caller becomes NULL in the row, not 0.
        final Integer _tmp;
        if (value.isBlur() == null) {
          _tmp = null;
        } else {
          _tmp = value.isBlur() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp);
        }
        final Integer _tmp_1;
        if (value.isTransparentMockup() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isTransparentMockup() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_1);
        }
        // Background positions 15 to 37 are rewritten in full on every update, even when only one
        // field changed.
        final BackgroundLayer _tmpBackground = value.getBackground();
        statement.bindDouble(15, (double) _tmpBackground.getScale());
        statement.bindDouble(16, (double) _tmpBackground.getStrokeWidth());
        statement.bindDouble(17, (double) _tmpBackground.getRadius());
        statement.bindText(18, __IconModel_BackgroundShape_enumToString(_tmpBackground.getShape()));
        statement.bindLong(19, (long) _tmpBackground.getRotate());
        final ColorFill _tmpBackgroundFill = _tmpBackground.getFill();
        statement.bindLong(20, (long) _tmpBackgroundFill.getColor1());
        if (_tmpBackgroundFill.getColor2() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, _tmpBackgroundFill.getColor2());
        }
        statement.bindDouble(22, (double) _tmpBackgroundFill.getOpacity());
        statement.bindText(23, __IconModel_ColorType_enumToString(_tmpBackgroundFill.getColorType()));
        final ColorFill _tmpBackgroundStroke = _tmpBackground.getStroke();
        statement.bindLong(24, (long) _tmpBackgroundStroke.getColor1());
        if (_tmpBackgroundStroke.getColor2() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, _tmpBackgroundStroke.getColor2());
        }
        statement.bindDouble(26, (double) _tmpBackgroundStroke.getOpacity());
        statement.bindText(27, __IconModel_ColorType_enumToString(_tmpBackgroundStroke.getColorType()));
        final ShadowConfig _tmpBackgroundShadow = _tmpBackground.getShadow();
        statement.bindDouble(28, (double) _tmpBackgroundShadow.getRadius());
        statement.bindDouble(29, (double) _tmpBackgroundShadow.getOffsetX());
        statement.bindDouble(30, (double) _tmpBackgroundShadow.getOffsetY());
        statement.bindLong(31, (long) _tmpBackgroundShadow.getColor());
        statement.bindDouble(32, (double) _tmpBackgroundShadow.getOpacity());
        final ShadowConfig _tmpBackgroundInnerShadow = _tmpBackground.getInnerShadow();
        statement.bindDouble(33, (double) _tmpBackgroundInnerShadow.getRadius());
        statement.bindDouble(34, (double) _tmpBackgroundInnerShadow.getOffsetX());
        statement.bindDouble(35, (double) _tmpBackgroundInnerShadow.getOffsetY());
        statement.bindLong(36, (long) _tmpBackgroundInnerShadow.getColor());
        statement.bindDouble(37, (double) _tmpBackgroundInnerShadow.getOpacity());
        // The foreground positions 38 to 60 follow, in the same order used by both insert
        // statements.
        final ForegroundLayer _tmpForeground = value.getForeground();
        statement.bindDouble(38, (double) _tmpForeground.getStrokeWidth());
        statement.bindDouble(39, (double) _tmpForeground.getOffsetX());
        statement.bindDouble(40, (double) _tmpForeground.getOffsetY());
        statement.bindDouble(41, (double) _tmpForeground.getScale());
        statement.bindLong(42, (long) _tmpForeground.getRotate());
        statement.bindLong(43, (long) _tmpForeground.getMaxLetters());
        final ColorFill _tmpForegroundFill = _tmpForeground.getFill();
        statement.bindLong(44, (long) _tmpForegroundFill.getColor1());
        if (_tmpForegroundFill.getColor2() == null) {
          statement.bindNull(45);
        } else {
          statement.bindLong(45, _tmpForegroundFill.getColor2());
        }
        statement.bindDouble(46, (double) _tmpForegroundFill.getOpacity());
        statement.bindText(47, __IconModel_ColorType_enumToString(_tmpForegroundFill.getColorType()));
        final ColorFill _tmpForegroundStroke = _tmpForeground.getStroke();
        statement.bindLong(48, (long) _tmpForegroundStroke.getColor1());
        if (_tmpForegroundStroke.getColor2() == null) {
          statement.bindNull(49);
        } else {
          statement.bindLong(49, _tmpForegroundStroke.getColor2());
        }
        statement.bindDouble(50, (double) _tmpForegroundStroke.getOpacity());
        statement.bindText(51, __IconModel_ColorType_enumToString(_tmpForegroundStroke.getColorType()));
        final ShadowConfig _tmpForegroundShadow = _tmpForeground.getShadow();
        statement.bindDouble(52, (double) _tmpForegroundShadow.getRadius());
        statement.bindDouble(53, (double) _tmpForegroundShadow.getOffsetX());
        statement.bindDouble(54, (double) _tmpForegroundShadow.getOffsetY());
        statement.bindLong(55, (long) _tmpForegroundShadow.getColor());
        statement.bindDouble(56, (double) _tmpForegroundShadow.getOpacity());
        final LongShadow _tmpLongShadow = _tmpForeground.getLongShadow();
        statement.bindDouble(57, (double) _tmpLongShadow.getRadius());
        statement.bindLong(58, (long) _tmpLongShadow.getAngle());
        statement.bindLong(59, (long) _tmpLongShadow.getColor());
        statement.bindDouble(60, (double) _tmpLongShadow.getOpacity());
        final AmbientLight _tmpAmbient = value.getAmbient();
        statement.bindLong(61, (long) _tmpAmbient.getAngle());
        statement.bindDouble(62, (double) _tmpAmbient.getRadius());
        statement.bindDouble(63, (double) _tmpAmbient.getIntensity());
        statement.bindText(64, __IconModel_AmbientType_enumToString(_tmpAmbient.getType()));
        final GlossyLight _tmpGlossyLight = value.getGlossyLight();
        statement.bindLong(65, (long) _tmpGlossyLight.getAngle());
        statement.bindDouble(66, (double) _tmpGlossyLight.getRadius());
        statement.bindDouble(67, (double) _tmpGlossyLight.getIntensity());
        // The overlay again closes the SET list. Its color at 72 sits just before the WHERE
        // parameter.
        final OverlayTexture _tmpOverlay = value.getOverlay();
        statement.bindText(68, __IconModel_TextureType_enumToString(_tmpOverlay.getTexture()));
        statement.bindDouble(69, (double) _tmpOverlay.getScale());
        statement.bindLong(70, (long) _tmpOverlay.getRotation());
        statement.bindDouble(71, (double) _tmpOverlay.getOpacity());
        statement.bindLong(72, (long) _tmpOverlay.getColor());
        // Position 73 feeds the WHERE clause and receives the same getId() as position 1. That
        // keeps the located row and the id written into it identical.
        statement.bindLong(73, value.getId());
      }
    };
  }

  /**
   * Returns the shared immutable empty list from Collections. A caller that tries to add to it
   * gets UnsupportedOperationException. It is static and touches no database.
   */
  public static List getEmptyList() {
    return Collections.emptyList();
  }

  /**
   * Prepares the query on the given connection and looks up each column's index by name once. It
   * then steps through the rows, building one IconModel per row in result order. The finally block
   * closes the statement whether the loop finishes or a conversion throws.
   */
  private List queryPendingIcons(SQLiteConnection _db) {
    // Selects rows with a positive id and no zip URL, newest updated_time first, with equal times
    // ordered by larger id first. Example: rows (id 3, time 100), (id 5, time 100) and (id 2, time
    // 200) come back as 2, 5, 3.
    final String _sql = "SELECT * FROM icon_studio WHERE id > 0 AND icon_zip_url IS NULL ORDER BY updated_time DESC, id DESC";
    final SQLiteStatement _stmt = _db.prepare(_sql);
    try {
      // getColumnIndexOrThrow maps a name to its position in the SELECT * result and throws if the
      // name is absent. A table missing any of the 72 columns fails here, before any row is read.
      final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
      final int _columnIndexOfStyle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "style");
      final int _columnIndexOfRotateHorizontally = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rotateHorizontally");
      final int _columnIndexOfRotateVertically = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rotateVertically");
      final int _columnIndexOfUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_time");
      final int _columnIndexOfWallpaper = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "wallpaper");
      final int _columnIndexOfThumbUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumb_url");
      final int _columnIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "server_id");
      final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _columnIndexOfIconZipUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_zip_url");
      final int _columnIndexOfIconZipName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_zip_name");
      final int _columnIndexOfBlur = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_blur");
      final int _columnIndexOfTransparentMockup = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_transparent_mockup");
      final int _columnIndexOfScale = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_scale");
      final int _columnIndexOfStrokeWidth = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_strokeWidth");
      final int _columnIndexOfRadius = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_radius");
      final int _columnIndexOfShape = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shape");
      final int _columnIndexOfRotate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_rotate");
      final int _columnIndexOfColor1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_color1");
      final int _columnIndexOfColor2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_color2");
      final int _columnIndexOfOpacity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_opacity");
      final int _columnIndexOfColorType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_colorType");
      final int _columnIndexOfColor1_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_color1");
      final int _columnIndexOfColor2_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_color2");
      final int _columnIndexOfOpacity_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_opacity");
      final int _columnIndexOfColorType_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_colorType");
      final int _columnIndexOfRadius_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_radius");
      final int _columnIndexOfOffsetX = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_offsetX");
      final int _columnIndexOfOffsetY = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_offsetY");
      final int _columnIndexOfColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_color");
      final int _columnIndexOfOpacity_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_opacity");
      final int _columnIndexOfRadius_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_radius");
      final int _columnIndexOfOffsetX_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_offsetX");
      final int _columnIndexOfOffsetY_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_offsetY");
      final int _columnIndexOfColor_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_color");
      final int _columnIndexOfOpacity_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_opacity");
      final int _columnIndexOfStrokeWidth_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_strokeWidth");
      final int _columnIndexOfOffsetX_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_offsetX");
      final int _columnIndexOfOffsetY_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_offsetY");
      final int _columnIndexOfScale_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_scale");
      final int _columnIndexOfRotate_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_rotate");
      final int _columnIndexOfMaxLetters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_maxLetters");
      final int _columnIndexOfColor1_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_color1");
      final int _columnIndexOfColor2_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_color2");
      final int _columnIndexOfOpacity_4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_opacity");
      final int _columnIndexOfColorType_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_colorType");
      final int _columnIndexOfColor1_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_color1");
      final int _columnIndexOfColor2_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_color2");
      final int _columnIndexOfOpacity_5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_opacity");
      final int _columnIndexOfColorType_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_colorType");
      final int _columnIndexOfRadius_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_radius");
      final int _columnIndexOfOffsetX_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_offsetX");
      final int _columnIndexOfOffsetY_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_offsetY");
      final int _columnIndexOfColor_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_color");
      final int _columnIndexOfOpacity_6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_opacity");
      final int _columnIndexOfRadius_4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_radius");
      final int _columnIndexOfAngle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_angle");
      final int _columnIndexOfColor_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_color");
      final int _columnIndexOfOpacity_7 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_opacity");
      final int _columnIndexOfAngle_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_angle");
      final int _columnIndexOfRadius_5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_radius");
      final int _columnIndexOfIntensity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_intensity");
      final int _columnIndexOfType_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_type");
      final int _columnIndexOfAngle_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "glossy_light_angle");
      final int _columnIndexOfRadius_6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "glossy_light_radius");
      final int _columnIndexOfIntensity_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "glossy_light_intensity");
      final int _columnIndexOfTexture = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_texture");
      final int _columnIndexOfScale_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_scale");
      final int _columnIndexOfRotation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_rotation");
      final int _columnIndexOfOpacity_8 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_opacity");
      final int _columnIndexOfColor_4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_color");
      // Stays empty when no row matches, so the method returns an empty list, never null.
      final List _result = new ArrayList();
      // step() advances one row per call and returns false after the last row, which ends the
      // loop.
      while (_stmt.step()) {
        final IconModel _item;
        final int _tmpId;
        // The id is read as long and narrowed to int to fit the model's field. A stored id outside
        // the int range would not survive the cast, so ids must stay within that range.
        _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
        final String _tmpName;
        // The isNull check runs before getText, so a NULL name comes back as null.
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName);
        }
        final IconRenderer _tmpStyle;
        final int _tmp;
        // The style column is read as an int and handed to intToStyle, reversing styleToInt from
        // the binders.
        _tmp = (int) (_stmt.getLong(_columnIndexOfStyle));
        _tmpStyle = enumConverter.intToStyle(_tmp);
        final int _tmpRotateHorizontally;
        _tmpRotateHorizontally = (int) (_stmt.getLong(_columnIndexOfRotateHorizontally));
        final int _tmpRotateVertically;
        _tmpRotateVertically = (int) (_stmt.getLong(_columnIndexOfRotateVertically));
        final long _tmpUpdatedTime;
        _tmpUpdatedTime = _stmt.getLong(_columnIndexOfUpdatedTime);
        final String _tmpWallpaper;
        if (_stmt.isNull(_columnIndexOfWallpaper)) {
          _tmpWallpaper = null;
        } else {
          _tmpWallpaper = _stmt.getText(_columnIndexOfWallpaper);
        }
        final String _tmpThumbUrl;
        if (_stmt.isNull(_columnIndexOfThumbUrl)) {
          _tmpThumbUrl = null;
        } else {
          _tmpThumbUrl = _stmt.getText(_columnIndexOfThumbUrl);
        }
        final int _tmpServerId;
        _tmpServerId = (int) (_stmt.getLong(_columnIndexOfServerId));
        final ThemeType _tmpType;
        final String _tmp_1;
        // The type is read without a null check and mapped by name. Any stored text other than
        // SERVER or LOCAL throws IllegalArgumentException, which aborts the whole list, not just
        // that row.
        _tmp_1 = _stmt.getText(_columnIndexOfType);
        _tmpType = __ThemeType_stringToEnum(_tmp_1);
        final String _tmpIconZipUrl;
        if (_stmt.isNull(_columnIndexOfIconZipUrl)) {
          _tmpIconZipUrl = null;
        } else {
          _tmpIconZipUrl = _stmt.getText(_columnIndexOfIconZipUrl);
        }
        final String _tmpIconZipName;
        if (_stmt.isNull(_columnIndexOfIconZipName)) {
          _tmpIconZipName = null;
        } else {
          _tmpIconZipName = _stmt.getText(_columnIndexOfIconZipName);
        }
        // NULL gives null. Otherwise any nonzero integer is true, so a stored 1 or 5 reads as true
        // and 0 reads as false.
        final Boolean _tmpBlur;
        final Integer _tmp_2;
        if (_stmt.isNull(_columnIndexOfBlur)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfBlur));
        }
        if (_tmp_2 == null) {
          _tmpBlur = null;
        } else {
          _tmpBlur = _tmp_2 != 0;
        }
        final Boolean _tmpTransparentMockup;
        final Integer _tmp_3;
        if (_stmt.isNull(_columnIndexOfTransparentMockup)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfTransparentMockup));
        }
        if (_tmp_3 == null) {
          _tmpTransparentMockup = null;
        } else {
          _tmpTransparentMockup = _tmp_3 != 0;
        }
        // The background is assembled from its parts in the order fill, stroke, shadow, inner
        // shadow, then handed to BackgroundLayer with the scalars. The constructor's argument
        // order differs from the column order: scale is read first but is the fifth argument.
        final BackgroundLayer _tmpBackground;
        final float _tmpScale;
        // Narrowing the stored double back to float returns exactly the float that was written by
        // bindDouble.
        _tmpScale = (float) (_stmt.getDouble(_columnIndexOfScale));
        final float _tmpStrokeWidth;
        _tmpStrokeWidth = (float) (_stmt.getDouble(_columnIndexOfStrokeWidth));
        final float _tmpRadius;
        _tmpRadius = (float) (_stmt.getDouble(_columnIndexOfRadius));
        final BackgroundShape _tmpShape;
        final String _tmp_4;
        _tmp_4 = _stmt.getText(_columnIndexOfShape);
        // An unknown shape name throws IllegalArgumentException and aborts the read.
        _tmpShape = __BackgroundShape_stringToEnum(_tmp_4);
        final int _tmpRotate;
        _tmpRotate = (int) (_stmt.getLong(_columnIndexOfRotate));
        final ColorFill _tmpFill;
        final int _tmpColor1;
        _tmpColor1 = (int) (_stmt.getLong(_columnIndexOfColor1));
        final Integer _tmpColor2;
        final Integer _tmp_5;
        // color2 stays a null Integer when the column is NULL; otherwise it is boxed from the
        // narrowed long.
        if (_stmt.isNull(_columnIndexOfColor2)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfColor2));
        }
        _tmpColor2 = _tmp_5;
        final float _tmpOpacity;
        _tmpOpacity = (float) (_stmt.getDouble(_columnIndexOfOpacity));
        final ColorType _tmpColorType;
        final String _tmp_6;
        _tmp_6 = _stmt.getText(_columnIndexOfColorType);
        _tmpColorType = __ColorType_stringToEnum(_tmp_6);
        // ColorFill takes its arguments in the same order as the four columns: color1, color2,
        // opacity, color type.
        _tmpFill = new ColorFill(_tmpColor1,_tmpColor2,_tmpOpacity,_tmpColorType);
        final ColorFill _tmpStroke;
        final int _tmpColor1_1;
        _tmpColor1_1 = (int) (_stmt.getLong(_columnIndexOfColor1_1));
        final Integer _tmpColor2_1;
        final Integer _tmp_7;
        if (_stmt.isNull(_columnIndexOfColor2_1)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfColor2_1));
        }
        _tmpColor2_1 = _tmp_7;
        final float _tmpOpacity_1;
        _tmpOpacity_1 = (float) (_stmt.getDouble(_columnIndexOfOpacity_1));
        final ColorType _tmpColorType_1;
        final String _tmp_8;
        _tmp_8 = _stmt.getText(_columnIndexOfColorType_1);
        _tmpColorType_1 = __ColorType_stringToEnum(_tmp_8);
        _tmpStroke = new ColorFill(_tmpColor1_1,_tmpColor2_1,_tmpOpacity_1,_tmpColorType_1);
        final ShadowConfig _tmpShadow;
        final float _tmpRadius_1;
        _tmpRadius_1 = (float) (_stmt.getDouble(_columnIndexOfRadius_1));
        final float _tmpOffsetX;
        _tmpOffsetX = (float) (_stmt.getDouble(_columnIndexOfOffsetX));
        final float _tmpOffsetY;
        _tmpOffsetY = (float) (_stmt.getDouble(_columnIndexOfOffsetY));
        final int _tmpColor;
        _tmpColor = (int) (_stmt.getLong(_columnIndexOfColor));
        final float _tmpOpacity_2;
        _tmpOpacity_2 = (float) (_stmt.getDouble(_columnIndexOfOpacity_2));
        // ShadowConfig's arguments follow the column order radius, offsetX, offsetY, color,
        // opacity.
        _tmpShadow = new ShadowConfig(_tmpRadius_1,_tmpOffsetX,_tmpOffsetY,_tmpColor,_tmpOpacity_2);
        final ShadowConfig _tmpInnerShadow;
        final float _tmpRadius_2;
        _tmpRadius_2 = (float) (_stmt.getDouble(_columnIndexOfRadius_2));
        final float _tmpOffsetX_1;
        _tmpOffsetX_1 = (float) (_stmt.getDouble(_columnIndexOfOffsetX_1));
        final float _tmpOffsetY_1;
        _tmpOffsetY_1 = (float) (_stmt.getDouble(_columnIndexOfOffsetY_1));
        final int _tmpColor_1;
        _tmpColor_1 = (int) (_stmt.getLong(_columnIndexOfColor_1));
        final float _tmpOpacity_3;
        _tmpOpacity_3 = (float) (_stmt.getDouble(_columnIndexOfOpacity_3));
        _tmpInnerShadow = new ShadowConfig(_tmpRadius_2,_tmpOffsetX_1,_tmpOffsetY_1,_tmpColor_1,_tmpOpacity_3);
        // The BackgroundLayer needs all nine values above. Its composite parts come before its
        // scalars, unlike the column list.
        _tmpBackground = new BackgroundLayer(_tmpFill,_tmpStroke,_tmpShadow,_tmpInnerShadow,_tmpScale,_tmpStrokeWidth,_tmpRadius,_tmpShape,_tmpRotate);
        // The foreground scalars are read in column order, but ForegroundLayer takes the long
        // shadow as its last argument even though those columns follow the shadow in the table.
        final ForegroundLayer _tmpForeground;
        final float _tmpStrokeWidth_1;
        _tmpStrokeWidth_1 = (float) (_stmt.getDouble(_columnIndexOfStrokeWidth_1));
        final float _tmpOffsetX_2;
        _tmpOffsetX_2 = (float) (_stmt.getDouble(_columnIndexOfOffsetX_2));
        final float _tmpOffsetY_2;
        _tmpOffsetY_2 = (float) (_stmt.getDouble(_columnIndexOfOffsetY_2));
        final float _tmpScale_1;
        _tmpScale_1 = (float) (_stmt.getDouble(_columnIndexOfScale_1));
        final int _tmpRotate_1;
        _tmpRotate_1 = (int) (_stmt.getLong(_columnIndexOfRotate_1));
        final int _tmpMaxLetters;
        _tmpMaxLetters = (int) (_stmt.getLong(_columnIndexOfMaxLetters));
        final ColorFill _tmpFill_1;
        final int _tmpColor1_2;
        _tmpColor1_2 = (int) (_stmt.getLong(_columnIndexOfColor1_2));
        final Integer _tmpColor2_2;
        final Integer _tmp_9;
        if (_stmt.isNull(_columnIndexOfColor2_2)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfColor2_2));
        }
        _tmpColor2_2 = _tmp_9;
        final float _tmpOpacity_4;
        _tmpOpacity_4 = (float) (_stmt.getDouble(_columnIndexOfOpacity_4));
        final ColorType _tmpColorType_2;
        final String _tmp_10;
        _tmp_10 = _stmt.getText(_columnIndexOfColorType_2);
        _tmpColorType_2 = __ColorType_stringToEnum(_tmp_10);
        _tmpFill_1 = new ColorFill(_tmpColor1_2,_tmpColor2_2,_tmpOpacity_4,_tmpColorType_2);
        final ColorFill _tmpStroke_1;
        final int _tmpColor1_3;
        _tmpColor1_3 = (int) (_stmt.getLong(_columnIndexOfColor1_3));
        final Integer _tmpColor2_3;
        final Integer _tmp_11;
        if (_stmt.isNull(_columnIndexOfColor2_3)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = (int) (_stmt.getLong(_columnIndexOfColor2_3));
        }
        _tmpColor2_3 = _tmp_11;
        final float _tmpOpacity_5;
        _tmpOpacity_5 = (float) (_stmt.getDouble(_columnIndexOfOpacity_5));
        final ColorType _tmpColorType_3;
        final String _tmp_12;
        _tmp_12 = _stmt.getText(_columnIndexOfColorType_3);
        _tmpColorType_3 = __ColorType_stringToEnum(_tmp_12);
        _tmpStroke_1 = new ColorFill(_tmpColor1_3,_tmpColor2_3,_tmpOpacity_5,_tmpColorType_3);
        final ShadowConfig _tmpShadow_1;
        final float _tmpRadius_3;
        _tmpRadius_3 = (float) (_stmt.getDouble(_columnIndexOfRadius_3));
        final float _tmpOffsetX_3;
        _tmpOffsetX_3 = (float) (_stmt.getDouble(_columnIndexOfOffsetX_3));
        final float _tmpOffsetY_3;
        _tmpOffsetY_3 = (float) (_stmt.getDouble(_columnIndexOfOffsetY_3));
        final int _tmpColor_2;
        _tmpColor_2 = (int) (_stmt.getLong(_columnIndexOfColor_2));
        final float _tmpOpacity_6;
        _tmpOpacity_6 = (float) (_stmt.getDouble(_columnIndexOfOpacity_6));
        _tmpShadow_1 = new ShadowConfig(_tmpRadius_3,_tmpOffsetX_3,_tmpOffsetY_3,_tmpColor_2,_tmpOpacity_6);
        final LongShadow _tmpLongShadow;
        final float _tmpRadius_4;
        _tmpRadius_4 = (float) (_stmt.getDouble(_columnIndexOfRadius_4));
        final int _tmpAngle;
        _tmpAngle = (int) (_stmt.getLong(_columnIndexOfAngle));
        final int _tmpColor_3;
        _tmpColor_3 = (int) (_stmt.getLong(_columnIndexOfColor_3));
        final float _tmpOpacity_7;
        _tmpOpacity_7 = (float) (_stmt.getDouble(_columnIndexOfOpacity_7));
        // LongShadow takes radius, angle, color, opacity, matching positions 57 to 60.
        _tmpLongShadow = new LongShadow(_tmpRadius_4,_tmpAngle,_tmpColor_3,_tmpOpacity_7);
        // Argument order: fill, stroke, shadow, strokeWidth, offsetX, offsetY, scale, rotate,
        // maxLetters, long shadow.
        _tmpForeground = new ForegroundLayer(_tmpFill_1,_tmpStroke_1,_tmpShadow_1,_tmpStrokeWidth_1,_tmpOffsetX_2,_tmpOffsetY_2,_tmpScale_1,_tmpRotate_1,_tmpMaxLetters,_tmpLongShadow);
        final AmbientLight _tmpAmbient;
        final int _tmpAngle_1;
        _tmpAngle_1 = (int) (_stmt.getLong(_columnIndexOfAngle_1));
        final float _tmpRadius_5;
        _tmpRadius_5 = (float) (_stmt.getDouble(_columnIndexOfRadius_5));
        final float _tmpIntensity;
        _tmpIntensity = (float) (_stmt.getDouble(_columnIndexOfIntensity));
        final AmbientType _tmpType_1;
        final String _tmp_13;
        _tmp_13 = _stmt.getText(_columnIndexOfType_1);
        // The ambient type is looked up by name. Only RADIO and LINEAR are accepted; anything else
        // throws.
        _tmpType_1 = __AmbientType_stringToEnum(_tmp_13);
        // AmbientLight takes the angle first, then radius, intensity and type, the same as its
        // columns.
        _tmpAmbient = new AmbientLight(_tmpAngle_1,_tmpRadius_5,_tmpIntensity,_tmpType_1);
        final GlossyLight _tmpGlossyLight;
        final int _tmpAngle_2;
        _tmpAngle_2 = (int) (_stmt.getLong(_columnIndexOfAngle_2));
        final float _tmpRadius_6;
        _tmpRadius_6 = (float) (_stmt.getDouble(_columnIndexOfRadius_6));
        final float _tmpIntensity_1;
        _tmpIntensity_1 = (float) (_stmt.getDouble(_columnIndexOfIntensity_1));
        // GlossyLight takes angle, radius and intensity, matching positions 65 to 67.
        _tmpGlossyLight = new GlossyLight(_tmpAngle_2,_tmpRadius_6,_tmpIntensity_1);
        final OverlayTexture _tmpOverlay;
        final TextureType _tmpTexture;
        final String _tmp_14;
        _tmp_14 = _stmt.getText(_columnIndexOfTexture);
        // The texture name must be one of T1 to T50. Any other text throws
        // IllegalArgumentException.
        _tmpTexture = __TextureType_stringToEnum(_tmp_14);
        final float _tmpScale_2;
        _tmpScale_2 = (float) (_stmt.getDouble(_columnIndexOfScale_2));
        final int _tmpRotation;
        _tmpRotation = (int) (_stmt.getLong(_columnIndexOfRotation));
        final float _tmpOpacity_8;
        _tmpOpacity_8 = (float) (_stmt.getDouble(_columnIndexOfOpacity_8));
        final int _tmpColor_4;
        _tmpColor_4 = (int) (_stmt.getLong(_columnIndexOfColor_4));
        // OverlayTexture's arguments follow the overlay column order, with the texture first and
        // the color last.
        _tmpOverlay = new OverlayTexture(_tmpTexture,_tmpScale_2,_tmpRotation,_tmpOpacity_8,_tmpColor_4);
        // IconModel takes 19 arguments in an order that differs from the columns. The layers
        // follow rotateVertically, updatedTime comes after glossy light, and the overlay sits
        // between updatedTime and wallpaper. A new field must be placed by this signature, not by
        // its SELECT position.
        _item = new IconModel(_tmpId,_tmpName,_tmpStyle,_tmpRotateHorizontally,_tmpRotateVertically,_tmpBackground,_tmpForeground,_tmpAmbient,_tmpGlossyLight,_tmpUpdatedTime,_tmpOverlay,_tmpWallpaper,_tmpThumbUrl,_tmpServerId,_tmpType,_tmpIconZipUrl,_tmpIconZipName,_tmpBlur,_tmpTransparentMockup);
        _result.add(_item);
      }
      // The list is returned in SQL order, so the caller sees the newest rows first.
      return _result;
    } finally {
      // Closing in finally releases the prepared statement even when a column lookup or an enum
      // conversion throws partway through.
      _stmt.close();
    }
  }

  /**
   * Runs the same SQL with the same row mapping as queryPendingIcons. getPendingIconSnapshot
   * reaches it from blocking code, while getPendingIcons uses the other one from a coroutine, so
   * the two bodies must change together.
   */
  private List queryPendingIconSnapshot(SQLiteConnection _db) {
    // Same filter and order: a positive id, no zip URL, newest first, larger id first on ties.
    final String _sql = "SELECT * FROM icon_studio WHERE id > 0 AND icon_zip_url IS NULL ORDER BY updated_time DESC, id DESC";
    final SQLiteStatement _stmt = _db.prepare(_sql);
    try {
      // Column positions are looked up per call rather than cached across calls, so they still
      // come from this statement's own result columns.
      final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
      final int _columnIndexOfStyle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "style");
      final int _columnIndexOfRotateHorizontally = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rotateHorizontally");
      final int _columnIndexOfRotateVertically = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rotateVertically");
      final int _columnIndexOfUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_time");
      final int _columnIndexOfWallpaper = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "wallpaper");
      final int _columnIndexOfThumbUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumb_url");
      final int _columnIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "server_id");
      final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _columnIndexOfIconZipUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_zip_url");
      final int _columnIndexOfIconZipName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_zip_name");
      final int _columnIndexOfBlur = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_blur");
      final int _columnIndexOfTransparentMockup = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_transparent_mockup");
      final int _columnIndexOfScale = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_scale");
      final int _columnIndexOfStrokeWidth = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_strokeWidth");
      final int _columnIndexOfRadius = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_radius");
      final int _columnIndexOfShape = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shape");
      final int _columnIndexOfRotate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_rotate");
      final int _columnIndexOfColor1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_color1");
      final int _columnIndexOfColor2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_color2");
      final int _columnIndexOfOpacity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_opacity");
      final int _columnIndexOfColorType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_colorType");
      final int _columnIndexOfColor1_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_color1");
      final int _columnIndexOfColor2_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_color2");
      final int _columnIndexOfOpacity_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_opacity");
      final int _columnIndexOfColorType_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_colorType");
      final int _columnIndexOfRadius_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_radius");
      final int _columnIndexOfOffsetX = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_offsetX");
      final int _columnIndexOfOffsetY = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_offsetY");
      final int _columnIndexOfColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_color");
      final int _columnIndexOfOpacity_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_opacity");
      final int _columnIndexOfRadius_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_radius");
      final int _columnIndexOfOffsetX_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_offsetX");
      final int _columnIndexOfOffsetY_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_offsetY");
      final int _columnIndexOfColor_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_color");
      final int _columnIndexOfOpacity_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_opacity");
      final int _columnIndexOfStrokeWidth_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_strokeWidth");
      final int _columnIndexOfOffsetX_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_offsetX");
      final int _columnIndexOfOffsetY_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_offsetY");
      final int _columnIndexOfScale_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_scale");
      final int _columnIndexOfRotate_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_rotate");
      final int _columnIndexOfMaxLetters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_maxLetters");
      final int _columnIndexOfColor1_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_color1");
      final int _columnIndexOfColor2_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_color2");
      final int _columnIndexOfOpacity_4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_opacity");
      final int _columnIndexOfColorType_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_colorType");
      final int _columnIndexOfColor1_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_color1");
      final int _columnIndexOfColor2_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_color2");
      final int _columnIndexOfOpacity_5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_opacity");
      final int _columnIndexOfColorType_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_colorType");
      final int _columnIndexOfRadius_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_radius");
      final int _columnIndexOfOffsetX_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_offsetX");
      final int _columnIndexOfOffsetY_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_offsetY");
      final int _columnIndexOfColor_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_color");
      final int _columnIndexOfOpacity_6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_opacity");
      final int _columnIndexOfRadius_4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_radius");
      final int _columnIndexOfAngle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_angle");
      final int _columnIndexOfColor_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_color");
      final int _columnIndexOfOpacity_7 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_opacity");
      final int _columnIndexOfAngle_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_angle");
      final int _columnIndexOfRadius_5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_radius");
      final int _columnIndexOfIntensity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_intensity");
      final int _columnIndexOfType_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_type");
      final int _columnIndexOfAngle_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "glossy_light_angle");
      final int _columnIndexOfRadius_6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "glossy_light_radius");
      final int _columnIndexOfIntensity_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "glossy_light_intensity");
      final int _columnIndexOfTexture = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_texture");
      final int _columnIndexOfScale_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_scale");
      final int _columnIndexOfRotation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_rotation");
      final int _columnIndexOfOpacity_8 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_opacity");
      final int _columnIndexOfColor_4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_color");
      // An empty result gives an empty list, which getPendingIconSnapshot returns as is.
      final List _result = new ArrayList();
      while (_stmt.step()) {
        final IconModel _item;
        final int _tmpId;
        // The same int narrowing applies here as in the other readers, so ids must fit in an int.
        _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
        final String _tmpName;
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName);
        }
        final IconRenderer _tmpStyle;
        final int _tmp;
        _tmp = (int) (_stmt.getLong(_columnIndexOfStyle));
        _tmpStyle = enumConverter.intToStyle(_tmp);
        final int _tmpRotateHorizontally;
        _tmpRotateHorizontally = (int) (_stmt.getLong(_columnIndexOfRotateHorizontally));
        final int _tmpRotateVertically;
        _tmpRotateVertically = (int) (_stmt.getLong(_columnIndexOfRotateVertically));
        final long _tmpUpdatedTime;
        _tmpUpdatedTime = _stmt.getLong(_columnIndexOfUpdatedTime);
        final String _tmpWallpaper;
        if (_stmt.isNull(_columnIndexOfWallpaper)) {
          _tmpWallpaper = null;
        } else {
          _tmpWallpaper = _stmt.getText(_columnIndexOfWallpaper);
        }
        final String _tmpThumbUrl;
        if (_stmt.isNull(_columnIndexOfThumbUrl)) {
          _tmpThumbUrl = null;
        } else {
          _tmpThumbUrl = _stmt.getText(_columnIndexOfThumbUrl);
        }
        final int _tmpServerId;
        _tmpServerId = (int) (_stmt.getLong(_columnIndexOfServerId));
        final ThemeType _tmpType;
        final String _tmp_1;
        _tmp_1 = _stmt.getText(_columnIndexOfType);
        // Any stored type text other than SERVER or LOCAL throws here, and the blocking caller
        // receives that exception.
        _tmpType = __ThemeType_stringToEnum(_tmp_1);
        final String _tmpIconZipUrl;
        if (_stmt.isNull(_columnIndexOfIconZipUrl)) {
          _tmpIconZipUrl = null;
        } else {
          _tmpIconZipUrl = _stmt.getText(_columnIndexOfIconZipUrl);
        }
        final String _tmpIconZipName;
        if (_stmt.isNull(_columnIndexOfIconZipName)) {
          _tmpIconZipName = null;
        } else {
          _tmpIconZipName = _stmt.getText(_columnIndexOfIconZipName);
        }
        final Boolean _tmpBlur;
        final Integer _tmp_2;
        // The three-state read is the same: NULL becomes null, 0 becomes false and any other
        // integer becomes true.
        if (_stmt.isNull(_columnIndexOfBlur)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfBlur));
        }
        if (_tmp_2 == null) {
          _tmpBlur = null;
        } else {
          _tmpBlur = _tmp_2 != 0;
        }
        final Boolean _tmpTransparentMockup;
        final Integer _tmp_3;
        if (_stmt.isNull(_columnIndexOfTransparentMockup)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfTransparentMockup));
        }
        if (_tmp_3 == null) {
          _tmpTransparentMockup = null;
        } else {
          _tmpTransparentMockup = _tmp_3 != 0;
        }
        final BackgroundLayer _tmpBackground;
        final float _tmpScale;
        _tmpScale = (float) (_stmt.getDouble(_columnIndexOfScale));
        final float _tmpStrokeWidth;
        _tmpStrokeWidth = (float) (_stmt.getDouble(_columnIndexOfStrokeWidth));
        final float _tmpRadius;
        _tmpRadius = (float) (_stmt.getDouble(_columnIndexOfRadius));
        final BackgroundShape _tmpShape;
        final String _tmp_4;
        _tmp_4 = _stmt.getText(_columnIndexOfShape);
        _tmpShape = __BackgroundShape_stringToEnum(_tmp_4);
        final int _tmpRotate;
        _tmpRotate = (int) (_stmt.getLong(_columnIndexOfRotate));
        final ColorFill _tmpFill;
        final int _tmpColor1;
        _tmpColor1 = (int) (_stmt.getLong(_columnIndexOfColor1));
        final Integer _tmpColor2;
        final Integer _tmp_5;
        // A NULL second fill color is kept as null instead of being read as 0.
        if (_stmt.isNull(_columnIndexOfColor2)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfColor2));
        }
        _tmpColor2 = _tmp_5;
        final float _tmpOpacity;
        _tmpOpacity = (float) (_stmt.getDouble(_columnIndexOfOpacity));
        final ColorType _tmpColorType;
        final String _tmp_6;
        _tmp_6 = _stmt.getText(_columnIndexOfColorType);
        _tmpColorType = __ColorType_stringToEnum(_tmp_6);
        _tmpFill = new ColorFill(_tmpColor1,_tmpColor2,_tmpOpacity,_tmpColorType);
        final ColorFill _tmpStroke;
        final int _tmpColor1_1;
        _tmpColor1_1 = (int) (_stmt.getLong(_columnIndexOfColor1_1));
        final Integer _tmpColor2_1;
        final Integer _tmp_7;
        if (_stmt.isNull(_columnIndexOfColor2_1)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfColor2_1));
        }
        _tmpColor2_1 = _tmp_7;
        final float _tmpOpacity_1;
        _tmpOpacity_1 = (float) (_stmt.getDouble(_columnIndexOfOpacity_1));
        final ColorType _tmpColorType_1;
        final String _tmp_8;
        _tmp_8 = _stmt.getText(_columnIndexOfColorType_1);
        _tmpColorType_1 = __ColorType_stringToEnum(_tmp_8);
        _tmpStroke = new ColorFill(_tmpColor1_1,_tmpColor2_1,_tmpOpacity_1,_tmpColorType_1);
        final ShadowConfig _tmpShadow;
        final float _tmpRadius_1;
        _tmpRadius_1 = (float) (_stmt.getDouble(_columnIndexOfRadius_1));
        final float _tmpOffsetX;
        _tmpOffsetX = (float) (_stmt.getDouble(_columnIndexOfOffsetX));
        final float _tmpOffsetY;
        _tmpOffsetY = (float) (_stmt.getDouble(_columnIndexOfOffsetY));
        final int _tmpColor;
        _tmpColor = (int) (_stmt.getLong(_columnIndexOfColor));
        final float _tmpOpacity_2;
        _tmpOpacity_2 = (float) (_stmt.getDouble(_columnIndexOfOpacity_2));
        _tmpShadow = new ShadowConfig(_tmpRadius_1,_tmpOffsetX,_tmpOffsetY,_tmpColor,_tmpOpacity_2);
        final ShadowConfig _tmpInnerShadow;
        final float _tmpRadius_2;
        _tmpRadius_2 = (float) (_stmt.getDouble(_columnIndexOfRadius_2));
        final float _tmpOffsetX_1;
        _tmpOffsetX_1 = (float) (_stmt.getDouble(_columnIndexOfOffsetX_1));
        final float _tmpOffsetY_1;
        _tmpOffsetY_1 = (float) (_stmt.getDouble(_columnIndexOfOffsetY_1));
        final int _tmpColor_1;
        _tmpColor_1 = (int) (_stmt.getLong(_columnIndexOfColor_1));
        final float _tmpOpacity_3;
        _tmpOpacity_3 = (float) (_stmt.getDouble(_columnIndexOfOpacity_3));
        _tmpInnerShadow = new ShadowConfig(_tmpRadius_2,_tmpOffsetX_1,_tmpOffsetY_1,_tmpColor_1,_tmpOpacity_3);
        // Built from the fill, stroke and two shadows read just above, then the background
        // scalars.
        _tmpBackground = new BackgroundLayer(_tmpFill,_tmpStroke,_tmpShadow,_tmpInnerShadow,_tmpScale,_tmpStrokeWidth,_tmpRadius,_tmpShape,_tmpRotate);
        final ForegroundLayer _tmpForeground;
        final float _tmpStrokeWidth_1;
        _tmpStrokeWidth_1 = (float) (_stmt.getDouble(_columnIndexOfStrokeWidth_1));
        final float _tmpOffsetX_2;
        _tmpOffsetX_2 = (float) (_stmt.getDouble(_columnIndexOfOffsetX_2));
        final float _tmpOffsetY_2;
        _tmpOffsetY_2 = (float) (_stmt.getDouble(_columnIndexOfOffsetY_2));
        final float _tmpScale_1;
        _tmpScale_1 = (float) (_stmt.getDouble(_columnIndexOfScale_1));
        final int _tmpRotate_1;
        _tmpRotate_1 = (int) (_stmt.getLong(_columnIndexOfRotate_1));
        final int _tmpMaxLetters;
        _tmpMaxLetters = (int) (_stmt.getLong(_columnIndexOfMaxLetters));
        final ColorFill _tmpFill_1;
        final int _tmpColor1_2;
        _tmpColor1_2 = (int) (_stmt.getLong(_columnIndexOfColor1_2));
        final Integer _tmpColor2_2;
        final Integer _tmp_9;
        if (_stmt.isNull(_columnIndexOfColor2_2)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfColor2_2));
        }
        _tmpColor2_2 = _tmp_9;
        final float _tmpOpacity_4;
        _tmpOpacity_4 = (float) (_stmt.getDouble(_columnIndexOfOpacity_4));
        final ColorType _tmpColorType_2;
        final String _tmp_10;
        _tmp_10 = _stmt.getText(_columnIndexOfColorType_2);
        _tmpColorType_2 = __ColorType_stringToEnum(_tmp_10);
        _tmpFill_1 = new ColorFill(_tmpColor1_2,_tmpColor2_2,_tmpOpacity_4,_tmpColorType_2);
        final ColorFill _tmpStroke_1;
        final int _tmpColor1_3;
        _tmpColor1_3 = (int) (_stmt.getLong(_columnIndexOfColor1_3));
        final Integer _tmpColor2_3;
        final Integer _tmp_11;
        if (_stmt.isNull(_columnIndexOfColor2_3)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = (int) (_stmt.getLong(_columnIndexOfColor2_3));
        }
        _tmpColor2_3 = _tmp_11;
        final float _tmpOpacity_5;
        _tmpOpacity_5 = (float) (_stmt.getDouble(_columnIndexOfOpacity_5));
        final ColorType _tmpColorType_3;
        final String _tmp_12;
        _tmp_12 = _stmt.getText(_columnIndexOfColorType_3);
        _tmpColorType_3 = __ColorType_stringToEnum(_tmp_12);
        _tmpStroke_1 = new ColorFill(_tmpColor1_3,_tmpColor2_3,_tmpOpacity_5,_tmpColorType_3);
        final ShadowConfig _tmpShadow_1;
        final float _tmpRadius_3;
        _tmpRadius_3 = (float) (_stmt.getDouble(_columnIndexOfRadius_3));
        final float _tmpOffsetX_3;
        _tmpOffsetX_3 = (float) (_stmt.getDouble(_columnIndexOfOffsetX_3));
        final float _tmpOffsetY_3;
        _tmpOffsetY_3 = (float) (_stmt.getDouble(_columnIndexOfOffsetY_3));
        final int _tmpColor_2;
        _tmpColor_2 = (int) (_stmt.getLong(_columnIndexOfColor_2));
        final float _tmpOpacity_6;
        _tmpOpacity_6 = (float) (_stmt.getDouble(_columnIndexOfOpacity_6));
        _tmpShadow_1 = new ShadowConfig(_tmpRadius_3,_tmpOffsetX_3,_tmpOffsetY_3,_tmpColor_2,_tmpOpacity_6);
        final LongShadow _tmpLongShadow;
        final float _tmpRadius_4;
        _tmpRadius_4 = (float) (_stmt.getDouble(_columnIndexOfRadius_4));
        final int _tmpAngle;
        _tmpAngle = (int) (_stmt.getLong(_columnIndexOfAngle));
        final int _tmpColor_3;
        _tmpColor_3 = (int) (_stmt.getLong(_columnIndexOfColor_3));
        final float _tmpOpacity_7;
        _tmpOpacity_7 = (float) (_stmt.getDouble(_columnIndexOfOpacity_7));
        _tmpLongShadow = new LongShadow(_tmpRadius_4,_tmpAngle,_tmpColor_3,_tmpOpacity_7);
        // The long shadow is passed last here, matching ForegroundLayer's signature rather than
        // the column order.
        _tmpForeground = new ForegroundLayer(_tmpFill_1,_tmpStroke_1,_tmpShadow_1,_tmpStrokeWidth_1,_tmpOffsetX_2,_tmpOffsetY_2,_tmpScale_1,_tmpRotate_1,_tmpMaxLetters,_tmpLongShadow);
        final AmbientLight _tmpAmbient;
        final int _tmpAngle_1;
        _tmpAngle_1 = (int) (_stmt.getLong(_columnIndexOfAngle_1));
        final float _tmpRadius_5;
        _tmpRadius_5 = (float) (_stmt.getDouble(_columnIndexOfRadius_5));
        final float _tmpIntensity;
        _tmpIntensity = (float) (_stmt.getDouble(_columnIndexOfIntensity));
        final AmbientType _tmpType_1;
        final String _tmp_13;
        _tmp_13 = _stmt.getText(_columnIndexOfType_1);
        _tmpType_1 = __AmbientType_stringToEnum(_tmp_13);
        _tmpAmbient = new AmbientLight(_tmpAngle_1,_tmpRadius_5,_tmpIntensity,_tmpType_1);
        final GlossyLight _tmpGlossyLight;
        final int _tmpAngle_2;
        _tmpAngle_2 = (int) (_stmt.getLong(_columnIndexOfAngle_2));
        final float _tmpRadius_6;
        _tmpRadius_6 = (float) (_stmt.getDouble(_columnIndexOfRadius_6));
        final float _tmpIntensity_1;
        _tmpIntensity_1 = (float) (_stmt.getDouble(_columnIndexOfIntensity_1));
        _tmpGlossyLight = new GlossyLight(_tmpAngle_2,_tmpRadius_6,_tmpIntensity_1);
        final OverlayTexture _tmpOverlay;
        final TextureType _tmpTexture;
        final String _tmp_14;
        _tmp_14 = _stmt.getText(_columnIndexOfTexture);
        _tmpTexture = __TextureType_stringToEnum(_tmp_14);
        final float _tmpScale_2;
        _tmpScale_2 = (float) (_stmt.getDouble(_columnIndexOfScale_2));
        final int _tmpRotation;
        _tmpRotation = (int) (_stmt.getLong(_columnIndexOfRotation));
        final float _tmpOpacity_8;
        _tmpOpacity_8 = (float) (_stmt.getDouble(_columnIndexOfOpacity_8));
        final int _tmpColor_4;
        _tmpColor_4 = (int) (_stmt.getLong(_columnIndexOfColor_4));
        _tmpOverlay = new OverlayTexture(_tmpTexture,_tmpScale_2,_tmpRotation,_tmpOpacity_8,_tmpColor_4);
        // Same 19-argument order as in queryPendingIcons. Any change to IconModel's constructor
        // has to be made at every one of these calls.
        _item = new IconModel(_tmpId,_tmpName,_tmpStyle,_tmpRotateHorizontally,_tmpRotateVertically,_tmpBackground,_tmpForeground,_tmpAmbient,_tmpGlossyLight,_tmpUpdatedTime,_tmpOverlay,_tmpWallpaper,_tmpThumbUrl,_tmpServerId,_tmpType,_tmpIconZipUrl,_tmpIconZipName,_tmpBlur,_tmpTransparentMockup);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The statement is closed on every path, including when an enum conversion throws.
      _stmt.close();
    }
  }

  /**
   * Binds the server id to the single placeholder and reads at most one row. The literal 'SERVER'
   * in the SQL limits matches to rows whose type column holds exactly that name, as written by the
   * ThemeType helper.
   */
  private IconModel findServerIcon(int serverId, SQLiteConnection _db) {
    // With no ORDER BY, SQLite decides which row comes first when several rows share a server id,
    // and only that first one is returned.
    final String _sql = "SELECT * FROM icon_studio WHERE server_id = ? AND type = 'SERVER'";
    final SQLiteStatement _stmt = _db.prepare(_sql);
    try {
      // SQL parameters are numbered from 1, so the only placeholder is index 1.
      int _argIndex = 1;
      // The int server id is widened to long, which is the only integer form bindLong accepts.
      _stmt.bindLong(_argIndex, serverId);
      // Parameters are bound before the column lookups, but the lookups read only result column
      // names and are independent of the bound value.
      final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
      final int _columnIndexOfStyle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "style");
      final int _columnIndexOfRotateHorizontally = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rotateHorizontally");
      final int _columnIndexOfRotateVertically = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rotateVertically");
      final int _columnIndexOfUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_time");
      final int _columnIndexOfWallpaper = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "wallpaper");
      final int _columnIndexOfThumbUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumb_url");
      final int _columnIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "server_id");
      final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _columnIndexOfIconZipUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_zip_url");
      final int _columnIndexOfIconZipName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_zip_name");
      final int _columnIndexOfBlur = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_blur");
      final int _columnIndexOfTransparentMockup = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_transparent_mockup");
      final int _columnIndexOfScale = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_scale");
      final int _columnIndexOfStrokeWidth = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_strokeWidth");
      final int _columnIndexOfRadius = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_radius");
      final int _columnIndexOfShape = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shape");
      final int _columnIndexOfRotate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_rotate");
      final int _columnIndexOfColor1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_color1");
      final int _columnIndexOfColor2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_color2");
      final int _columnIndexOfOpacity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_opacity");
      final int _columnIndexOfColorType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_colorType");
      final int _columnIndexOfColor1_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_color1");
      final int _columnIndexOfColor2_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_color2");
      final int _columnIndexOfOpacity_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_opacity");
      final int _columnIndexOfColorType_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_colorType");
      final int _columnIndexOfRadius_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_radius");
      final int _columnIndexOfOffsetX = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_offsetX");
      final int _columnIndexOfOffsetY = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_offsetY");
      final int _columnIndexOfColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_color");
      final int _columnIndexOfOpacity_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_opacity");
      final int _columnIndexOfRadius_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_radius");
      final int _columnIndexOfOffsetX_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_offsetX");
      final int _columnIndexOfOffsetY_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_offsetY");
      final int _columnIndexOfColor_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_color");
      final int _columnIndexOfOpacity_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_opacity");
      final int _columnIndexOfStrokeWidth_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_strokeWidth");
      final int _columnIndexOfOffsetX_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_offsetX");
      final int _columnIndexOfOffsetY_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_offsetY");
      final int _columnIndexOfScale_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_scale");
      final int _columnIndexOfRotate_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_rotate");
      final int _columnIndexOfMaxLetters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_maxLetters");
      final int _columnIndexOfColor1_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_color1");
      final int _columnIndexOfColor2_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_color2");
      final int _columnIndexOfOpacity_4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_opacity");
      final int _columnIndexOfColorType_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_colorType");
      final int _columnIndexOfColor1_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_color1");
      final int _columnIndexOfColor2_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_color2");
      final int _columnIndexOfOpacity_5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_opacity");
      final int _columnIndexOfColorType_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_colorType");
      final int _columnIndexOfRadius_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_radius");
      final int _columnIndexOfOffsetX_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_offsetX");
      final int _columnIndexOfOffsetY_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_offsetY");
      final int _columnIndexOfColor_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_color");
      final int _columnIndexOfOpacity_6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_opacity");
      final int _columnIndexOfRadius_4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_radius");
      final int _columnIndexOfAngle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_angle");
      final int _columnIndexOfColor_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_color");
      final int _columnIndexOfOpacity_7 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_opacity");
      final int _columnIndexOfAngle_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_angle");
      final int _columnIndexOfRadius_5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_radius");
      final int _columnIndexOfIntensity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_intensity");
      final int _columnIndexOfType_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_type");
      final int _columnIndexOfAngle_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "glossy_light_angle");
      final int _columnIndexOfRadius_6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "glossy_light_radius");
      final int _columnIndexOfIntensity_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "glossy_light_intensity");
      final int _columnIndexOfTexture = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_texture");
      final int _columnIndexOfScale_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_scale");
      final int _columnIndexOfRotation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_rotation");
      final int _columnIndexOfOpacity_8 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_opacity");
      final int _columnIndexOfColor_4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_color");
      // Declared final and assigned on exactly one branch, so it is either a fully built model or
      // null.
      final IconModel _result;
      // A single step() reads only the first matching row; any further matches are discarded when
      // the statement closes.
      if (_stmt.step()) {
        final int _tmpId;
        _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
        final String _tmpName;
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName);
        }
        final IconRenderer _tmpStyle;
        final int _tmp;
        _tmp = (int) (_stmt.getLong(_columnIndexOfStyle));
        _tmpStyle = enumConverter.intToStyle(_tmp);
        final int _tmpRotateHorizontally;
        _tmpRotateHorizontally = (int) (_stmt.getLong(_columnIndexOfRotateHorizontally));
        final int _tmpRotateVertically;
        _tmpRotateVertically = (int) (_stmt.getLong(_columnIndexOfRotateVertically));
        final long _tmpUpdatedTime;
        _tmpUpdatedTime = _stmt.getLong(_columnIndexOfUpdatedTime);
        final String _tmpWallpaper;
        if (_stmt.isNull(_columnIndexOfWallpaper)) {
          _tmpWallpaper = null;
        } else {
          _tmpWallpaper = _stmt.getText(_columnIndexOfWallpaper);
        }
        final String _tmpThumbUrl;
        if (_stmt.isNull(_columnIndexOfThumbUrl)) {
          _tmpThumbUrl = null;
        } else {
          _tmpThumbUrl = _stmt.getText(_columnIndexOfThumbUrl);
        }
        final int _tmpServerId;
        _tmpServerId = (int) (_stmt.getLong(_columnIndexOfServerId));
        final ThemeType _tmpType;
        final String _tmp_1;
        _tmp_1 = _stmt.getText(_columnIndexOfType);
        // A server row always carries SERVER here, because the SQL filters on it, so this
        // conversion does not reach its throwing branch for rows returned by this query.
        _tmpType = __ThemeType_stringToEnum(_tmp_1);
        final String _tmpIconZipUrl;
        if (_stmt.isNull(_columnIndexOfIconZipUrl)) {
          _tmpIconZipUrl = null;
        } else {
          _tmpIconZipUrl = _stmt.getText(_columnIndexOfIconZipUrl);
        }
        final String _tmpIconZipName;
        if (_stmt.isNull(_columnIndexOfIconZipName)) {
          _tmpIconZipName = null;
        } else {
          _tmpIconZipName = _stmt.getText(_columnIndexOfIconZipName);
        }
        final Boolean _tmpBlur;
        final Integer _tmp_2;
        if (_stmt.isNull(_columnIndexOfBlur)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfBlur));
        }
        if (_tmp_2 == null) {
          _tmpBlur = null;
        } else {
          _tmpBlur = _tmp_2 != 0;
        }
        final Boolean _tmpTransparentMockup;
        final Integer _tmp_3;
        if (_stmt.isNull(_columnIndexOfTransparentMockup)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfTransparentMockup));
        }
        if (_tmp_3 == null) {
          _tmpTransparentMockup = null;
        } else {
          _tmpTransparentMockup = _tmp_3 != 0;
        }
        final BackgroundLayer _tmpBackground;
        final float _tmpScale;
        _tmpScale = (float) (_stmt.getDouble(_columnIndexOfScale));
        final float _tmpStrokeWidth;
        _tmpStrokeWidth = (float) (_stmt.getDouble(_columnIndexOfStrokeWidth));
        final float _tmpRadius;
        _tmpRadius = (float) (_stmt.getDouble(_columnIndexOfRadius));
        final BackgroundShape _tmpShape;
        final String _tmp_4;
        _tmp_4 = _stmt.getText(_columnIndexOfShape);
        _tmpShape = __BackgroundShape_stringToEnum(_tmp_4);
        final int _tmpRotate;
        _tmpRotate = (int) (_stmt.getLong(_columnIndexOfRotate));
        final ColorFill _tmpFill;
        final int _tmpColor1;
        _tmpColor1 = (int) (_stmt.getLong(_columnIndexOfColor1));
        final Integer _tmpColor2;
        final Integer _tmp_5;
        if (_stmt.isNull(_columnIndexOfColor2)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfColor2));
        }
        _tmpColor2 = _tmp_5;
        final float _tmpOpacity;
        _tmpOpacity = (float) (_stmt.getDouble(_columnIndexOfOpacity));
        final ColorType _tmpColorType;
        final String _tmp_6;
        _tmp_6 = _stmt.getText(_columnIndexOfColorType);
        _tmpColorType = __ColorType_stringToEnum(_tmp_6);
        _tmpFill = new ColorFill(_tmpColor1,_tmpColor2,_tmpOpacity,_tmpColorType);
        final ColorFill _tmpStroke;
        final int _tmpColor1_1;
        _tmpColor1_1 = (int) (_stmt.getLong(_columnIndexOfColor1_1));
        final Integer _tmpColor2_1;
        final Integer _tmp_7;
        if (_stmt.isNull(_columnIndexOfColor2_1)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfColor2_1));
        }
        _tmpColor2_1 = _tmp_7;
        final float _tmpOpacity_1;
        _tmpOpacity_1 = (float) (_stmt.getDouble(_columnIndexOfOpacity_1));
        final ColorType _tmpColorType_1;
        final String _tmp_8;
        _tmp_8 = _stmt.getText(_columnIndexOfColorType_1);
        _tmpColorType_1 = __ColorType_stringToEnum(_tmp_8);
        _tmpStroke = new ColorFill(_tmpColor1_1,_tmpColor2_1,_tmpOpacity_1,_tmpColorType_1);
        final ShadowConfig _tmpShadow;
        final float _tmpRadius_1;
        _tmpRadius_1 = (float) (_stmt.getDouble(_columnIndexOfRadius_1));
        final float _tmpOffsetX;
        _tmpOffsetX = (float) (_stmt.getDouble(_columnIndexOfOffsetX));
        final float _tmpOffsetY;
        _tmpOffsetY = (float) (_stmt.getDouble(_columnIndexOfOffsetY));
        final int _tmpColor;
        _tmpColor = (int) (_stmt.getLong(_columnIndexOfColor));
        final float _tmpOpacity_2;
        _tmpOpacity_2 = (float) (_stmt.getDouble(_columnIndexOfOpacity_2));
        _tmpShadow = new ShadowConfig(_tmpRadius_1,_tmpOffsetX,_tmpOffsetY,_tmpColor,_tmpOpacity_2);
        final ShadowConfig _tmpInnerShadow;
        final float _tmpRadius_2;
        _tmpRadius_2 = (float) (_stmt.getDouble(_columnIndexOfRadius_2));
        final float _tmpOffsetX_1;
        _tmpOffsetX_1 = (float) (_stmt.getDouble(_columnIndexOfOffsetX_1));
        final float _tmpOffsetY_1;
        _tmpOffsetY_1 = (float) (_stmt.getDouble(_columnIndexOfOffsetY_1));
        final int _tmpColor_1;
        _tmpColor_1 = (int) (_stmt.getLong(_columnIndexOfColor_1));
        final float _tmpOpacity_3;
        _tmpOpacity_3 = (float) (_stmt.getDouble(_columnIndexOfOpacity_3));
        _tmpInnerShadow = new ShadowConfig(_tmpRadius_2,_tmpOffsetX_1,_tmpOffsetY_1,_tmpColor_1,_tmpOpacity_3);
        // Same background assembly as the list readers: composite parts first, then the scalars.
        _tmpBackground = new BackgroundLayer(_tmpFill,_tmpStroke,_tmpShadow,_tmpInnerShadow,_tmpScale,_tmpStrokeWidth,_tmpRadius,_tmpShape,_tmpRotate);
        final ForegroundLayer _tmpForeground;
        final float _tmpStrokeWidth_1;
        _tmpStrokeWidth_1 = (float) (_stmt.getDouble(_columnIndexOfStrokeWidth_1));
        final float _tmpOffsetX_2;
        _tmpOffsetX_2 = (float) (_stmt.getDouble(_columnIndexOfOffsetX_2));
        final float _tmpOffsetY_2;
        _tmpOffsetY_2 = (float) (_stmt.getDouble(_columnIndexOfOffsetY_2));
        final float _tmpScale_1;
        _tmpScale_1 = (float) (_stmt.getDouble(_columnIndexOfScale_1));
        final int _tmpRotate_1;
        _tmpRotate_1 = (int) (_stmt.getLong(_columnIndexOfRotate_1));
        final int _tmpMaxLetters;
        _tmpMaxLetters = (int) (_stmt.getLong(_columnIndexOfMaxLetters));
        final ColorFill _tmpFill_1;
        final int _tmpColor1_2;
        _tmpColor1_2 = (int) (_stmt.getLong(_columnIndexOfColor1_2));
        final Integer _tmpColor2_2;
        final Integer _tmp_9;
        if (_stmt.isNull(_columnIndexOfColor2_2)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfColor2_2));
        }
        _tmpColor2_2 = _tmp_9;
        final float _tmpOpacity_4;
        _tmpOpacity_4 = (float) (_stmt.getDouble(_columnIndexOfOpacity_4));
        final ColorType _tmpColorType_2;
        final String _tmp_10;
        _tmp_10 = _stmt.getText(_columnIndexOfColorType_2);
        _tmpColorType_2 = __ColorType_stringToEnum(_tmp_10);
        _tmpFill_1 = new ColorFill(_tmpColor1_2,_tmpColor2_2,_tmpOpacity_4,_tmpColorType_2);
        final ColorFill _tmpStroke_1;
        final int _tmpColor1_3;
        _tmpColor1_3 = (int) (_stmt.getLong(_columnIndexOfColor1_3));
        final Integer _tmpColor2_3;
        final Integer _tmp_11;
        if (_stmt.isNull(_columnIndexOfColor2_3)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = (int) (_stmt.getLong(_columnIndexOfColor2_3));
        }
        _tmpColor2_3 = _tmp_11;
        final float _tmpOpacity_5;
        _tmpOpacity_5 = (float) (_stmt.getDouble(_columnIndexOfOpacity_5));
        final ColorType _tmpColorType_3;
        final String _tmp_12;
        _tmp_12 = _stmt.getText(_columnIndexOfColorType_3);
        _tmpColorType_3 = __ColorType_stringToEnum(_tmp_12);
        _tmpStroke_1 = new ColorFill(_tmpColor1_3,_tmpColor2_3,_tmpOpacity_5,_tmpColorType_3);
        final ShadowConfig _tmpShadow_1;
        final float _tmpRadius_3;
        _tmpRadius_3 = (float) (_stmt.getDouble(_columnIndexOfRadius_3));
        final float _tmpOffsetX_3;
        _tmpOffsetX_3 = (float) (_stmt.getDouble(_columnIndexOfOffsetX_3));
        final float _tmpOffsetY_3;
        _tmpOffsetY_3 = (float) (_stmt.getDouble(_columnIndexOfOffsetY_3));
        final int _tmpColor_2;
        _tmpColor_2 = (int) (_stmt.getLong(_columnIndexOfColor_2));
        final float _tmpOpacity_6;
        _tmpOpacity_6 = (float) (_stmt.getDouble(_columnIndexOfOpacity_6));
        _tmpShadow_1 = new ShadowConfig(_tmpRadius_3,_tmpOffsetX_3,_tmpOffsetY_3,_tmpColor_2,_tmpOpacity_6);
        final LongShadow _tmpLongShadow;
        final float _tmpRadius_4;
        _tmpRadius_4 = (float) (_stmt.getDouble(_columnIndexOfRadius_4));
        final int _tmpAngle;
        _tmpAngle = (int) (_stmt.getLong(_columnIndexOfAngle));
        final int _tmpColor_3;
        _tmpColor_3 = (int) (_stmt.getLong(_columnIndexOfColor_3));
        final float _tmpOpacity_7;
        _tmpOpacity_7 = (float) (_stmt.getDouble(_columnIndexOfOpacity_7));
        _tmpLongShadow = new LongShadow(_tmpRadius_4,_tmpAngle,_tmpColor_3,_tmpOpacity_7);
        _tmpForeground = new ForegroundLayer(_tmpFill_1,_tmpStroke_1,_tmpShadow_1,_tmpStrokeWidth_1,_tmpOffsetX_2,_tmpOffsetY_2,_tmpScale_1,_tmpRotate_1,_tmpMaxLetters,_tmpLongShadow);
        final AmbientLight _tmpAmbient;
        final int _tmpAngle_1;
        _tmpAngle_1 = (int) (_stmt.getLong(_columnIndexOfAngle_1));
        final float _tmpRadius_5;
        _tmpRadius_5 = (float) (_stmt.getDouble(_columnIndexOfRadius_5));
        final float _tmpIntensity;
        _tmpIntensity = (float) (_stmt.getDouble(_columnIndexOfIntensity));
        final AmbientType _tmpType_1;
        final String _tmp_13;
        _tmp_13 = _stmt.getText(_columnIndexOfType_1);
        _tmpType_1 = __AmbientType_stringToEnum(_tmp_13);
        _tmpAmbient = new AmbientLight(_tmpAngle_1,_tmpRadius_5,_tmpIntensity,_tmpType_1);
        final GlossyLight _tmpGlossyLight;
        final int _tmpAngle_2;
        _tmpAngle_2 = (int) (_stmt.getLong(_columnIndexOfAngle_2));
        final float _tmpRadius_6;
        _tmpRadius_6 = (float) (_stmt.getDouble(_columnIndexOfRadius_6));
        final float _tmpIntensity_1;
        _tmpIntensity_1 = (float) (_stmt.getDouble(_columnIndexOfIntensity_1));
        _tmpGlossyLight = new GlossyLight(_tmpAngle_2,_tmpRadius_6,_tmpIntensity_1);
        final OverlayTexture _tmpOverlay;
        final TextureType _tmpTexture;
        final String _tmp_14;
        _tmp_14 = _stmt.getText(_columnIndexOfTexture);
        _tmpTexture = __TextureType_stringToEnum(_tmp_14);
        final float _tmpScale_2;
        _tmpScale_2 = (float) (_stmt.getDouble(_columnIndexOfScale_2));
        final int _tmpRotation;
        _tmpRotation = (int) (_stmt.getLong(_columnIndexOfRotation));
        final float _tmpOpacity_8;
        _tmpOpacity_8 = (float) (_stmt.getDouble(_columnIndexOfOpacity_8));
        final int _tmpColor_4;
        _tmpColor_4 = (int) (_stmt.getLong(_columnIndexOfColor_4));
        _tmpOverlay = new OverlayTexture(_tmpTexture,_tmpScale_2,_tmpRotation,_tmpOpacity_8,_tmpColor_4);
        // The single model is built with the same 19-argument order used by the list readers.
        _result = new IconModel(_tmpId,_tmpName,_tmpStyle,_tmpRotateHorizontally,_tmpRotateVertically,_tmpBackground,_tmpForeground,_tmpAmbient,_tmpGlossyLight,_tmpUpdatedTime,_tmpOverlay,_tmpWallpaper,_tmpThumbUrl,_tmpServerId,_tmpType,_tmpIconZipUrl,_tmpIconZipName,_tmpBlur,_tmpTransparentMockup);
      } else {
        // No matching row yields null, which findServerIconAsync passes on to its caller
        // unchanged.
        _result = null;
      }
      return _result;
    } finally {
      // Closing in finally runs on both the found and not-found paths.
      _stmt.close();
    }
  }

  /**
   * Looks up one row by id with the same column mapping as the list readers. It returns null
   * instead of an empty list when nothing matches.
   */
  private IconModel findIconById(int id, SQLiteConnection _db) {
    // Only the first matching row is read. Ids written through nullif that became NULL can never
    // equal a bound value, since NULL compares equal to nothing.
    final String _sql = "SELECT * FROM icon_studio WHERE id = ?";
    final SQLiteStatement _stmt = _db.prepare(_sql);
    try {
      int _argIndex = 1;
      // The id is bound as is, without nullif, so an id of 0 is looked up as 0.
      _stmt.bindLong(_argIndex, id);
      final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
      final int _columnIndexOfStyle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "style");
      final int _columnIndexOfRotateHorizontally = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rotateHorizontally");
      final int _columnIndexOfRotateVertically = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rotateVertically");
      final int _columnIndexOfUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_time");
      final int _columnIndexOfWallpaper = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "wallpaper");
      final int _columnIndexOfThumbUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumb_url");
      final int _columnIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "server_id");
      final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _columnIndexOfIconZipUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_zip_url");
      final int _columnIndexOfIconZipName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_zip_name");
      final int _columnIndexOfBlur = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_blur");
      final int _columnIndexOfTransparentMockup = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_transparent_mockup");
      final int _columnIndexOfScale = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_scale");
      final int _columnIndexOfStrokeWidth = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_strokeWidth");
      final int _columnIndexOfRadius = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_radius");
      final int _columnIndexOfShape = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shape");
      final int _columnIndexOfRotate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_rotate");
      final int _columnIndexOfColor1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_color1");
      final int _columnIndexOfColor2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_color2");
      final int _columnIndexOfOpacity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_opacity");
      final int _columnIndexOfColorType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_colorType");
      final int _columnIndexOfColor1_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_color1");
      final int _columnIndexOfColor2_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_color2");
      final int _columnIndexOfOpacity_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_opacity");
      final int _columnIndexOfColorType_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_colorType");
      final int _columnIndexOfRadius_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_radius");
      final int _columnIndexOfOffsetX = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_offsetX");
      final int _columnIndexOfOffsetY = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_offsetY");
      final int _columnIndexOfColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_color");
      final int _columnIndexOfOpacity_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_opacity");
      final int _columnIndexOfRadius_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_radius");
      final int _columnIndexOfOffsetX_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_offsetX");
      final int _columnIndexOfOffsetY_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_offsetY");
      final int _columnIndexOfColor_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_color");
      final int _columnIndexOfOpacity_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_opacity");
      final int _columnIndexOfStrokeWidth_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_strokeWidth");
      final int _columnIndexOfOffsetX_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_offsetX");
      final int _columnIndexOfOffsetY_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_offsetY");
      final int _columnIndexOfScale_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_scale");
      final int _columnIndexOfRotate_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_rotate");
      final int _columnIndexOfMaxLetters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_maxLetters");
      final int _columnIndexOfColor1_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_color1");
      final int _columnIndexOfColor2_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_color2");
      final int _columnIndexOfOpacity_4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_opacity");
      final int _columnIndexOfColorType_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_colorType");
      final int _columnIndexOfColor1_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_color1");
      final int _columnIndexOfColor2_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_color2");
      final int _columnIndexOfOpacity_5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_opacity");
      final int _columnIndexOfColorType_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_colorType");
      final int _columnIndexOfRadius_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_radius");
      final int _columnIndexOfOffsetX_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_offsetX");
      final int _columnIndexOfOffsetY_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_offsetY");
      final int _columnIndexOfColor_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_color");
      final int _columnIndexOfOpacity_6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_opacity");
      final int _columnIndexOfRadius_4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_radius");
      final int _columnIndexOfAngle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_angle");
      final int _columnIndexOfColor_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_color");
      final int _columnIndexOfOpacity_7 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_opacity");
      final int _columnIndexOfAngle_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_angle");
      final int _columnIndexOfRadius_5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_radius");
      final int _columnIndexOfIntensity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_intensity");
      final int _columnIndexOfType_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_type");
      final int _columnIndexOfAngle_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "glossy_light_angle");
      final int _columnIndexOfRadius_6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "glossy_light_radius");
      final int _columnIndexOfIntensity_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "glossy_light_intensity");
      final int _columnIndexOfTexture = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_texture");
      final int _columnIndexOfScale_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_scale");
      final int _columnIndexOfRotation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_rotation");
      final int _columnIndexOfOpacity_8 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_opacity");
      final int _columnIndexOfColor_4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_color");
      final IconModel _result;
      // One step() decides the result: true means a row was found and is mapped, false means the
      // table holds no such id.
      if (_stmt.step()) {
        final int _tmpId;
        _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
        final String _tmpName;
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName);
        }
        final IconRenderer _tmpStyle;
        final int _tmp;
        _tmp = (int) (_stmt.getLong(_columnIndexOfStyle));
        _tmpStyle = enumConverter.intToStyle(_tmp);
        final int _tmpRotateHorizontally;
        _tmpRotateHorizontally = (int) (_stmt.getLong(_columnIndexOfRotateHorizontally));
        final int _tmpRotateVertically;
        _tmpRotateVertically = (int) (_stmt.getLong(_columnIndexOfRotateVertically));
        final long _tmpUpdatedTime;
        _tmpUpdatedTime = _stmt.getLong(_columnIndexOfUpdatedTime);
        final String _tmpWallpaper;
        if (_stmt.isNull(_columnIndexOfWallpaper)) {
          _tmpWallpaper = null;
        } else {
          _tmpWallpaper = _stmt.getText(_columnIndexOfWallpaper);
        }
        final String _tmpThumbUrl;
        if (_stmt.isNull(_columnIndexOfThumbUrl)) {
          _tmpThumbUrl = null;
        } else {
          _tmpThumbUrl = _stmt.getText(_columnIndexOfThumbUrl);
        }
        final int _tmpServerId;
        _tmpServerId = (int) (_stmt.getLong(_columnIndexOfServerId));
        final ThemeType _tmpType;
        final String _tmp_1;
        _tmp_1 = _stmt.getText(_columnIndexOfType);
        // A stored type outside SERVER and LOCAL throws here instead of producing a partial model.
        _tmpType = __ThemeType_stringToEnum(_tmp_1);
        final String _tmpIconZipUrl;
        if (_stmt.isNull(_columnIndexOfIconZipUrl)) {
          _tmpIconZipUrl = null;
        } else {
          _tmpIconZipUrl = _stmt.getText(_columnIndexOfIconZipUrl);
        }
        final String _tmpIconZipName;
        if (_stmt.isNull(_columnIndexOfIconZipName)) {
          _tmpIconZipName = null;
        } else {
          _tmpIconZipName = _stmt.getText(_columnIndexOfIconZipName);
        }
        final Boolean _tmpBlur;
        final Integer _tmp_2;
        if (_stmt.isNull(_columnIndexOfBlur)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfBlur));
        }
        if (_tmp_2 == null) {
          _tmpBlur = null;
        } else {
          _tmpBlur = _tmp_2 != 0;
        }
        final Boolean _tmpTransparentMockup;
        final Integer _tmp_3;
        if (_stmt.isNull(_columnIndexOfTransparentMockup)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfTransparentMockup));
        }
        if (_tmp_3 == null) {
          _tmpTransparentMockup = null;
        } else {
          _tmpTransparentMockup = _tmp_3 != 0;
        }
        final BackgroundLayer _tmpBackground;
        final float _tmpScale;
        _tmpScale = (float) (_stmt.getDouble(_columnIndexOfScale));
        final float _tmpStrokeWidth;
        _tmpStrokeWidth = (float) (_stmt.getDouble(_columnIndexOfStrokeWidth));
        final float _tmpRadius;
        _tmpRadius = (float) (_stmt.getDouble(_columnIndexOfRadius));
        final BackgroundShape _tmpShape;
        final String _tmp_4;
        _tmp_4 = _stmt.getText(_columnIndexOfShape);
        _tmpShape = __BackgroundShape_stringToEnum(_tmp_4);
        final int _tmpRotate;
        _tmpRotate = (int) (_stmt.getLong(_columnIndexOfRotate));
        final ColorFill _tmpFill;
        final int _tmpColor1;
        _tmpColor1 = (int) (_stmt.getLong(_columnIndexOfColor1));
        final Integer _tmpColor2;
        final Integer _tmp_5;
        if (_stmt.isNull(_columnIndexOfColor2)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfColor2));
        }
        _tmpColor2 = _tmp_5;
        final float _tmpOpacity;
        _tmpOpacity = (float) (_stmt.getDouble(_columnIndexOfOpacity));
        final ColorType _tmpColorType;
        final String _tmp_6;
        _tmp_6 = _stmt.getText(_columnIndexOfColorType);
        _tmpColorType = __ColorType_stringToEnum(_tmp_6);
        _tmpFill = new ColorFill(_tmpColor1,_tmpColor2,_tmpOpacity,_tmpColorType);
        final ColorFill _tmpStroke;
        final int _tmpColor1_1;
        _tmpColor1_1 = (int) (_stmt.getLong(_columnIndexOfColor1_1));
        final Integer _tmpColor2_1;
        final Integer _tmp_7;
        if (_stmt.isNull(_columnIndexOfColor2_1)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfColor2_1));
        }
        _tmpColor2_1 = _tmp_7;
        final float _tmpOpacity_1;
        _tmpOpacity_1 = (float) (_stmt.getDouble(_columnIndexOfOpacity_1));
        final ColorType _tmpColorType_1;
        final String _tmp_8;
        _tmp_8 = _stmt.getText(_columnIndexOfColorType_1);
        _tmpColorType_1 = __ColorType_stringToEnum(_tmp_8);
        _tmpStroke = new ColorFill(_tmpColor1_1,_tmpColor2_1,_tmpOpacity_1,_tmpColorType_1);
        final ShadowConfig _tmpShadow;
        final float _tmpRadius_1;
        _tmpRadius_1 = (float) (_stmt.getDouble(_columnIndexOfRadius_1));
        final float _tmpOffsetX;
        _tmpOffsetX = (float) (_stmt.getDouble(_columnIndexOfOffsetX));
        final float _tmpOffsetY;
        _tmpOffsetY = (float) (_stmt.getDouble(_columnIndexOfOffsetY));
        final int _tmpColor;
        _tmpColor = (int) (_stmt.getLong(_columnIndexOfColor));
        final float _tmpOpacity_2;
        _tmpOpacity_2 = (float) (_stmt.getDouble(_columnIndexOfOpacity_2));
        _tmpShadow = new ShadowConfig(_tmpRadius_1,_tmpOffsetX,_tmpOffsetY,_tmpColor,_tmpOpacity_2);
        final ShadowConfig _tmpInnerShadow;
        final float _tmpRadius_2;
        _tmpRadius_2 = (float) (_stmt.getDouble(_columnIndexOfRadius_2));
        final float _tmpOffsetX_1;
        _tmpOffsetX_1 = (float) (_stmt.getDouble(_columnIndexOfOffsetX_1));
        final float _tmpOffsetY_1;
        _tmpOffsetY_1 = (float) (_stmt.getDouble(_columnIndexOfOffsetY_1));
        final int _tmpColor_1;
        _tmpColor_1 = (int) (_stmt.getLong(_columnIndexOfColor_1));
        final float _tmpOpacity_3;
        _tmpOpacity_3 = (float) (_stmt.getDouble(_columnIndexOfOpacity_3));
        _tmpInnerShadow = new ShadowConfig(_tmpRadius_2,_tmpOffsetX_1,_tmpOffsetY_1,_tmpColor_1,_tmpOpacity_3);
        _tmpBackground = new BackgroundLayer(_tmpFill,_tmpStroke,_tmpShadow,_tmpInnerShadow,_tmpScale,_tmpStrokeWidth,_tmpRadius,_tmpShape,_tmpRotate);
        final ForegroundLayer _tmpForeground;
        final float _tmpStrokeWidth_1;
        _tmpStrokeWidth_1 = (float) (_stmt.getDouble(_columnIndexOfStrokeWidth_1));
        final float _tmpOffsetX_2;
        _tmpOffsetX_2 = (float) (_stmt.getDouble(_columnIndexOfOffsetX_2));
        final float _tmpOffsetY_2;
        _tmpOffsetY_2 = (float) (_stmt.getDouble(_columnIndexOfOffsetY_2));
        final float _tmpScale_1;
        _tmpScale_1 = (float) (_stmt.getDouble(_columnIndexOfScale_1));
        final int _tmpRotate_1;
        _tmpRotate_1 = (int) (_stmt.getLong(_columnIndexOfRotate_1));
        final int _tmpMaxLetters;
        _tmpMaxLetters = (int) (_stmt.getLong(_columnIndexOfMaxLetters));
        final ColorFill _tmpFill_1;
        final int _tmpColor1_2;
        _tmpColor1_2 = (int) (_stmt.getLong(_columnIndexOfColor1_2));
        final Integer _tmpColor2_2;
        final Integer _tmp_9;
        if (_stmt.isNull(_columnIndexOfColor2_2)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfColor2_2));
        }
        _tmpColor2_2 = _tmp_9;
        final float _tmpOpacity_4;
        _tmpOpacity_4 = (float) (_stmt.getDouble(_columnIndexOfOpacity_4));
        final ColorType _tmpColorType_2;
        final String _tmp_10;
        _tmp_10 = _stmt.getText(_columnIndexOfColorType_2);
        _tmpColorType_2 = __ColorType_stringToEnum(_tmp_10);
        _tmpFill_1 = new ColorFill(_tmpColor1_2,_tmpColor2_2,_tmpOpacity_4,_tmpColorType_2);
        final ColorFill _tmpStroke_1;
        final int _tmpColor1_3;
        _tmpColor1_3 = (int) (_stmt.getLong(_columnIndexOfColor1_3));
        final Integer _tmpColor2_3;
        final Integer _tmp_11;
        if (_stmt.isNull(_columnIndexOfColor2_3)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = (int) (_stmt.getLong(_columnIndexOfColor2_3));
        }
        _tmpColor2_3 = _tmp_11;
        final float _tmpOpacity_5;
        _tmpOpacity_5 = (float) (_stmt.getDouble(_columnIndexOfOpacity_5));
        final ColorType _tmpColorType_3;
        final String _tmp_12;
        _tmp_12 = _stmt.getText(_columnIndexOfColorType_3);
        _tmpColorType_3 = __ColorType_stringToEnum(_tmp_12);
        _tmpStroke_1 = new ColorFill(_tmpColor1_3,_tmpColor2_3,_tmpOpacity_5,_tmpColorType_3);
        final ShadowConfig _tmpShadow_1;
        final float _tmpRadius_3;
        _tmpRadius_3 = (float) (_stmt.getDouble(_columnIndexOfRadius_3));
        final float _tmpOffsetX_3;
        _tmpOffsetX_3 = (float) (_stmt.getDouble(_columnIndexOfOffsetX_3));
        final float _tmpOffsetY_3;
        _tmpOffsetY_3 = (float) (_stmt.getDouble(_columnIndexOfOffsetY_3));
        final int _tmpColor_2;
        _tmpColor_2 = (int) (_stmt.getLong(_columnIndexOfColor_2));
        final float _tmpOpacity_6;
        _tmpOpacity_6 = (float) (_stmt.getDouble(_columnIndexOfOpacity_6));
        _tmpShadow_1 = new ShadowConfig(_tmpRadius_3,_tmpOffsetX_3,_tmpOffsetY_3,_tmpColor_2,_tmpOpacity_6);
        final LongShadow _tmpLongShadow;
        final float _tmpRadius_4;
        _tmpRadius_4 = (float) (_stmt.getDouble(_columnIndexOfRadius_4));
        final int _tmpAngle;
        _tmpAngle = (int) (_stmt.getLong(_columnIndexOfAngle));
        final int _tmpColor_3;
        _tmpColor_3 = (int) (_stmt.getLong(_columnIndexOfColor_3));
        final float _tmpOpacity_7;
        _tmpOpacity_7 = (float) (_stmt.getDouble(_columnIndexOfOpacity_7));
        _tmpLongShadow = new LongShadow(_tmpRadius_4,_tmpAngle,_tmpColor_3,_tmpOpacity_7);
        _tmpForeground = new ForegroundLayer(_tmpFill_1,_tmpStroke_1,_tmpShadow_1,_tmpStrokeWidth_1,_tmpOffsetX_2,_tmpOffsetY_2,_tmpScale_1,_tmpRotate_1,_tmpMaxLetters,_tmpLongShadow);
        final AmbientLight _tmpAmbient;
        final int _tmpAngle_1;
        _tmpAngle_1 = (int) (_stmt.getLong(_columnIndexOfAngle_1));
        final float _tmpRadius_5;
        _tmpRadius_5 = (float) (_stmt.getDouble(_columnIndexOfRadius_5));
        final float _tmpIntensity;
        _tmpIntensity = (float) (_stmt.getDouble(_columnIndexOfIntensity));
        final AmbientType _tmpType_1;
        final String _tmp_13;
        _tmp_13 = _stmt.getText(_columnIndexOfType_1);
        _tmpType_1 = __AmbientType_stringToEnum(_tmp_13);
        _tmpAmbient = new AmbientLight(_tmpAngle_1,_tmpRadius_5,_tmpIntensity,_tmpType_1);
        final GlossyLight _tmpGlossyLight;
        final int _tmpAngle_2;
        _tmpAngle_2 = (int) (_stmt.getLong(_columnIndexOfAngle_2));
        final float _tmpRadius_6;
        _tmpRadius_6 = (float) (_stmt.getDouble(_columnIndexOfRadius_6));
        final float _tmpIntensity_1;
        _tmpIntensity_1 = (float) (_stmt.getDouble(_columnIndexOfIntensity_1));
        _tmpGlossyLight = new GlossyLight(_tmpAngle_2,_tmpRadius_6,_tmpIntensity_1);
        final OverlayTexture _tmpOverlay;
        final TextureType _tmpTexture;
        final String _tmp_14;
        _tmp_14 = _stmt.getText(_columnIndexOfTexture);
        _tmpTexture = __TextureType_stringToEnum(_tmp_14);
        final float _tmpScale_2;
        _tmpScale_2 = (float) (_stmt.getDouble(_columnIndexOfScale_2));
        final int _tmpRotation;
        _tmpRotation = (int) (_stmt.getLong(_columnIndexOfRotation));
        final float _tmpOpacity_8;
        _tmpOpacity_8 = (float) (_stmt.getDouble(_columnIndexOfOpacity_8));
        final int _tmpColor_4;
        _tmpColor_4 = (int) (_stmt.getLong(_columnIndexOfColor_4));
        _tmpOverlay = new OverlayTexture(_tmpTexture,_tmpScale_2,_tmpRotation,_tmpOpacity_8,_tmpColor_4);
        // Assembled in IconModel's constructor order, which differs from the column order.
        _result = new IconModel(_tmpId,_tmpName,_tmpStyle,_tmpRotateHorizontally,_tmpRotateVertically,_tmpBackground,_tmpForeground,_tmpAmbient,_tmpGlossyLight,_tmpUpdatedTime,_tmpOverlay,_tmpWallpaper,_tmpThumbUrl,_tmpServerId,_tmpType,_tmpIconZipUrl,_tmpIconZipName,_tmpBlur,_tmpTransparentMockup);
      } else {
        // Null here tells findIconByIdAsync's caller that no row has this id.
        _result = null;
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  /**
   * Same SQL and mapping as findIconById. getIconById calls this one from blocking code, while
   * findIconByIdAsync calls the other, so the two must be kept in step.
   */
  private IconModel findIconByIdCopy(int id, SQLiteConnection _db) {
    // Selects by exact id, one placeholder, no ordering.
    final String _sql = "SELECT * FROM icon_studio WHERE id = ?";
    final SQLiteStatement _stmt = _db.prepare(_sql);
    try {
      int _argIndex = 1;
      // Bound at index 1, the only parameter, with the int widened to long.
      _stmt.bindLong(_argIndex, id);
      final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
      final int _columnIndexOfStyle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "style");
      final int _columnIndexOfRotateHorizontally = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rotateHorizontally");
      final int _columnIndexOfRotateVertically = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rotateVertically");
      final int _columnIndexOfUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_time");
      final int _columnIndexOfWallpaper = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "wallpaper");
      final int _columnIndexOfThumbUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumb_url");
      final int _columnIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "server_id");
      final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
      final int _columnIndexOfIconZipUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_zip_url");
      final int _columnIndexOfIconZipName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_zip_name");
      final int _columnIndexOfBlur = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_blur");
      final int _columnIndexOfTransparentMockup = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_transparent_mockup");
      final int _columnIndexOfScale = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_scale");
      final int _columnIndexOfStrokeWidth = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_strokeWidth");
      final int _columnIndexOfRadius = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_radius");
      final int _columnIndexOfShape = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shape");
      final int _columnIndexOfRotate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_rotate");
      final int _columnIndexOfColor1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_color1");
      final int _columnIndexOfColor2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_color2");
      final int _columnIndexOfOpacity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_opacity");
      final int _columnIndexOfColorType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_fill_colorType");
      final int _columnIndexOfColor1_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_color1");
      final int _columnIndexOfColor2_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_color2");
      final int _columnIndexOfOpacity_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_opacity");
      final int _columnIndexOfColorType_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_stroke_colorType");
      final int _columnIndexOfRadius_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_radius");
      final int _columnIndexOfOffsetX = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_offsetX");
      final int _columnIndexOfOffsetY = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_offsetY");
      final int _columnIndexOfColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_color");
      final int _columnIndexOfOpacity_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_shadow_opacity");
      final int _columnIndexOfRadius_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_radius");
      final int _columnIndexOfOffsetX_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_offsetX");
      final int _columnIndexOfOffsetY_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_offsetY");
      final int _columnIndexOfColor_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_color");
      final int _columnIndexOfOpacity_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_inner_shadow_opacity");
      final int _columnIndexOfStrokeWidth_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_strokeWidth");
      final int _columnIndexOfOffsetX_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_offsetX");
      final int _columnIndexOfOffsetY_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_offsetY");
      final int _columnIndexOfScale_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_scale");
      final int _columnIndexOfRotate_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_rotate");
      final int _columnIndexOfMaxLetters = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_maxLetters");
      final int _columnIndexOfColor1_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_color1");
      final int _columnIndexOfColor2_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_color2");
      final int _columnIndexOfOpacity_4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_opacity");
      final int _columnIndexOfColorType_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_fill_colorType");
      final int _columnIndexOfColor1_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_color1");
      final int _columnIndexOfColor2_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_color2");
      final int _columnIndexOfOpacity_5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_opacity");
      final int _columnIndexOfColorType_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_stroke_colorType");
      final int _columnIndexOfRadius_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_radius");
      final int _columnIndexOfOffsetX_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_offsetX");
      final int _columnIndexOfOffsetY_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_offsetY");
      final int _columnIndexOfColor_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_color");
      final int _columnIndexOfOpacity_6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_shadow_opacity");
      final int _columnIndexOfRadius_4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_radius");
      final int _columnIndexOfAngle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_angle");
      final int _columnIndexOfColor_3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_color");
      final int _columnIndexOfOpacity_7 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "foreground_long_shadow_opacity");
      final int _columnIndexOfAngle_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_angle");
      final int _columnIndexOfRadius_5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_radius");
      final int _columnIndexOfIntensity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_intensity");
      final int _columnIndexOfType_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ambient_type");
      final int _columnIndexOfAngle_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "glossy_light_angle");
      final int _columnIndexOfRadius_6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "glossy_light_radius");
      final int _columnIndexOfIntensity_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "glossy_light_intensity");
      final int _columnIndexOfTexture = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_texture");
      final int _columnIndexOfScale_2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_scale");
      final int _columnIndexOfRotation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_rotation");
      final int _columnIndexOfOpacity_8 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_opacity");
      final int _columnIndexOfColor_4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "overlay_color");
      final IconModel _result;
      // Only the first row is mapped; a second row with the same id would be ignored.
      if (_stmt.step()) {
        final int _tmpId;
        _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
        final String _tmpName;
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName);
        }
        final IconRenderer _tmpStyle;
        final int _tmp;
        _tmp = (int) (_stmt.getLong(_columnIndexOfStyle));
        _tmpStyle = enumConverter.intToStyle(_tmp);
        final int _tmpRotateHorizontally;
        _tmpRotateHorizontally = (int) (_stmt.getLong(_columnIndexOfRotateHorizontally));
        final int _tmpRotateVertically;
        _tmpRotateVertically = (int) (_stmt.getLong(_columnIndexOfRotateVertically));
        final long _tmpUpdatedTime;
        _tmpUpdatedTime = _stmt.getLong(_columnIndexOfUpdatedTime);
        final String _tmpWallpaper;
        if (_stmt.isNull(_columnIndexOfWallpaper)) {
          _tmpWallpaper = null;
        } else {
          _tmpWallpaper = _stmt.getText(_columnIndexOfWallpaper);
        }
        final String _tmpThumbUrl;
        if (_stmt.isNull(_columnIndexOfThumbUrl)) {
          _tmpThumbUrl = null;
        } else {
          _tmpThumbUrl = _stmt.getText(_columnIndexOfThumbUrl);
        }
        final int _tmpServerId;
        _tmpServerId = (int) (_stmt.getLong(_columnIndexOfServerId));
        final ThemeType _tmpType;
        final String _tmp_1;
        _tmp_1 = _stmt.getText(_columnIndexOfType);
        // The same name-based ThemeType conversion as every other reader, failing on unknown text.
        _tmpType = __ThemeType_stringToEnum(_tmp_1);
        final String _tmpIconZipUrl;
        if (_stmt.isNull(_columnIndexOfIconZipUrl)) {
          _tmpIconZipUrl = null;
        } else {
          _tmpIconZipUrl = _stmt.getText(_columnIndexOfIconZipUrl);
        }
        final String _tmpIconZipName;
        if (_stmt.isNull(_columnIndexOfIconZipName)) {
          _tmpIconZipName = null;
        } else {
          _tmpIconZipName = _stmt.getText(_columnIndexOfIconZipName);
        }
        final Boolean _tmpBlur;
        final Integer _tmp_2;
        if (_stmt.isNull(_columnIndexOfBlur)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfBlur));
        }
        if (_tmp_2 == null) {
          _tmpBlur = null;
        } else {
          _tmpBlur = _tmp_2 != 0;
        }
        final Boolean _tmpTransparentMockup;
        final Integer _tmp_3;
        if (_stmt.isNull(_columnIndexOfTransparentMockup)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfTransparentMockup));
        }
        if (_tmp_3 == null) {
          _tmpTransparentMockup = null;
        } else {
          _tmpTransparentMockup = _tmp_3 != 0;
        }
        final BackgroundLayer _tmpBackground;
        final float _tmpScale;
        _tmpScale = (float) (_stmt.getDouble(_columnIndexOfScale));
        final float _tmpStrokeWidth;
        _tmpStrokeWidth = (float) (_stmt.getDouble(_columnIndexOfStrokeWidth));
        final float _tmpRadius;
        _tmpRadius = (float) (_stmt.getDouble(_columnIndexOfRadius));
        final BackgroundShape _tmpShape;
        final String _tmp_4;
        _tmp_4 = _stmt.getText(_columnIndexOfShape);
        _tmpShape = __BackgroundShape_stringToEnum(_tmp_4);
        final int _tmpRotate;
        _tmpRotate = (int) (_stmt.getLong(_columnIndexOfRotate));
        final ColorFill _tmpFill;
        final int _tmpColor1;
        _tmpColor1 = (int) (_stmt.getLong(_columnIndexOfColor1));
        final Integer _tmpColor2;
        final Integer _tmp_5;
        if (_stmt.isNull(_columnIndexOfColor2)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfColor2));
        }
        _tmpColor2 = _tmp_5;
        final float _tmpOpacity;
        _tmpOpacity = (float) (_stmt.getDouble(_columnIndexOfOpacity));
        final ColorType _tmpColorType;
        final String _tmp_6;
        _tmp_6 = _stmt.getText(_columnIndexOfColorType);
        _tmpColorType = __ColorType_stringToEnum(_tmp_6);
        _tmpFill = new ColorFill(_tmpColor1,_tmpColor2,_tmpOpacity,_tmpColorType);
        final ColorFill _tmpStroke;
        final int _tmpColor1_1;
        _tmpColor1_1 = (int) (_stmt.getLong(_columnIndexOfColor1_1));
        final Integer _tmpColor2_1;
        final Integer _tmp_7;
        if (_stmt.isNull(_columnIndexOfColor2_1)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfColor2_1));
        }
        _tmpColor2_1 = _tmp_7;
        final float _tmpOpacity_1;
        _tmpOpacity_1 = (float) (_stmt.getDouble(_columnIndexOfOpacity_1));
        final ColorType _tmpColorType_1;
        final String _tmp_8;
        _tmp_8 = _stmt.getText(_columnIndexOfColorType_1);
        _tmpColorType_1 = __ColorType_stringToEnum(_tmp_8);
        _tmpStroke = new ColorFill(_tmpColor1_1,_tmpColor2_1,_tmpOpacity_1,_tmpColorType_1);
        final ShadowConfig _tmpShadow;
        final float _tmpRadius_1;
        _tmpRadius_1 = (float) (_stmt.getDouble(_columnIndexOfRadius_1));
        final float _tmpOffsetX;
        _tmpOffsetX = (float) (_stmt.getDouble(_columnIndexOfOffsetX));
        final float _tmpOffsetY;
        _tmpOffsetY = (float) (_stmt.getDouble(_columnIndexOfOffsetY));
        final int _tmpColor;
        _tmpColor = (int) (_stmt.getLong(_columnIndexOfColor));
        final float _tmpOpacity_2;
        _tmpOpacity_2 = (float) (_stmt.getDouble(_columnIndexOfOpacity_2));
        _tmpShadow = new ShadowConfig(_tmpRadius_1,_tmpOffsetX,_tmpOffsetY,_tmpColor,_tmpOpacity_2);
        final ShadowConfig _tmpInnerShadow;
        final float _tmpRadius_2;
        _tmpRadius_2 = (float) (_stmt.getDouble(_columnIndexOfRadius_2));
        final float _tmpOffsetX_1;
        _tmpOffsetX_1 = (float) (_stmt.getDouble(_columnIndexOfOffsetX_1));
        final float _tmpOffsetY_1;
        _tmpOffsetY_1 = (float) (_stmt.getDouble(_columnIndexOfOffsetY_1));
        final int _tmpColor_1;
        _tmpColor_1 = (int) (_stmt.getLong(_columnIndexOfColor_1));
        final float _tmpOpacity_3;
        _tmpOpacity_3 = (float) (_stmt.getDouble(_columnIndexOfOpacity_3));
        _tmpInnerShadow = new ShadowConfig(_tmpRadius_2,_tmpOffsetX_1,_tmpOffsetY_1,_tmpColor_1,_tmpOpacity_3);
        _tmpBackground = new BackgroundLayer(_tmpFill,_tmpStroke,_tmpShadow,_tmpInnerShadow,_tmpScale,_tmpStrokeWidth,_tmpRadius,_tmpShape,_tmpRotate);
        final ForegroundLayer _tmpForeground;
        final float _tmpStrokeWidth_1;
        _tmpStrokeWidth_1 = (float) (_stmt.getDouble(_columnIndexOfStrokeWidth_1));
        final float _tmpOffsetX_2;
        _tmpOffsetX_2 = (float) (_stmt.getDouble(_columnIndexOfOffsetX_2));
        final float _tmpOffsetY_2;
        _tmpOffsetY_2 = (float) (_stmt.getDouble(_columnIndexOfOffsetY_2));
        final float _tmpScale_1;
        _tmpScale_1 = (float) (_stmt.getDouble(_columnIndexOfScale_1));
        final int _tmpRotate_1;
        _tmpRotate_1 = (int) (_stmt.getLong(_columnIndexOfRotate_1));
        final int _tmpMaxLetters;
        _tmpMaxLetters = (int) (_stmt.getLong(_columnIndexOfMaxLetters));
        final ColorFill _tmpFill_1;
        final int _tmpColor1_2;
        _tmpColor1_2 = (int) (_stmt.getLong(_columnIndexOfColor1_2));
        final Integer _tmpColor2_2;
        final Integer _tmp_9;
        if (_stmt.isNull(_columnIndexOfColor2_2)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfColor2_2));
        }
        _tmpColor2_2 = _tmp_9;
        final float _tmpOpacity_4;
        _tmpOpacity_4 = (float) (_stmt.getDouble(_columnIndexOfOpacity_4));
        final ColorType _tmpColorType_2;
        final String _tmp_10;
        _tmp_10 = _stmt.getText(_columnIndexOfColorType_2);
        _tmpColorType_2 = __ColorType_stringToEnum(_tmp_10);
        _tmpFill_1 = new ColorFill(_tmpColor1_2,_tmpColor2_2,_tmpOpacity_4,_tmpColorType_2);
        final ColorFill _tmpStroke_1;
        final int _tmpColor1_3;
        _tmpColor1_3 = (int) (_stmt.getLong(_columnIndexOfColor1_3));
        final Integer _tmpColor2_3;
        final Integer _tmp_11;
        if (_stmt.isNull(_columnIndexOfColor2_3)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = (int) (_stmt.getLong(_columnIndexOfColor2_3));
        }
        _tmpColor2_3 = _tmp_11;
        final float _tmpOpacity_5;
        _tmpOpacity_5 = (float) (_stmt.getDouble(_columnIndexOfOpacity_5));
        final ColorType _tmpColorType_3;
        final String _tmp_12;
        _tmp_12 = _stmt.getText(_columnIndexOfColorType_3);
        _tmpColorType_3 = __ColorType_stringToEnum(_tmp_12);
        _tmpStroke_1 = new ColorFill(_tmpColor1_3,_tmpColor2_3,_tmpOpacity_5,_tmpColorType_3);
        final ShadowConfig _tmpShadow_1;
        final float _tmpRadius_3;
        _tmpRadius_3 = (float) (_stmt.getDouble(_columnIndexOfRadius_3));
        final float _tmpOffsetX_3;
        _tmpOffsetX_3 = (float) (_stmt.getDouble(_columnIndexOfOffsetX_3));
        final float _tmpOffsetY_3;
        _tmpOffsetY_3 = (float) (_stmt.getDouble(_columnIndexOfOffsetY_3));
        final int _tmpColor_2;
        _tmpColor_2 = (int) (_stmt.getLong(_columnIndexOfColor_2));
        final float _tmpOpacity_6;
        _tmpOpacity_6 = (float) (_stmt.getDouble(_columnIndexOfOpacity_6));
        _tmpShadow_1 = new ShadowConfig(_tmpRadius_3,_tmpOffsetX_3,_tmpOffsetY_3,_tmpColor_2,_tmpOpacity_6);
        final LongShadow _tmpLongShadow;
        final float _tmpRadius_4;
        _tmpRadius_4 = (float) (_stmt.getDouble(_columnIndexOfRadius_4));
        final int _tmpAngle;
        _tmpAngle = (int) (_stmt.getLong(_columnIndexOfAngle));
        final int _tmpColor_3;
        _tmpColor_3 = (int) (_stmt.getLong(_columnIndexOfColor_3));
        final float _tmpOpacity_7;
        _tmpOpacity_7 = (float) (_stmt.getDouble(_columnIndexOfOpacity_7));
        _tmpLongShadow = new LongShadow(_tmpRadius_4,_tmpAngle,_tmpColor_3,_tmpOpacity_7);
        _tmpForeground = new ForegroundLayer(_tmpFill_1,_tmpStroke_1,_tmpShadow_1,_tmpStrokeWidth_1,_tmpOffsetX_2,_tmpOffsetY_2,_tmpScale_1,_tmpRotate_1,_tmpMaxLetters,_tmpLongShadow);
        final AmbientLight _tmpAmbient;
        final int _tmpAngle_1;
        _tmpAngle_1 = (int) (_stmt.getLong(_columnIndexOfAngle_1));
        final float _tmpRadius_5;
        _tmpRadius_5 = (float) (_stmt.getDouble(_columnIndexOfRadius_5));
        final float _tmpIntensity;
        _tmpIntensity = (float) (_stmt.getDouble(_columnIndexOfIntensity));
        final AmbientType _tmpType_1;
        final String _tmp_13;
        _tmp_13 = _stmt.getText(_columnIndexOfType_1);
        _tmpType_1 = __AmbientType_stringToEnum(_tmp_13);
        _tmpAmbient = new AmbientLight(_tmpAngle_1,_tmpRadius_5,_tmpIntensity,_tmpType_1);
        final GlossyLight _tmpGlossyLight;
        final int _tmpAngle_2;
        _tmpAngle_2 = (int) (_stmt.getLong(_columnIndexOfAngle_2));
        final float _tmpRadius_6;
        _tmpRadius_6 = (float) (_stmt.getDouble(_columnIndexOfRadius_6));
        final float _tmpIntensity_1;
        _tmpIntensity_1 = (float) (_stmt.getDouble(_columnIndexOfIntensity_1));
        _tmpGlossyLight = new GlossyLight(_tmpAngle_2,_tmpRadius_6,_tmpIntensity_1);
        final OverlayTexture _tmpOverlay;
        final TextureType _tmpTexture;
        final String _tmp_14;
        _tmp_14 = _stmt.getText(_columnIndexOfTexture);
        _tmpTexture = __TextureType_stringToEnum(_tmp_14);
        final float _tmpScale_2;
        _tmpScale_2 = (float) (_stmt.getDouble(_columnIndexOfScale_2));
        final int _tmpRotation;
        _tmpRotation = (int) (_stmt.getLong(_columnIndexOfRotation));
        final float _tmpOpacity_8;
        _tmpOpacity_8 = (float) (_stmt.getDouble(_columnIndexOfOpacity_8));
        final int _tmpColor_4;
        _tmpColor_4 = (int) (_stmt.getLong(_columnIndexOfColor_4));
        _tmpOverlay = new OverlayTexture(_tmpTexture,_tmpScale_2,_tmpRotation,_tmpOpacity_8,_tmpColor_4);
        // The 19-argument constructor call has to match the ones in the other three readers.
        _result = new IconModel(_tmpId,_tmpName,_tmpStyle,_tmpRotateHorizontally,_tmpRotateVertically,_tmpBackground,_tmpForeground,_tmpAmbient,_tmpGlossyLight,_tmpUpdatedTime,_tmpOverlay,_tmpWallpaper,_tmpThumbUrl,_tmpServerId,_tmpType,_tmpIconZipUrl,_tmpIconZipName,_tmpBlur,_tmpTransparentMockup);
      } else {
        // Null is returned through getIconById's cast, which passes null through without error.
        _result = null;
      }
      return _result;
    } finally {
      // The statement is released on every path out of the method.
      _stmt.close();
    }
  }

  /**
   * Runs the INSERT OR REPLACE statement once for the model and returns, boxed as Long, the row id
   * SQLite reports for the inserted row. The model is bound through the replace adapter, so
   * positions, enum names and null handling follow that binder.
   */
  private Long insertIcon(IconModel icon, SQLiteConnection __db) {
    return insertReplaceAdapter.insertAndReturnId(__db, icon);
  }

  /**
   * handleMultiple runs the update statement once per list element, in order, on the same
   * connection. Its change count is not used. The method returns Unit.INSTANCE, the value of a
   * Kotlin function returning Unit. An empty list runs no statement, and every element must be an
   * IconModel or the bind cast throws.
   */
  private Unit replaceIcons(List list, SQLiteConnection __db) {
    updateAdapter.handleMultiple(__db, list);
    return Unit.INSTANCE;
  }

  /**
   * Maps each constant to its exact name. The default branch fires only for a constant added to
   * AmbientType without a case here. A null argument throws NullPointerException from the switch
   * itself.
   */
  private String __IconModel_AmbientType_enumToString(final AmbientType _value) {
    switch (_value) {
      case RADIO: return "RADIO";
      case LINEAR: return "LINEAR";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Case-sensitive: "RADIO" maps, but "radio" throws IllegalArgumentException. A null string also
   * throws, as a NullPointerException from the switch.
   */
  private AmbientType __AmbientType_stringToEnum(final String _value) {
    switch (_value) {
      case "RADIO": return AmbientType.RADIO;
      case "LINEAR": return AmbientType.LINEAR;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * APP_COLOR and FIXED_COLOR are written by name into the fill and stroke color-type columns. A
   * constant without a case reaches the default branch and throws.
   */
  private String __IconModel_ColorType_enumToString(final ColorType _value) {
    switch (_value) {
      case APP_COLOR: return "APP_COLOR";
      case FIXED_COLOR: return "FIXED_COLOR";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Used for all four color-type columns, for background fill and stroke and foreground fill and
   * stroke. An unknown name in any of them aborts the row being read.
   */
  private ColorType __ColorType_stringToEnum(final String _value) {
    switch (_value) {
      case "APP_COLOR": return ColorType.APP_COLOR;
      case "FIXED_COLOR": return ColorType.FIXED_COLOR;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * Five shape constants each map to their own name. The stored text has to match the cases in
   * __BackgroundShape_stringToEnum exactly, or stored rows cannot be read back.
   */
  private String __IconModel_BackgroundShape_enumToString(final BackgroundShape _value) {
    switch (_value) {
      case IOS: return "IOS";
      case SAMSUNG: return "SAMSUNG";
      case OVAL: return "OVAL";
      case ROUND_SQUARE: return "ROUND_SQUARE";
      case SQUARE: return "SQUARE";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Accepts exactly the five names the writer produces. Any other text, including a different
   * letter case, throws IllegalArgumentException.
   */
  private BackgroundShape __BackgroundShape_stringToEnum(final String _value) {
    switch (_value) {
      case "IOS": return BackgroundShape.IOS;
      case "SAMSUNG": return BackgroundShape.SAMSUNG;
      case "OVAL": return BackgroundShape.OVAL;
      case "ROUND_SQUARE": return BackgroundShape.ROUND_SQUARE;
      case "SQUARE": return BackgroundShape.SQUARE;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * Each of the fifty constants T1 to T50 is written as its own name. This switch and
   * __TextureType_stringToEnum must list the same names for every stored texture to read back.
   */
  private String __IconModel_TextureType_enumToString(final TextureType _value) {
    switch (_value) {
      case T1: return "T1";
      case T2: return "T2";
      case T3: return "T3";
      case T4: return "T4";
      case T5: return "T5";
      case T6: return "T6";
      case T7: return "T7";
      case T8: return "T8";
      case T9: return "T9";
      case T10: return "T10";
      case T11: return "T11";
      case T12: return "T12";
      case T13: return "T13";
      case T14: return "T14";
      case T15: return "T15";
      case T16: return "T16";
      case T17: return "T17";
      case T18: return "T18";
      case T19: return "T19";
      case T20: return "T20";
      case T21: return "T21";
      case T22: return "T22";
      case T23: return "T23";
      case T24: return "T24";
      case T25: return "T25";
      case T26: return "T26";
      case T27: return "T27";
      case T28: return "T28";
      case T29: return "T29";
      case T30: return "T30";
      case T31: return "T31";
      case T32: return "T32";
      case T33: return "T33";
      case T34: return "T34";
      case T35: return "T35";
      case T36: return "T36";
      case T37: return "T37";
      case T38: return "T38";
      case T39: return "T39";
      case T40: return "T40";
      case T41: return "T41";
      case T42: return "T42";
      case T43: return "T43";
      case T44: return "T44";
      case T45: return "T45";
      case T46: return "T46";
      case T47: return "T47";
      case T48: return "T48";
      case T49: return "T49";
      case T50: return "T50";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Accepts exactly "T1" to "T50". Text such as "T51" or "t1" throws IllegalArgumentException and
   * aborts the row.
   */
  private TextureType __TextureType_stringToEnum(final String _value) {
    switch (_value) {
      case "T1": return TextureType.T1;
      case "T2": return TextureType.T2;
      case "T3": return TextureType.T3;
      case "T4": return TextureType.T4;
      case "T5": return TextureType.T5;
      case "T6": return TextureType.T6;
      case "T7": return TextureType.T7;
      case "T8": return TextureType.T8;
      case "T9": return TextureType.T9;
      case "T10": return TextureType.T10;
      case "T11": return TextureType.T11;
      case "T12": return TextureType.T12;
      case "T13": return TextureType.T13;
      case "T14": return TextureType.T14;
      case "T15": return TextureType.T15;
      case "T16": return TextureType.T16;
      case "T17": return TextureType.T17;
      case "T18": return TextureType.T18;
      case "T19": return TextureType.T19;
      case "T20": return TextureType.T20;
      case "T21": return TextureType.T21;
      case "T22": return TextureType.T22;
      case "T23": return TextureType.T23;
      case "T24": return TextureType.T24;
      case "T25": return TextureType.T25;
      case "T26": return TextureType.T26;
      case "T27": return TextureType.T27;
      case "T28": return TextureType.T28;
      case "T29": return TextureType.T29;
      case "T30": return TextureType.T30;
      case "T31": return TextureType.T31;
      case "T32": return TextureType.T32;
      case "T33": return TextureType.T33;
      case "T34": return TextureType.T34;
      case "T35": return TextureType.T35;
      case "T36": return TextureType.T36;
      case "T37": return TextureType.T37;
      case "T38": return TextureType.T38;
      case "T39": return TextureType.T39;
      case "T40": return TextureType.T40;
      case "T41": return TextureType.T41;
      case "T42": return TextureType.T42;
      case "T43": return TextureType.T43;
      case "T44": return TextureType.T44;
      case "T45": return TextureType.T45;
      case "T46": return TextureType.T46;
      case "T47": return TextureType.T47;
      case "T48": return TextureType.T48;
      case "T49": return TextureType.T49;
      case "T50": return TextureType.T50;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * SERVER and LOCAL are written by name into the type column. findServerIcon's SQL depends on the
   * exact text "SERVER" produced here.
   */
  private String __IconModel_ThemeType_enumToString(final ThemeType _value) {
    switch (_value) {
      case SERVER: return "SERVER";
      case LOCAL: return "LOCAL";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Reverses the writer. Any other text throws, so every row that any of the readers returns has
   * one of the two types.
   */
  private ThemeType __ThemeType_stringToEnum(final String _value) {
    switch (_value) {
      case "SERVER": return ThemeType.SERVER;
      case "LOCAL": return ThemeType.LOCAL;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * Runs queryPendingIcons under performSuspending with isReadOnly true and inTransaction false.
   * Seen from Java, this Kotlin suspend function returns either the list itself or the coroutine
   * suspension marker. When it suspends, the list arrives later through the continuation.
   */
  @Override
  public Object getPendingIcons(Continuation _cont) {
    return DBUtil.performSuspending(database, true, false, (_db) -> {
      return queryPendingIcons(_db);
    }, _cont);
  }

  /**
   * Uses performBlocking with isReadOnly false and inTransaction true, so the write runs in a
   * transaction on the calling thread. The Long from insertIcon is cast, then unboxed to the long
   * return value.
   */
  @Override
  public long insert(final IconModel icon) {
    return (Long) DBUtil.performBlocking(database, false, true, (_db) -> {
      return insertIcon(icon, _db);
    });
  }

  /**
   * Read-only, no transaction. A missing row resumes the continuation with null rather than
   * throwing.
   */
  @Override
  public Object findIconByIdAsync(int id, Continuation _cont) {
    return DBUtil.performSuspending(database, true, false, (_db) -> {
      return findIconById(id, _db);
    }, _cont);
  }

  /**
   * Read-only, but inTransaction is true, unlike the suspending id lookup. The cast of a null
   * result to IconModel passes null through.
   */
  @Override
  public IconModel getIconById(final int id) {
    return (IconModel) DBUtil.performBlocking(database, true, true, (_db) -> {
      return findIconByIdCopy(id, _db);
    });
  }

  /**
   * Read-only, no transaction. The result is the first row with this server id and type SERVER, or
   * null.
   */
  @Override
  public Object findServerIconAsync(int serverId, Continuation _cont) {
    return DBUtil.performSuspending(database, true, false, (_db) -> {
      return findServerIcon(serverId, _db);
    }, _cont);
  }

  /**
   * The blocking, read-only counterpart of getPendingIcons, with no transaction. It returns the
   * same newest-first list on the calling thread.
   */
  @Override
  public List getPendingIconSnapshot() {
    return (List) DBUtil.performBlocking(database, true, false, (_db) -> {
      return queryPendingIconSnapshot(_db);
    });
  }

  /**
   * Writable and in a transaction, so the per-model updates in replaceIcons commit together. An
   * exception partway through the list leaves none of them committed.
   */
  @Override
  public Object replaceAll(final List icons, Continuation _cont) {
    return DBUtil.performSuspending(database, false, true, (_db) -> {
      return replaceIcons(icons, _db);
    }, _cont);
  }
}
