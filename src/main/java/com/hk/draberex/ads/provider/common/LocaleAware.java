package com.hk.draberex.ads.provider.common;

import java.util.Locale;

/**
 * Implemented by objects that can be given a locale.
 */
public interface LocaleAware {

    /**
     * @return whether the locale can be changed; {@code true} by default
     */
    default boolean isLocaleChangeable() {
        // Implementers override this to opt out; all others report true.
        return true;
    }

    /**
     * Sets the locale.
     *
     * @param locale the selected locale
     */
    void setLocale(Locale locale);

}
