package ui.colorpicker;

import android.graphics.Color;

/**
 * Holds one picked color as HSV, its packed int color and its (x, y) position.
 */
public class HsvColor {
  private final float[] hsv = new float[3];
  private int color;

  private float x;
  private float y;
  private float[] hsvCopy;

  public HsvColor(float x, float y, float[] hsv) {
    update(x, y, hsv);
  }

  public int getColor() {
    return color;
  }

  public float[] getHsv() {
    return hsv;
  }

  /**
   * The returned array is shared and reused, so the next call overwrites what an earlier caller
   * got back.
   */
  public float[] withValue(float value) {
    if (hsvCopy == null) {
      // Only create it lazily when it is actually needed.
      hsvCopy = hsv.clone();
    }
    hsvCopy[0] = hsv[0];
    hsvCopy[1] = hsv[1];
    hsvCopy[2] = value;
    return hsvCopy;
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }

  public void update(float x, float y, float[] h) {
    this.x = x;
    this.y = y;
    hsv[0] = h[0];
    hsv[1] = h[1];
    hsv[2] = h[2];
    // The packed color is recomputed on every update so getColor always matches hsv.
    color = Color.HSVToColor(hsv);
  }

  /**
   * Returns the distance between this and (x, y) squared. This saves a sqrt which could be
   * necessary to find the actual distance.
   */
  public double distanceSquared(float x, float y) {
    double xr = this.x - x;
    double yr = this.y - y;
    return xr * xr + yr * yr;
  }
}
