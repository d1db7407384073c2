/*
 * Attribute id arrays and index positions used with them; the static block assigns colorAttrs
 * above its declaration, which Java permits for assignments.
 */
package ui.colorpicker;

public abstract class StyleableAttrs {
    public static final int[] pickerAttrs;

    static {
        colorAttrs = new int[]{2130968639, 2130968640, 2130968727, 2130969029, 2130969285, 2130969437, 2130969438, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689, 2130970222};
        pickerAttrs  = new int[] { 2130969276 };
    }
    public static final int[] colorAttrs;

    public static final int attrFirst = 0;
    public static final int attrSecond = 1;
    public static final int attrThird = 3;
    public static final int attrFourth = 4;
    public static final int attrSixth = 6;
    public static final int attrTenth = 10;
    public static final int attrTwelfth = 12;
}
