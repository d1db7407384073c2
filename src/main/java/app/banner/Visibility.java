/*
 * Slot display mode; the builder default GONE makes the handlers collapse the layout.
 */
package app.banner;

public enum Visibility {
    GONE,
    INVISIBLE,
    NO_SHIMMER,
    SHOW_CROSS

}
