/*
 * Sizing mode for a banner; the config builder defaults to NONE.
 */
package app.banner;

public enum SizeMode {
    NONE,
    WRAP_CONTENT,
    MATCH_PARENT

}
