/*
 * Lists the banner slot sizes and tells, per size, whether the slot keeps a fixed height.
 */
package app.banner;

public enum AdSize2 {
    MEDIUM,
    MEDIUM_NO_MEDIA,
    LARGE,
    SMALL,
    MEDIUM_FULL_CLICK,
    SMALL_FULL_CLICK,
    LARGE_AUTO_LAYOUT,
    CLASSIC_AUTO_LAYOUT,
    LARGE_NEW,
    FULL_SCREEN,
    COLLAPSIBLE,
    COLLAPSIBLE_COLLAPSED,
    START_PAGE_2;

    public boolean isFixedHeight() {
        // Switches on ordinal, so the case numbers follow declaration order: reordering or
        // inserting constants changes the answers. All thirteen constants have a case, and default
        // returns false.
        switch (ordinal()) {
            case 0: // MEDIUM
            case 2: // LARGE
            case 7: // CLASSIC_AUTO_LAYOUT
            case 12: // START_PAGE_2
            case 6: // LARGE_AUTO_LAYOUT
            case 8: // LARGE_NEW
            case 9: // FULL_SCREEN
            case 10: // COLLAPSIBLE
                return true;
            case 1: // MEDIUM_NO_MEDIA
            case 3: // SMALL
            case 4: // MEDIUM_FULL_CLICK
            case 5: // SMALL_FULL_CLICK
            case 11: // COLLAPSIBLE_COLLAPSED
                return false;
            default:
                return false;
        }
    }
}
