/*
 * AnalyticsCore is a process-wide singleton that holds analytics feature flags, wires up tracking
 * at startup and keeps a few values in one SharedPreferences file. start stores the application
 * context, can initialize Firebase, and registers one of two lifecycle observers depending on
 * legacyMode. It then records the install time on a new thread and builds the DeviceInfo tracker
 * on the shared background executor. The install time, the set of events already seen and the app
 * run count are kept in preferences. getAppRunCount and isFirstEvent read through the context that
 * start stores, so start must run before either of them.
 */
package app.analytics3;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import analytics.event.DeviceInfo;
import app.ads.revenue.AppForegroundObserver;
import concurrent.ExecutorHub;
import event.extension.EventCustomExtensionKt;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AnalyticsCore {
    /**
     * getInstance is synchronized, so only one instance is ever created even when first calls
     * race.
     */
    private static volatile AnalyticsCore instance;
    private boolean enabled = true;
    private boolean legacyMode = false;
    private boolean pageTracking = false;
    private boolean dumpEnabled = false;
    private boolean eventsEnabled = true;
    private boolean autoTrack = true;
    private boolean sessionEnabled = true;

    private DeviceInfo eventDispatcher;
    /**
     * Stays null until recordFirstEvent or isFirstEvent first loads the stored set. After that,
     * this in-memory copy is what both methods consult for the rest of the process.
     */
    private Set firstEvents = null;
    private int appRunCount = -1;
    private Context context;

    private AnalyticsCore() {

    }

    private final List listeners = new ArrayList<>();
    private boolean crashEnabled = false;
    private boolean reportEnabled = false;
    private boolean sendEnabled = false;
    private boolean verboseEnabled = false;
    private boolean pendingFlag = true;
    private boolean backgroundEnabled = true;
    private boolean resumeEnabled = true;
    private boolean startEnabled = true;
    private boolean loggingEnabled = false;

    /**
     * The time is written only when nothing is stored, which the -1 default signals, so the first
     * launch time survives later launches. If getFirstInstallTime has already stored a value, that
     * value is kept.
     */
    private static void recordFirstInstall(Application application) {
        SharedPreferences pref = getPrefs(application);
        if (pref.getLong(Key_FirstInstallTime, -1L) == -1L) {
            pref.edit().putLong(Key_FirstInstallTime, System.currentTimeMillis()).apply();
        }
    }

    private void initInBackground(Application application) {
        initTracker(application);
    }

    public static final String Key_FirstInstallTime = "first_install_time";

    /**
     * A missing key reads as -1, and any value at or below zero is treated as absent. In that case
     * the current time is stored and returned, so whichever call first finds nothing fixes the
     * install time.
     */
    public static long getFirstInstallTime(Context context) {
        SharedPreferences pref = getPrefs(context);
        long result = pref.getLong(Key_FirstInstallTime, -1L);

        if (result <= 0L) {
            result = System.currentTimeMillis();

            pref.edit().putLong(Key_FirstInstallTime, result).apply();
        }

        return result;
    }

    public static synchronized AnalyticsCore getInstance() {
        if (instance == null) {
            instance = new AnalyticsCore();
        }
        return instance;
    }

    /**
     * Every key this class persists lives in this one private file.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("analytic-pref", Context.MODE_PRIVATE);
    }

    private void initTracker(Context application) {
        this.eventDispatcher = new DeviceInfo(application);
    }

    public boolean isVerboseEnabled() {

        return verboseEnabled;

    }

    public boolean isLoggingEnabled() {

        return loggingEnabled;

    }

    /**
     * Output appears only while loggingEnabled is true, which setLoggingEnabled or setDebugMode
     * switch.
     */
    public void logDebug(String tag, String message) {

        if (isLoggingEnabled()) {
            Log.d(tag, message);
        }

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDumpEnabled(boolean enabled) {
        this.dumpEnabled = enabled;
    }

    public void setPageTracking(boolean enabled) {
        this.pageTracking = enabled;
    }

    public void setSendEnabled(boolean pendingFlag) {
        this.sendEnabled = pendingFlag;
    }

    public void setCrashEnabled(boolean crashEnabled) {
        this.crashEnabled = crashEnabled;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    /**
     * Debug mode (isActive): events are checked and logged instead of pushed to Firebase, and debug logs are written.
     */
    public void setDebugMode(boolean debugMode) {
        // isEnabled and isActive both return this same field, so turning debug mode off also makes
        // both report false.
        this.enabled = debugMode;
        this.loggingEnabled = debugMode;
    }

    /**
     * The stored set is loaded on the first call, and the whole set is written back only when the
     * event is new. For example, with {"a"} stored, recordFirstEvent("b") writes {"a","b"}, and a
     * second "b" writes nothing.
     */
    public void recordFirstEvent(Context context, String event) {
        if (firstEvents == null) {
            firstEvents = new HashSet();
            firstEvents.addAll(getPrefs(context).getStringSet(Key_FirstEvents, new HashSet()));
        }

        if (!firstEvents.contains(event)) {
            firstEvents.add(event);

            getPrefs(context).edit().putStringSet(Key_FirstEvents, firstEvents).apply();
        }
    }

    public void notifyListeners(Context context, String named, Bundle value) {
        Iterator iterator = listeners.iterator();
        // no listener is ever added, so reaching one is a failure
        if (iterator.hasNext()) {
            iterator.next();
            throw null;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * -1 marks the count as not yet loaded, so the stored value is read once and cached. start
     * must have set context first.
     */
    public int getAppRunCount() {
        if (getInstance().appRunCount == -1) {
            // A missing key reads as 0, so a fresh install reports 0 runs.
            getInstance().appRunCount = getPrefs(context).getInt(Key_AppRunCount, 0);
        }

        return appRunCount;
    }

    public static final String Key_FirstEvents = "first_events";
    private static final String Key_AppRunCount = "app_run_count";

    /**
     * Null until the background task started by start has created it.
     */
    public DeviceInfo getTracker() {
        return eventDispatcher;
    }

    /**
     * Same as start with Firebase initialization turned on.
     */
    public void init(Application application) {
        start(application, true);
    }

    /**
     * context is set first because the preference-reading methods depend on it. initFirebaseApp
     * only controls whether FirebaseApp.initializeApp runs.
     */
    public void start(Application application, boolean initFirebaseApp) {
        this.context = application;

        if (initFirebaseApp) {
            FirebaseApp.initializeApp(application);
        }

        // The legacy path builds AppLifecycleObserver, which attaches itself to the process
        // lifecycle. The other path initializes AppForegroundObserver.
        if (legacyMode) {
            AppLifecycleObserver.getInstance(application);
        } else {
            AppForegroundObserver.INSTANCE.init(application);
        }

        // The install-time write runs on its own thread and the tracker is built on the shared
        // background executor, so neither may have finished when start returns.
        new Thread(() -> recordFirstInstall(application)).start();

        ExecutorHub.getInstance().backgroundExecutor.execute(() -> initInBackground(application));

        EventCustomExtensionKt.initFirebaseEvent(application);
    }

    public boolean isActive() {
        return enabled;
    }

    public boolean isDumpEnabled() {
        return dumpEnabled;
    }

    public boolean isPageTracking() {
        return pageTracking;
    }

    public boolean isSendEnabled() {
        return sendEnabled;
    }

    public boolean isCrashEnabled() {
        return crashEnabled;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public boolean isLegacyMode() {
        return legacyMode;
    }

    public boolean isEventsEnabled() {
        return eventsEnabled;
    }

    public boolean isResumeEnabled() {
        return resumeEnabled;
    }

    public boolean isBackgroundEnabled() {
        return backgroundEnabled;
    }

    public boolean isSessionEnabled() {
        return sessionEnabled;
    }

    /**
     * Returns true while the event is absent from the set. It only reads, so the event counts as
     * first until recordFirstEvent is called. Like recordFirstEvent, it lazily loads the stored
     * set, here through the context that start stored.
     */
    public boolean isFirstEvent(String event) {
        if (firstEvents == null) {
            firstEvents = new HashSet();
            firstEvents.addAll(getPrefs(context).getStringSet(Key_FirstEvents, new HashSet()));
        }

        return !firstEvents.contains(event);
    }

    private boolean traceEnabled = false;

    public boolean isTraceEnabled() {
        return traceEnabled;
    }
}
