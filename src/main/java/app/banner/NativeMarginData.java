/*
 * Immutable value holding a layout id with margin and inset direction settings, a ratio and a
 * minimum margin. The overloaded constructors take progressively more arguments. Each one leaves
 * the fields it does not take at ratio 1.0, minMargin -1 and insetsDirections 0. toString prints
 * all five fields.
 */
package app.banner;

import androidx.annotation.NonNull;

public class NativeMarginData {
    public final int layoutId;
    public final int marginDirections;
    public final float ratio;
    public final int minMargin;
    public final int insetsDirections;

    /**
     * Equivalent to the five-argument form with 1.0f, -1 and 0.
     */
    public NativeMarginData(int layoutId, int marginDirections) {
        this.layoutId = layoutId;
        this.marginDirections = marginDirections;
        this.ratio = 1.0f;
        this.minMargin = -1;
        this.insetsDirections = 0;
    }

    public NativeMarginData(int layoutId, int marginDirections, float ratio) {
        this.layoutId = layoutId;
        this.marginDirections = marginDirections;
        this.ratio = ratio;
        this.minMargin = -1;
        this.insetsDirections = 0;
    }

    public NativeMarginData(int layoutId, int marginDirections, float ratio, int minMargin) {
        this.layoutId = layoutId;
        this.marginDirections = marginDirections;
        this.ratio = ratio;
        this.minMargin = minMargin;
        this.insetsDirections = 0;
    }

    public NativeMarginData(int layoutId, int marginDirections, float ratio, int minMargin, int insetsDirections) {
        this.layoutId = layoutId;
        this.marginDirections = marginDirections;
        this.ratio = ratio;
        this.minMargin = minMargin;
        this.insetsDirections = insetsDirections;
    }

    @NonNull
    @Override
    public String toString() {
        // For new NativeMarginData(5, 3) this prints NativeMarginData{layoutId=5,
        // marginDirections=3, ratio=1.0, minMargin=-1, insetsDirections=0}.
        return "NativeMarginData{" +
                "layoutId=" + layoutId +
                ", marginDirections=" + marginDirections +
                ", ratio=" + ratio +
                ", minMargin=" + minMargin +
                ", insetsDirections=" + insetsDirections +
                '}';
    }
}
