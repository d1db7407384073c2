/*
 * Draws the drawable's color as a disc with a gray outline over a pattern layer, sized from the
 * canvas width, and redraws whenever the color changes.
 */
package ui.colorpicker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

import ui.paint.PaintBuilder;

public class ColorCircleDrawable extends ColorDrawable {
  private float strokeWidth;

  /**
   * Built while strokeWidth is still 0; draw sets the real width each time it runs.
   */
  private Paint strokePaint =
      PaintBuilder.newPaint()
          .style(Paint.Style.STROKE)
          .strokeWidth(strokeWidth)
          .color(Color.rgb(0x9e, 0x9e, 0x9e))
          .build();
  private Paint fillPaint =
      PaintBuilder.newPaint().style(Paint.Style.FILL).color(Color.TRANSPARENT).build();
  private Paint shadowPaint =
      PaintBuilder.newPaint()
          .shader(PaintBuilder.createPatternShader(0x1a))
          .build();

  public ColorCircleDrawable(int color) {
    super(color);
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.drawColor(Color.TRANSPARENT);
    // Only width is read: the center is (radius, radius), the stroke is an eighth of the radius
    // and each circle has radius minus stroke. Example: width 80 gives radius 40, stroke 5, circle
    // radius 35.
    float radius = canvas.getWidth() / 2f;
    strokeWidth = radius / 8f;
    strokePaint.setStrokeWidth(strokeWidth);
    fillPaint.setColor(getColor());
    // Pattern layer first, then the fill, then the outline on top.
    canvas.drawCircle(radius, radius, radius - strokeWidth, shadowPaint);
    canvas.drawCircle(radius, radius, radius - strokeWidth, fillPaint);
    canvas.drawCircle(radius, radius, radius - strokeWidth, strokePaint);
  }

  @Override
  public void setColor(int color) {
    super.setColor(color);
    invalidateSelf();
  }
}
