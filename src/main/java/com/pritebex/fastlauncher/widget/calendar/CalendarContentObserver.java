/*
 * Watches content changes for a calendar widget and refreshes that widget through
 * CustomWidgetView.refreshWithDefaults on each change; the Handler given to the constructor sets
 * the thread that receives onChange.
 */
package com.pritebex.fastlauncher.widget.calendar;

import android.database.ContentObserver;
import android.os.Handler;

import com.pritebex.fastlauncher.widget.custom.CustomWidgetView;

public final class CalendarContentObserver extends ContentObserver {
    final BaseCalendarWidgetView widget;

    CalendarContentObserver(BaseCalendarWidgetView view, Handler handler) {
        super(handler);
        this.widget = view;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        CustomWidgetView.refreshWithDefaults(this.widget, 0, 0, 3, null);
    }
}
