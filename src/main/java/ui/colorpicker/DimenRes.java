/*
 * Integer ids for the large and small dimension resources.
 */
package ui.colorpicker;

public abstract class DimenRes {
  public static final int sizeLarge = 2131165385;
  public static final int sizeSmall = 2131165386;
}
