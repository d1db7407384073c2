/*
 * Callback through which a clock source tells a widget to redraw.
 */
package com.pritebex.fastlauncher.widget.clock;

public interface ClockTickListener {
    void refresh();
}
