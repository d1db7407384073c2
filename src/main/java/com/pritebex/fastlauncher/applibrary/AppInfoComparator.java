/*
 * Orders apps by label using PinyinComparator, then by component name, and finally by user
 * profile. A null app, title or component is treated as an empty label or an empty component, so
 * apps with missing data still compare.
 */
package com.pritebex.fastlauncher.applibrary;

import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;

import app.util.PinyinComparator;

import com.android.launcher3.AppInfo;
import com.android.launcher3.compat.UserManagerCompat;

import java.util.Comparator;

public class AppInfoComparator implements Comparator {
	private final PinyinComparator collator;
	private final UserHandle currentUser;
	private final UserManagerCompat userManager;

	public AppInfoComparator(Context context) {
		this.userManager = UserManagerCompat.getInstance(context);
		this.currentUser = android.os.Process.myUserHandle();
		this.collator = new PinyinComparator();
	}

	public int compareApps(AppInfo app1, AppInfo app2) {
		String label2 = "";
		String label1 = "";
		if (app1 != null) {
			CharSequence charSequence = app1.title;
			if (charSequence != null) {
				label1 = charSequence.toString();
			}
		}
		if (app2 != null) {
			CharSequence charSequence2 = app2.title;
			if (charSequence2 != null) {
				label2 = charSequence2.toString();
			}
		}
		int compare = this.collator.compare(label1, label2);
		if (compare != 0) {
			return compare;
		}
		ComponentName componentName = new ComponentName("", "");
		if (app1 != null) {
			ComponentName componentName2 = app1.componentName;
			if (componentName2 != null) {
				componentName = componentName2;
			}
		}
		ComponentName componentName3 = new ComponentName("", "");
		if (app2 != null) {
			ComponentName componentName4 = app2.componentName;
			if (componentName4 != null) {
				componentName3 = componentName4;
			}
		}
		int cmp = componentName.compareTo(componentName3);
		if (cmp != 0) {
			return cmp;
		}
		// A null app counts as belonging to the current process's user.
		UserHandle user = app1 != null ? app1.user : android.os.Process.myUserHandle();
		UserHandle user2 = app2 != null ? app2.user : android.os.Process.myUserHandle();
		// When the first app belongs to the current user, the result is -1 whatever the second
		// app's user is. Otherwise the users' serial numbers decide the order.
		if (this.currentUser.equals(user)) {
			return -1;
		}
		return Long.valueOf(this.userManager.getSerialNumberForUser(user)).compareTo(Long.valueOf(this.userManager.getSerialNumberForUser(user2)));
	}

	@Override
	public int compare(Object obj, Object obj2) {
		return compareApps((AppInfo) obj, (AppInfo) obj2);
	}
}
