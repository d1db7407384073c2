/*
 * Holds the display and loading settings for one banner slot, made through the nested Builder.
 * Builder fields start at defaults, and each setter overwrites one and returns the builder. build
 * passes every field positionally to the constructor, then sets layoutId, showBorder and
 * background, the only non-final fields. toBuilder goes the other way, loading a builder from an
 * existing config so a variant can be made by changing a few settings and building again. Boxed
 * Integer fields use null for a setting that was never given.
 */
package app.banner;

import app.ads.model.NoAdsModel;

import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Most fields are final and fixed at construction. layoutId, showBorder and background are not
 * constructor arguments, so any code holding a config can change them later, and every holder of
 * that instance sees the change.
 */
public class BannerConfig {
    /**
     * Builder default is MEDIUM; AdSize2.isFixedHeight tells callers whether this size keeps a
     * fixed height.
     */
    public final AdSize2 adSize;
    /**
     * For this and the other boxed width, margin, padding, rotation and offset fields, null means
     * the setting was never given. Their builder setters take int, so they can set a value but
     * never clear it back to null.
     */
    public final Integer minWidth;
    public final Integer maxWidth;
    public final Integer marginTop;
    public final Integer marginBottom;
    public final Integer paddingRight;
    /**
     * Uses -1 as the unset value, which is the builder default. The slot handlers in this package
     * size the layout only when visibility is INVISIBLE and height is not -1. INVISIBLE with 250
     * keeps a 250-pixel invisible gap, while INVISIBLE with -1 collapses the layout to GONE.
     */
    public final int height;
    public final boolean autoHeight;
    /**
     * Builder default is -1, the same value height starts at.
     */
    public final int verticalAlign;
    /**
     * Builder default is GONE, so a config built without setVisibility makes DefaultBannerLayout
     * and EmptyBannerHost hide the layout completely.
     */
    public final Visibility visibility;
    public final String description;
    public final boolean loadOnStart;
    public final boolean autoHide;
    public final boolean autoRefresh;
    /**
     * Builder default is 0; the value is stored as given, with no check for negative values.
     */
    public final int retryCount;
    public final boolean hasPlaceholder;
    public final Integer rotation;
    public final Integer paddingLeft;
    public final boolean skipAnimation;
    public final int paddingTop;
    public final int paddingBottom;
    public final Side sideAlign;
    public final boolean clickThrough;
    public final Integer offsetX;
    public final Integer offsetY;
    /**
     * Builder default is the empty string, but the constructor itself accepts null.
     */
    public final String tag;
    public final int borderWidth;
    /**
     * May be null; the builder starts it as null.
     */
    public final NoAdsModel shape;
    /**
     * Plain int colour values whose builder default is 0, unlike titleColor and subtitleColor,
     * which are boxed and may be null.
     */
    public final int bgColor;
    public final int textColor;
    public final boolean shadow;
    public final Integer iconWidth;
    public final Integer iconHeight;
    public final Integer labelSize;
    public final Integer labelMarginTop;
    public final Integer labelMarginBottom;
    public final Integer extraPadding;
    public final Integer sizeLimit;
    public final Integer minSize;
    public final Integer maxSize;
    public final Integer cornerRadius;
    public final Integer strokeWidth;
    public final Integer elevation;
    public final boolean animated;
    /**
     * Raw List stored by reference. The builder, every config built from it and builders made by
     * toBuilder all share one list, so changing it after build changes all of them.
     */
    public final List items;
    public final Integer delay;
    public final Integer duration;
    public final Integer interval;
    public final android.content.res.ColorStateList backgroundTint;
    /** The native layout to inflate (0 = the slot size's own), its outline, and a background colour resource (null = none). */
    public int layoutId;
    /**
     * Set by build after the constructor runs and copied by toBuilder; it defaults to false.
     */
    public boolean showBorder;
    public Integer background;
    public final Integer alpha;
    public final Typeface typeface;
    public final Typeface boldTypeface;
    public final Integer titleColor;
    public final Integer subtitleColor;
    public final boolean fullWidth;
    /**
     * This Rect is held by reference and shared with the builder it came from, exactly like items.
     */
    public final Rect padding;
    /**
     * Builder default is true. enabled and hasPlaceholder are the only boolean flags that start
     * true; every other flag starts false.
     */
    public final boolean enabled;
    public final boolean muted;
    /**
     * Builder defaults are 0.9 and 1.1. Nothing checks that scaleDown stays below scaleUp.
     */
    public final float scaleDown;
    public final float scaleUp;
    /**
     * Both pivot values default to 0.0.
     */
    public final float pivotX;
    public final float pivotY;
    /**
     * Builder default is NONE, but setSizeModeValue accepts null, so this can still be null.
     */
    @Nullable
    public final SizeMode sizeMode;
    public final boolean hideOnLoad;
    public final boolean flipHorizontal;
    public final boolean flipVertical;
    public final boolean keepAspect;
    public final String label;

    /**
     * Assigns each argument unchanged, with no validation or defaults. Arguments are positional,
     * and many neighbours share a type, such as marginTop and marginBottom or paddingTop and
     * paddingBottom, so a swapped pair in build still compiles. A new field has to be added to
     * this parameter list, this body, build and toBuilder together.
     */
    public BannerConfig(AdSize2 adSize,
                Integer minWidth, Integer maxWidth, Integer marginTop,
                Integer marginBottom, Integer paddingRight, int height,
                boolean autoHeight, int verticalAlign, Visibility visibility,
                String description, boolean loadOnStart, boolean autoHide,
                boolean autoRefresh, int retryCount, boolean hasPlaceholder,
                Integer rotation, Integer paddingLeft, boolean skipAnimation,
                int paddingTop, int paddingBottom, Side sideAlign,
                boolean clickThrough, Integer offsetX, Integer offsetY,
                String tag, int borderWidth, NoAdsModel shape, int bgColor,
                int textColor, boolean shadow, BackgroundSetter backgroundSetter,
                Integer iconWidth, Integer iconHeight, Integer labelSize,
                Integer labelMarginTop, Integer labelMarginBottom,
                Integer extraPadding, Integer sizeLimit, Integer minSize,
                Integer maxSize, Integer cornerRadius, Integer strokeWidth,
                Integer elevation, boolean animated, List items,
                Integer delay, Integer duration, Integer interval,
                android.content.res.ColorStateList backgroundTint,
                Integer alpha, Typeface typeface, Typeface boldTypeface,
                Integer titleColor, Integer subtitleColor, boolean fullWidth,
                Rect padding, boolean enabled, boolean muted,
                float scaleDown, float scaleUp, float pivotX,
                float pivotY, SizeMode sizeMode, boolean hideOnLoad,
                boolean flipHorizontal, boolean flipVertical, boolean keepAspect,
                String label
        ) {
        this.adSize = adSize;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
        this.paddingRight = paddingRight;
        this.height = height;
        this.autoHeight = autoHeight;
        this.verticalAlign = verticalAlign;
        this.visibility = visibility;
        this.description = description;
        this.loadOnStart = loadOnStart;
        this.autoHide = autoHide;
        this.autoRefresh = autoRefresh;
        this.retryCount = retryCount;
        this.hasPlaceholder = hasPlaceholder;
        this.rotation = rotation;
        this.paddingLeft = paddingLeft;
        this.skipAnimation = skipAnimation;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.sideAlign = sideAlign;
        this.clickThrough = clickThrough;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.tag = tag;
        this.borderWidth = borderWidth;
        this.shape = shape;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.shadow = shadow;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.labelSize = labelSize;
        this.labelMarginTop = labelMarginTop;
        this.labelMarginBottom = labelMarginBottom;
        this.extraPadding = extraPadding;
        this.sizeLimit = sizeLimit;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.cornerRadius = cornerRadius;
        this.strokeWidth = strokeWidth;
        this.elevation = elevation;
        this.animated = animated;
        this.items = items;
        this.delay = delay;
        this.duration = duration;
        this.interval = interval;
        this.backgroundTint = backgroundTint;
        this.alpha = alpha;
        this.typeface = typeface;
        this.boldTypeface = boldTypeface;
        this.titleColor = titleColor;
        this.subtitleColor = subtitleColor;
        this.fullWidth = fullWidth;
        this.padding = padding;
        this.enabled = enabled;
        this.muted = muted;
        this.scaleDown = scaleDown;
        this.scaleUp = scaleUp;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.sizeMode = sizeMode;
        this.hideOnLoad = hideOnLoad;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        this.keepAspect = keepAspect;
        this.label = label;
    }

    /**
     * Loads a fresh builder from this config so a variant can be built without touching the
     * original. A config built from it unchanged matches this one field for field, but object
     * fields such as items, padding, shape and the typefaces are shared, not copied.
     */
    public Builder toBuilder() {
        // The chain covers settings whose builder setters accept the stored type directly. The
        // three mutable fields and the nullable Integers that have int setters follow below.
        Builder builder = new Builder()
                .setAdSize(this.adSize)
                .setDescription(this.description)
                .setHeight(this.height)
                .setVerticalAlign(this.verticalAlign)
                .setVisibility(this.visibility)
                .setLoadOnStart(this.loadOnStart)
                .setAutoHide(this.autoHide)
                .setAutoRefresh(this.autoRefresh)
                .setRetryCount(this.retryCount)
                .setAutoHeight(this.autoHeight)
                .setPaddingTop(this.paddingTop)
                .setPaddingBottom(this.paddingBottom)
                .setSideAlign(this.sideAlign)
                .setClickThrough(this.clickThrough)
                .setTag(this.tag)
                .setBorderWidth(this.borderWidth)
                .setShape(this.shape)
                .setBgColor(this.bgColor)
                .setTextColor(this.textColor)
                .setEnabledShadow(this.shadow)
                .setBackgroundSetter(null)
                .setIconWidth(this.iconWidth)
                .setIconHeight(this.iconHeight)
                .setLabelSize(this.labelSize)
                .setLabelMarginTop(this.labelMarginTop)
                .setLabelMarginBottom(this.labelMarginBottom)
                .setExtraPadding(this.extraPadding)
                .setSizeLimit(this.sizeLimit)
                .setMinSize(this.minSize)
                .setMaxSize(this.maxSize)
                .setCornerRadius(this.cornerRadius)
                .setStrokeWidth(this.strokeWidth)
                .setElevation(this.elevation)
                .setSkipAnimation(this.skipAnimation)
                .setAnimated(this.animated)
                .setItems(this.items)
                .setDelay(this.delay)
                .setDuration(this.duration)
                .setInterval(this.interval)
                .setBackgroundTint(this.backgroundTint)
                .setTypeface(this.typeface)
                .setBoldTypeface(this.boldTypeface)
                .setTitleColor(this.titleColor)
                .setSubtitleColor(this.subtitleColor)
                .setFullWidth(this.fullWidth)
                .setPadding(this.padding)
                .setEnabled(this.enabled)
                .setHasPlaceholder(this.hasPlaceholder)
                .setAlpha(this.alpha)
                .setMuted(this.muted)
                .setScaleDown(this.scaleDown)
                .setScaleUp(this.scaleUp)
                .setPivotX(this.pivotX)
                .setPivotYValue(this.pivotY)
                .setSizeModeValue(this.sizeMode)
                .setHideOnLoad(this.hideOnLoad)
                .setFlipHorizontal(this.flipHorizontal)
                .setFlipVertical(this.flipVertical)
                .setKeepAspect(this.keepAspect)
                .setLabel(this.label);
        // setShowBorder returns the builder, and its background field is assigned directly because
        // BannerConfig can reach the nested class's private fields. setBackgroundColorRes takes an
        // int, so it would throw on a null background.
        builder.setLayoutId(this.layoutId).setShowBorder(this.showBorder).background = this.background;
        // These setters take int, so passing a null Integer would throw on unboxing. Skipping null
        // leaves the builder's own null default, which keeps the unset state through the round
        // trip.
        Integer minWidth = this.minWidth;
        if (minWidth != null) {
            builder.setMinWidth(minWidth);
        }
        Integer maxWidth = this.maxWidth;
        if (maxWidth != null) {
            builder.setMaxWidth(maxWidth);
        }
        Integer marginTop = this.marginTop;
        if (marginTop != null) {
            builder.setMarginTop(marginTop);
        }
        Integer marginBottom = this.marginBottom;
        if (marginBottom != null) {
            builder.setMarginBottom(marginBottom);
        }
        Integer paddingRight = this.paddingRight;
        if (paddingRight != null) {
            builder.setPaddingRight(paddingRight);
        }
        Integer rotation = this.rotation;
        if (rotation != null) {
            builder.setRotation(rotation);
        }
        Integer paddingLeft = this.paddingLeft;
        if (paddingLeft != null) {
            builder.setPaddingLeft(paddingLeft);
        }
        Integer offsetX = this.offsetX;
        if (offsetX != null) {
            builder.setOffsetX(offsetX);
        }
        Integer offsetY = this.offsetY;
        if (offsetY != null) {
            builder.setOffsetY(offsetY);
        }
        // Apart from shared object references, the returned builder is independent of this config.
        return builder;
    }

    /**
     * Mutable, chainable builder: each setter overwrites one field and returns this. build reads
     * the fields without resetting them, so one builder can produce several configs, and each
     * later call still sees the earlier settings.
     */
    public static class Builder {
        private String description;
        /**
         * These two have no initializer, so Java's defaults apply: description starts null and
         * skipAnimation starts false.
         */
        private boolean skipAnimation;
        /**
         * Any setting not given keeps the default shown here; these are the values a config gets
         * from new Builder().build().
         */
        private AdSize2 adSize = AdSize2.MEDIUM;
        private Integer minWidth = null;
        private Integer maxWidth = null;
        private Integer marginTop = null;
        private Integer marginBottom = null;
        /**
         * -1 marks an unset height, which the slot handlers treat as nothing to size.
         */
        private int height = -1;
        private int verticalAlign = -1;
        private Integer paddingRight = null;
        private Visibility visibility = Visibility.GONE;
        private boolean loadOnStart = false;
        private boolean autoHide = false;
        private boolean autoRefresh = false;
        private int retryCount = 0;
        private Integer rotation = null;
        private Integer paddingLeft = null;
        private boolean autoHeight = false;
        private int paddingTop = 0;
        private int paddingBottom = 0;
        private Side sideAlign = Side.LEFT;
        private boolean clickThrough = false;
        private Integer offsetX = null;
        private Integer offsetY = null;
        private String tag = "";
        private int borderWidth = 0;
        /**
         * Null by default; setShape stores whatever is passed, including null.
         */
        private NoAdsModel shape = null;
        private int bgColor = 0;
        private int textColor = 0;
        private boolean shadow = false;
        private Integer iconWidth = null;
        /**
         * From here several fields are public, so code can assign them directly instead of calling
         * the setter, with the same effect on build.
         */
        public Integer iconHeight = null;
        public Integer labelSize = null;
        public Integer labelMarginTop = null;
        public Integer labelMarginBottom = null;
        public Integer extraPadding = null;
        public Integer sizeLimit = null;
        public Integer minSize = null;
        public Integer maxSize = null;
        private Integer cornerRadius = null;
        public Integer strokeWidth = null;
        public Integer elevation = null;
        public boolean animated = false;
        public List items = null;
        public Integer delay = null;
        public Integer duration = null;
        public Integer interval = null;
        private android.content.res.ColorStateList backgroundTint = null;
        /**
         * Zero until setLayoutId is called. Like showBorder and background, it reaches the config
         * only after construction.
         */
        private int layoutId = 0;
        private boolean showBorder = false;
        private Integer background = null;

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setShowBorder(boolean showBorder) {
            this.showBorder = showBorder;
            return this;
        }

        /**
         * Boxes the resource id. Once set, background cannot be cleared back to null through a
         * setter.
         */
        public Builder setBackgroundColorRes(int colorRes) {
            this.background = colorRes;
            return this;
        }

        private Integer alpha = null;
        private Typeface typeface = null;
        private Typeface boldTypeface = null;
        private Integer titleColor = null;
        private Integer subtitleColor = null;
        private Integer defaultCrossAdsIcon = null;
        private boolean fullWidth = false;
        private Rect padding = null;
        private boolean enabled = true;
        private boolean hasPlaceholder = true;
        private boolean muted = false;
        private float scaleDown = 0.9f;
        private float scaleUp = 1.1f;
        /**
         * Public pivot fields; setPivotX and setPivotYValue assign these same fields.
         */
        public float pivotX = 0.0f;
        public float pivotY = 0.0f;
        private SizeMode sizeMode = SizeMode.NONE;
        private boolean hideOnLoad = false;
        private boolean flipHorizontal = false;
        private boolean flipVertical = false;
        private boolean keepAspect = false;
        private String label = null;

        /**
         * label defaults to null, not to the empty string that tag starts with.
         */
        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * Empty constructor; every field starts at its declared default.
         */
        public Builder() {
        }

        /**
         * Takes a primitive, so a caller holding a null Integer must skip the call, as toBuilder
         * does, or get a NullPointerException from unboxing.
         */
        public Builder setMinWidth(int width) {
            this.minWidth = Integer.valueOf(width);
            return this;
        }

        public Builder setMaxWidth(int width) {
            this.maxWidth = Integer.valueOf(width);
            return this;
        }

        /**
         * Returns BannerConfig.Builder, which is the same type as Builder, so chaining works
         * across every setter.
         */
        public BannerConfig.Builder setMarginTop(int marginTop) {
            this.marginTop = Integer.valueOf(marginTop);
            return this;
        }

        public BannerConfig.Builder setMarginBottom(int marginBottom) {
            this.marginBottom = Integer.valueOf(marginBottom);
            return this;
        }

        /**
         * Relies on autoboxing where neighbouring setters call Integer.valueOf; the stored value
         * is the same.
         */
        public BannerConfig.Builder setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public BannerConfig.Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public BannerConfig.Builder setPaddingLeft(int paddingLeft) {
            this.paddingLeft = Integer.valueOf(paddingLeft);
            return this;
        }

        public Builder setAutoHeight(boolean autoHeight) {
            this.autoHeight = autoHeight;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = Integer.valueOf(offsetX);
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = Integer.valueOf(offsetY);
            return this;
        }

        public Builder setPaddingBottom(int paddingBottom) {
            this.paddingBottom = paddingBottom;
            return this;
        }

        public Builder setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        public Builder setSkipAnimation(boolean skipAnimation) {
            this.skipAnimation = skipAnimation;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        /**
         * Accepts null, so unlike setTextColor it can clear a colour already set.
         */
        public Builder setTitleColor(Integer titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setSubtitleColor(Integer subtitleColor) {
            this.subtitleColor = subtitleColor;
            return this;
        }

        /**
         * Stores the text as given; null stays null, which is the field's default.
         */
        public Builder setDescription( String text) {
            this.description = text;
            return this;
        }

        public Builder setSideAlign(Side sideAlign) {
            this.sideAlign = sideAlign;
            return this;
        }

        public Builder setClickThrough(boolean clickThrough) {
            this.clickThrough = clickThrough;
            return this;
        }

        public Builder setShape(  NoAdsModel customShape) {
            this.shape = customShape;
            return this;
        }

        public Builder setEnabledShadow(boolean enabled) {
            this.shadow = enabled;
            return this;
        }

        public Builder setBackgroundSetter( BackgroundSetter setter) {
            return this;
        }

        public Builder setFlipHorizontal(boolean flipH) {
            this.flipHorizontal = flipH;
            return this;
        }

        /**
         * -1 is the default here, and any int is accepted.
         */
        public Builder setVerticalAlign(int vAlign) {
            this.verticalAlign = vAlign;
            return this;
        }

        public Builder setKeepAspect(boolean keep) {
            this.keepAspect = keep;
            return this;
        }

        /**
         * Passing -1 returns the height to its unset state.
         */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setDefaultCrossAdsIcon(Integer icon) {
            this.defaultCrossAdsIcon = icon;
            return this;
        }

        /**
         * This setter and the Integer setters after it accept null, which lets toBuilder pass
         * nullable config fields straight across.
         */
        public Builder setIconWidth(Integer iconWidth) {
            this.iconWidth = iconWidth;
            return this;
        }

        public Builder setIconHeight(Integer iconHeight) {
            this.iconHeight = iconHeight;
            return this;
        }

        public Builder setLabelSize(Integer labelSize) {
            this.labelSize = labelSize;
            return this;
        }

        public Builder setLabelMarginTop(Integer labelMarginTop) {
            this.labelMarginTop = labelMarginTop;
            return this;
        }

        public Builder setLabelMarginBottom(Integer labelMarginBottom) {
            this.labelMarginBottom = labelMarginBottom;
            return this;
        }

        public Builder setExtraPadding(Integer extraPadding) {
            this.extraPadding = extraPadding;
            return this;
        }

        public Builder setSizeLimit(Integer sizeLimit) {
            this.sizeLimit = sizeLimit;
            return this;
        }

        public Builder setMinSize(Integer minSize) {
            this.minSize = minSize;
            return this;
        }

        public Builder setMaxSize(Integer maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setCornerRadius(Integer cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setStrokeWidth(Integer strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder setElevation(Integer elevation) {
            this.elevation = elevation;
            return this;
        }

        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /**
         * Stores the caller's list itself, not a copy.
         */
        public Builder setItems(List  items) {
            this.items = items;
            return this;
        }

        public Builder setDelay(Integer delay) {
            this.delay = delay;
            return this;
        }

        public Builder setDuration(Integer duration) {
            this.duration = duration;
            return this;
        }

        public Builder setInterval(Integer interval) {
            this.interval = interval;
            return this;
        }

        /**
         * The ColorStateList is kept by reference.
         */
        public Builder setBackgroundTint(android.content.res.ColorStateList backgroundTint) {
            this.backgroundTint = backgroundTint;
            return this;
        }

        public Builder setAlpha(Integer alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder setBoldTypeface(Typeface boldTypeface) {
            this.boldTypeface = boldTypeface;
            return this;
        }

        /**
         * Null is accepted and replaces the empty-string default.
         */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        /**
         * Null is stored as is. The slot handlers compare visibility only against INVISIBLE, so
         * null acts like GONE there.
         */
        public Builder setVisibility(Visibility visibility) {
            this.visibility = visibility;
            return this;
        }

        public Builder setFullWidth(boolean fullWidth) {
            this.fullWidth = fullWidth;
            return this;
        }

        /**
         * Keeps the caller's Rect itself, so later changes to it show through every config built
         * from this builder.
         */
        public Builder setPadding( Rect padding) {
            this.padding = padding;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setAutoRefresh(boolean autoRefresh) {
            this.autoRefresh = autoRefresh;
            return this;
        }

        public Builder setHasPlaceholder(boolean hasPlaceholder) {
            this.hasPlaceholder = hasPlaceholder;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setAutoHide(boolean autoHide) {
            this.autoHide = autoHide;
            return this;
        }

        public Builder setScaleDown(float scaleDown) {
            this.scaleDown = scaleDown;
            return this;
        }

        public Builder setScaleUp(float scaleUp) {
            this.scaleUp = scaleUp;
            return this;
        }

        public Builder setPivotX(float pivotX) {
            this.pivotX = pivotX;
            return this;
        }

        public Builder setPivotYValue(float pivotY) {
            this.pivotY = pivotY;
            return this;
        }

        /**
         * Accepts null, which overrides the NONE default and gives the config a null sizeMode.
         */
        public Builder setSizeModeValue( SizeMode sizeMode) {
            this.sizeMode = sizeMode;
            return this;
        }

        public Builder setLoadOnStart(boolean loadOnStart) {
            this.loadOnStart = loadOnStart;
            return this;
        }

        public Builder setHideOnLoad(boolean hideOnLoad) {
            this.hideOnLoad = hideOnLoad;
            return this;
        }

        public Builder setFlipVertical(boolean flipV) {
            this.flipVertical = flipV;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /**
         * Null is accepted, but then a call such as config.adSize.isFixedHeight() on the built
         * config throws.
         */
        public Builder setAdSize(AdSize2 adSize) {
            this.adSize = adSize;
            return this;
        }

        /**
         * Creates a new config on each call by passing every field in constructor order. It then
         * fills the three non-final fields, which the constructor does not take.
         */
        public BannerConfig build() {
            BannerConfig config = new BannerConfig(this.adSize, this.minWidth, this.maxWidth, this.marginTop, this.marginBottom,
                 this.paddingRight, this.height, this.autoHeight, this.verticalAlign, this.visibility,
                    this.description, this.loadOnStart, this.autoHide, this.autoRefresh, this.retryCount,
                    this.hasPlaceholder, this.rotation, this.paddingLeft, this.skipAnimation, this.paddingTop,
                    this.paddingBottom, this.sideAlign, this.clickThrough, this.offsetX, this.offsetY, this.tag,
                    this.borderWidth, this.shape, this.bgColor, this.textColor, this.shadow,
                    null, this.iconWidth, this.iconHeight, this.labelSize,
                    this.labelMarginTop, this.labelMarginBottom, this.extraPadding, this.sizeLimit,
                    this.minSize, this.maxSize, this.cornerRadius, this.strokeWidth, this.elevation,
                    this.animated, this.items, this.delay, this.duration, this.interval,
                    this.backgroundTint, this.alpha, this.typeface, this.boldTypeface, this.titleColor,
                    this.subtitleColor, this.fullWidth, this.padding, this.enabled, this.muted,
                    this.scaleDown, this.scaleUp, this.pivotX, this.pivotY, this.sizeMode,
                    this.hideOnLoad, this.flipHorizontal, this.flipVertical, this.keepAspect, this.label
                    );
            // Set after construction because these fields have no constructor parameters. A config
            // made by calling the constructor directly keeps 0, false and null here.
            config.layoutId = layoutId;
            config.showBorder = showBorder;
            config.background = background;
            return config;
        }
    }
}
