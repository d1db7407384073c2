/*
 * On any broadcast, refreshes a photo widget at its current size, but only while its placeholder
 * text is visible and permission is granted. Hiding the placeholder first means later broadcasts
 * do nothing until the placeholder is shown again.
 */
package com.pritebex.fastlauncher.widget.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class PhotoRefreshReceiver extends BroadcastReceiver {
    final BasePhotoWidgetView widget;

    PhotoRefreshReceiver(BasePhotoWidgetView view) {
        this.widget = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BasePhotoWidgetView.placeholderTextOf(this.widget).getVisibility() == View.VISIBLE && BasePhotoWidgetView.hasPermissionOf(this.widget)) {
            BasePhotoWidgetView.placeholderTextOf(this.widget).setVisibility(View.GONE);
            this.widget.refresh(this.widget.getWidth(), this.widget.getHeight());
        }
    }
}
