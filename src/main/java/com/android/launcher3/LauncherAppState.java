/*
 * Holds one process-wide instance, built lazily on the first getInstance call, that owns the
 * invariant grid, the icon cache built from that grid, and the model.
 */
package com.android.launcher3;

import android.content.Context;

/** The process-wide launcher state: the invariant grid, made once per process. */
public class LauncherAppState {

    private static LauncherAppState sInstance;

    private final Context mContext;
    private final InvariantDeviceProfile mInvariantDeviceProfile;
    private final LauncherModel mModel = new LauncherModel();
    private final IconCache mIconCache;

    public static synchronized LauncherAppState getInstance(Context context) {
        if (sInstance == null) {
            // Built from the application context, so the instance does not keep an activity alive.
            sInstance = new LauncherAppState(context.getApplicationContext());
        }
        return sInstance;
    }

    private LauncherAppState(Context context) {
        mContext = context;
        mInvariantDeviceProfile = new InvariantDeviceProfile(context);
        // Made after the grid, since the icon cache is given the grid when it is built.
        mIconCache = new IconCache(context, mInvariantDeviceProfile);
    }

    public Context getContext() {
        return mContext;
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return mInvariantDeviceProfile;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public LauncherModel getModel() {
        return mModel;
    }
}
