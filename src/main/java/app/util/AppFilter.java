package app.util;

import android.os.UserHandle;

import com.android.launcher3.AppInfo;

/** Decides which apps a list shows. */
public interface AppFilter {
    boolean matches(AppInfo app, UserHandle user);
}
