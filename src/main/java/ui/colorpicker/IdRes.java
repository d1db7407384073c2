/*
 * Exposes the root view id as a constant.
 */
package ui.colorpicker;

public abstract class IdRes {
  public static final int rootId = R.id.cpv_root_id;
}
