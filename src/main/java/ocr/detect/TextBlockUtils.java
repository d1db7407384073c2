package ocr.detect;

import android.graphics.Matrix;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.internal.mlkit_vision_text_common.zzbh;
import com.google.android.gms.internal.mlkit_vision_text_common.zzbk;
import com.google.android.gms.internal.mlkit_vision_text_common.zzbu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzf;
import com.google.android.gms.internal.mlkit_vision_text_common.zzl;
import com.google.android.gms.internal.mlkit_vision_text_common.zzv;
import com.google.android.gms.internal.mlkit_vision_text_common.zzy;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import text.TextResult;

/**
 * Builds the result from recognized lines. The lines are grouped first by line.j and then by
 * line.k, and each group becomes one block.
 */
abstract class TextBlockUtils {
  static TextResult buildTextResult(
      zzl[] textLines, final Matrix transformationMatrix) {
    // SparseArray keeps its keys sorted. Blocks and their lines therefore come out in ascending
    // key order, whatever order the input had.
    SparseArray<SparseArray<zzl>> blockMap = new SparseArray<>();

    // Group the lines by block index, keyed by their index within the block.
    for (zzl line : textLines) {
      SparseArray<zzl> blockLines = blockMap.get(line.j);
      if (blockLines == null) {
        blockLines = new SparseArray<>();
        blockMap.append(line.j, blockLines);
      }

      // If a line has the same pair of keys as an earlier line, it replaces that line, so only the
      // last one is kept.
      blockLines.append(line.k, line);
    }

    zzbh<TextResult.TextBlock> textBlocks = new zzbh<>();
    // A group is created only when a line is added to it, so every group holds at least one line.
    // An empty input gives no blocks.
    for (int i = 0; i < blockMap.size(); i++) {
      SparseArray<zzl> blockLines = blockMap.valueAt(i);
      final zzbh<zzl> fbTextLines = new zzbh<>();
      for (int j = 0; j < blockLines.size(); j++) {
        fbTextLines.a(blockLines.valueAt(j));
      }

      // This list is never empty, which makes lines.get(0) below safe to call.
      zzbk<zzl> lines = fbTextLines.b();
      List<TextResult.TextLine> textLinesWrapper = zzbu.a(lines, new ElementRenderer(transformationMatrix));

      // Assumes all text lines are at the same angle as the first one.
      zzf blockFrame = lines.get(0).b;

      // This iterator is used to calculate the bounding box of the TextBlock.
      Iterator<zzl> textLineIterator = lines.listIterator(0);

      // These sentinels are always overwritten, because each block has at least one line with four
      // corners.
      int minX = Integer.MAX_VALUE;
      int minY = Integer.MAX_VALUE;
      int maxX = Integer.MIN_VALUE;
      int maxY = Integer.MIN_VALUE;

      while (textLineIterator.hasNext()) {
        zzl next = textLineIterator.next();

        zzf bbox = next.b;
        // Calculate the corners.
        // Assume very little skew (relative to TextBlock), so just apply the rotation angle
        // from the TextBlock.
        final int x = -blockFrame.a;
        final int y = -blockFrame.b;

        // blockFrame.e is read as degrees, since it passes through toRadians.
        final double sin = Math.sin(Math.toRadians(blockFrame.e));
        final double cos = Math.cos(Math.toRadians(blockFrame.e));

        // {top left, top right, bottom right, bottom left}
        Point[] rotatedCorners = new Point[4];

        // Rotate the top left corner of the child rectangle, relative to the parent's origin,
        // by the angle of rotation of the parent. The other corners follow from the child's
        // width and height, relative to the axis aligned parent.
        (rotatedCorners[0] = new Point(bbox.a, bbox.b)).offset(x, y);
        Point topLeft = rotatedCorners[0];
        int cornerX = topLeft.x;
        int cornerY = topLeft.y;
        // This rotates by minus the angle. For example, at 90° the point (10, 0) becomes (0, -10).
        // The int casts truncate toward zero, so a point can lose up to one pixel per pass.
        int ox = (int) (cornerX * cos + cornerY * sin);
        topLeft.x = ox;
        int oy = (int) (-cornerX * sin + cornerY * cos);
        topLeft.y = oy;
        rotatedCorners[1] = new Point(bbox.c + ox, oy);
        rotatedCorners[2] = new Point(bbox.c + ox, bbox.d + oy);
        rotatedCorners[3] = new Point(ox, oy + bbox.d);

        for (int idx = 0; idx < 4; idx++) {
          Point corner = rotatedCorners[idx];

          // Calculate the min and max bounds of the corner within the rotated parent
          minX = Math.min(minX, corner.x);
          maxX = Math.max(maxX, corner.x);

          minY = Math.min(minY, corner.y);
          maxY = Math.max(maxY, corner.y);
        }
      }

      // Construct the enclosing rectangle of the block, prior to inverse-rotation.
      Point[] blockFrameCorners = new Point[4]; // {tl, tr, br, bl}
      // This is an axis-aligned box in the rotated frame. It is the union of all line boxes in the
      // block.
      blockFrameCorners[0] = new Point(minX, minY);
      blockFrameCorners[1] = new Point(maxX, minY);
      blockFrameCorners[2] = new Point(maxX, maxY);
      blockFrameCorners[3] = new Point(minX, maxY);

      // Inverse rotate the block corners.
      final double x = blockFrame.a;
      final double y = blockFrame.b;

      final double sin = Math.sin(Math.toRadians(blockFrame.e));
      final double cos = Math.cos(Math.toRadians(blockFrame.e));

      for (Point point : blockFrameCorners) {
        // This rotates by plus the same angle, undoing the rotation above. (0, -10) at 90° maps
        // back to (10, 0), and the shift is then added back.
        int rotatedX = (int) (point.x * cos - sin * point.y);
        int rotatedY = (int) (point.x * sin + cos * point.y);

        point.x = (int) (rotatedX + x);
        point.y = (int) (rotatedY + y);
      }

      // The list is a fixed-size view over the array. The same points are used for the bounding
      // box and stored as the corner points.
      final List<Point> cornerPoints = Arrays.asList(blockFrameCorners);

      textBlocks.a(new TextResult.TextBlock(
          LINE_JOINER.b(zzbu.a(textLinesWrapper, line -> ((TextResult.TextLine) line).getText())),
          PointUtils.getBoundingBox(cornerPoints),
          cornerPoints,
          mostFrequentLanguage(textLinesWrapper),
          transformationMatrix,
          textLinesWrapper));
    }

    final zzbk<TextResult.TextBlock> blocks = textBlocks.b();
    return new TextResult(
        LINE_JOINER.b(zzbu.a(blocks, block -> ((TextResult.TextBlock) block).getText())), blocks);
  }

  /**
   * A raw Comparator over map entries. It is used only to pick the winning language.
   */
  private static final Comparator COUNT_ORDER = new LanguageCountComparator();

  /**
   * Counts the language of each line. A null language is counted like any other key, since HashMap
   * accepts null keys.
   */
  private static String mostFrequentLanguage(List<TextResult.TextLine> lines) {
    Map<String, Integer> languageFreq = new HashMap<>();
    for (TextResult.TextLine line : lines) {
      String candidate = line.getLanguage();
      int freq = languageFreq.containsKey(candidate) ? languageFreq.get(candidate) : 0;
      languageFreq.put(candidate, ++freq);
    }

    Set<Map.Entry<String, Integer>> entries = languageFreq.entrySet();
    // Collections.max keeps the first of several equally ranked entries, and HashMap iteration
    // order is unspecified. If the winner fails the zzy.b check, the method returns "und" and does
    // not try the runner-up.
    if (!entries.isEmpty()) {
      String language = (String) ((Map.Entry) Collections.max(entries, COUNT_ORDER)).getKey();
      if (!zzy.b(language)) {
        return language;
      }
    }
    // This is also the result when the list of lines is empty.
    return "und";
  }

  static final zzv LINE_JOINER = zzv.a("\n");
}
