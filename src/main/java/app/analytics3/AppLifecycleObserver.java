/*
 * AppLifecycleObserver is a process-wide observer that attaches itself to ProcessLifecycleOwner
 * when it is constructed. On create it registers ConnectivityReceiver for connectivity broadcasts,
 * and on destroy it unregisters it and tells ConnectivityHelper. On resume it notifies
 * ConnectivityHelper. On stop it sends an event with the previous screen and the time since the
 * last recorded background stamp, then marks the screen as moved to background. Screen name and
 * background time are shared with the ScreenTracker interface through the app.ads.revenue
 * ScreenTracker object.
 */
package app.analytics3;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.ads.revenue.ScreenTracker;
import app.analytics4.EventFactory;
import network.ConnectivityHelper;

public class AppLifecycleObserver implements DefaultLifecycleObserver {
    private static volatile AppLifecycleObserver instance = null;
    private final Application application;
    private final ConnectivityReceiver receiver = new ConnectivityReceiver();

    private AppLifecycleObserver(Application application) {

        this.application = application;
        // Registering here ties the observer to the process lifecycle exactly once, because the
        // constructor runs only once.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Uses double-checked locking on the volatile field. The application passed on any later call
     * is ignored.
     */
    public static AppLifecycleObserver getInstance(Application application) {

        if (instance == null) {
            synchronized (AppLifecycleObserver.class) {
                if (instance == null) {
                    instance = new AppLifecycleObserver(application);
                }
            }
        }
        return instance;
    }

    private void configureAndSend() {

        if (application == null) return;
        // No earlier stop has been recorded yet, so there is nothing to measure from.
        if (ScreenTracker.INSTANCE.getBackgroundTime() < 0) return;
        // The duration is now minus the last background stamp. For example, a stamp of 10000 and a
        // current time of 25000 give 15000 ms. pushEventName also refreshes the stamp, so this
        // measures from the latest impression or stop.
        EventFactory.createStore()
                .setPrevScreenName(ScreenTracker.INSTANCE.getScreenName())
                .setPrevScreenDuration(System.currentTimeMillis() - ScreenTracker.INSTANCE.getBackgroundTime())
                .build().send(application.getApplicationContext());

    }

    @Override
    public void onCreate(LifecycleOwner owner) {

        DefaultLifecycleObserver.super.onCreate(owner);
        Log.d("EventLogClientLifecycle", "ON_CREATE");

        // From API 33 the three-argument overload is used to register the receiver as not
        // exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(receiver, receiver.createIntentFilter(),Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(receiver, receiver.createIntentFilter());
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);

        Log.d("EventLogClientLifecycle", "ON_DESTROY");
        application.unregisterReceiver(receiver);
        ConnectivityHelper.onAppDestroyed(application);

    }

    @Override
    public void onResume(LifecycleOwner owner) {

        DefaultLifecycleObserver.super.onResume(owner);
        ConnectivityHelper.onAppResumed(application);

    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);

        Log.d("EventLogClientLifecycle", "onStop: ");
        // The event is sent before the screen name and background time are overwritten, because
        // configureAndSend reads both of them.
        configureAndSend();
        ScreenTracker.INSTANCE.updateScreenName("moveToBackground");
        ScreenTracker.INSTANCE.setBackgroundTime(System.currentTimeMillis());

    }


}
