/*
 * Names the two editor tabs, ADJUST and FILTERS, with no other behavior.
 */
package app.filter;

public enum EditorTab {
    ADJUST,
    FILTERS
}
