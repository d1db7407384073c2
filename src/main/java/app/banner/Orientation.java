/*
 * Orientation a banner request targets; the default load methods pass ALL.
 */
package app.banner;

public enum Orientation {
    ALL,
    PORTRAIT,
    LANDSCAPE,
    NONE
}
