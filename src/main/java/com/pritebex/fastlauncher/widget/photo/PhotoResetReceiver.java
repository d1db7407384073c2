/*
 * On any broadcast, clears the photo widget's stored photo URI and then refreshes the widget, so
 * the refresh sees the cleared state.
 */
package com.pritebex.fastlauncher.widget.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritebex.fastlauncher.widget.custom.CustomWidgetView;

public final class PhotoResetReceiver extends BroadcastReceiver {
    final BasePhotoWidgetView widget;

    PhotoResetReceiver(BasePhotoWidgetView view) {
        this.widget = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BasePhotoWidgetView.assignPhotoUri(this.widget, null);
        CustomWidgetView.refreshWithDefaults(this.widget, 0, 0, 3, null);
    }
}
