/*
 * Handles push messages from Firebase by sending each one to an action picked by the "type" entry
 * of its data payload. A type of in_app_update sends a local broadcast, weather_forecast schedules
 * a forecast with zero delay, and noti shows a notification. Messages with no data, an empty or
 * unknown type, or that arrive before the application reports it has started are ignored. A new
 * token is only logged.
 */
package com.pritebex.fastlauncher.firebase;

import notification.NotificationHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pritebex.fastlauncher.LauncherApplication;

import java.util.Locale;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Log.d("MyFirebaseMsgService", "onMessageReceived: " + message.getData());
        LauncherApplication app = (LauncherApplication) this.getApplication();
        // Messages received before the application has started are dropped, not queued.
        if (app.isStarted()) {
            Map data = message.getData();
            if (!data.isEmpty()) {
                // A missing type key falls back to "" and a key mapped to null gives null, and
                // both are skipped below.
                String type = (String) data.getOrDefault("type", "");
                if (type != null) {
                    if (!type.isEmpty()) {
                        switch (type) {
                            case "in_app_update":
                                LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(new Intent("in_app_update"));
                                break;
                            case "weather_forecast":
                                NotificationHelper.scheduleWeatherForecast(this, 0L);
                                break;
                            case "noti":
                                NotificationHelper.showNotification(this, message);
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("MyFirebaseMsgService", String.format(Locale.getDefault(), "token firebase: %s", s));
    }
}
