package com.pritebex.fastlauncher.widget.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class PhotoRefreshReceiver extends BroadcastReceiver {
    final BasePhotoWidgetView widget;

    PhotoRefreshReceiver(BasePhotoWidgetView view) {
        this.widget = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This acts only while the placeholder is VISIBLE and permission is granted. Hiding it
        // (GONE) first means later broadcasts do nothing.
        if (BasePhotoWidgetView.placeholderTextOf(this.widget).getVisibility() == 0 && BasePhotoWidgetView.hasPermissionOf(this.widget)) {
            BasePhotoWidgetView.placeholderTextOf(this.widget).setVisibility(8);
            this.widget.refresh(this.widget.getWidth(), this.widget.getHeight());
        }
    }
}
