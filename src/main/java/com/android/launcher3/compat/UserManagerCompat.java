/*
 * Wraps the system UserManager in a lazily created, process-wide singleton and forwards profile
 * queries to it unchanged.
 */
package com.android.launcher3.compat;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

/** The user profiles of the device (the owner and a work profile, if any). */
public class UserManagerCompat {

    private static UserManagerCompat sInstance;

    private final UserManager mUserManager;

    /**
     * Synchronized, so concurrent first calls still create a single instance; it keeps the
     * application context rather than the caller's.
     */
    public static synchronized UserManagerCompat getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserManagerCompat(context.getApplicationContext());
        }
        return sInstance;
    }

    private UserManagerCompat(Context context) {
        mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public long getSerialNumberForUser(UserHandle user) {
        return mUserManager.getSerialNumberForUser(user);
    }

    public List<UserHandle> getUserProfiles() {
        return mUserManager.getUserProfiles();
    }

    /**
     * True when the profile, such as a work profile, is switched off.
     */
    public boolean isQuietModeEnabled(UserHandle user) {
        return mUserManager.isQuietModeEnabled(user);
    }
}
