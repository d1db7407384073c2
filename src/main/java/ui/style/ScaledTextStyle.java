/*
 * Defines a text style options type whose builder starts with scale 0.5, stored through the
 * BaseOptions factor setter. DEFAULT is one shared instance built with that starting scale.
 */
package ui.style;

import options.BaseOptions;

public class ScaledTextStyle extends BaseOptions {

    public static final ScaledTextStyle DEFAULT = new Builder().build();

    ScaledTextStyle(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseOptions.Builder {

        public Builder() {
            setScale(0.5f);
        }

        public ScaledTextStyle build() {
            return new ScaledTextStyle(this);
        }

        public Builder setScale(float scale) {
            return (Builder) super.setFactor(scale);
        }
    }

}
