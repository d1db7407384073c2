package testsupport

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.os.Process
import com.android.launcher3.compat.LauncherAppsCompat
import org.robolectric.Shadows.shadowOf

/** Adds info as a launchable activity to the LauncherApps service that the launcher's LauncherAppsCompat reads. */
fun addLauncherActivity(context: Context, info: ActivityInfo) {
    val ctor = LauncherActivityInfo::class.java.getDeclaredConstructor(Context::class.java, LauncherActivityInfoInternal::class.java)
    ctor.isAccessible = true
    val apps = LauncherAppsCompat::class.java.getDeclaredField("mLauncherApps").apply { isAccessible = true }
        .get(LauncherAppsCompat.getInstance(context)) as LauncherApps
    shadowOf(apps).addActivity(Process.myUserHandle(),
        ctor.newInstance(context, LauncherActivityInfoInternal(info, IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle())))
}

/** Adds className of packageName, labelled label, as a launchable activity of an app of its own. */
fun addLauncherActivity(context: Context, packageName: String, className: String, label: String? = null) =
    addLauncherActivity(context, ActivityInfo().apply {
        this.packageName = packageName; name = className; nonLocalizedLabel = label
        applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
    })

/** Installs pkg with the package manager (in category) with one launchable activity, pkg.Main, as a device reports an installed app. */
fun installApp(context: Context, pkg: String, category: Int = ApplicationInfo.CATEGORY_UNDEFINED, label: String? = null) {
    val app = ApplicationInfo().apply { packageName = pkg; this.category = category }
    shadowOf(context.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = pkg; applicationInfo = app })
    addLauncherActivity(context, ActivityInfo().apply { packageName = pkg; name = "$pkg.Main"; nonLocalizedLabel = label; applicationInfo = app })
}

/** Installs another app's widget provider with the system, as on a device: the widget cache reads the app's own kinds only beside the system's. */
fun addSystemWidgetProvider(context: Context) =
    shadowOf(android.appwidget.AppWidgetManager.getInstance(context)).addInstalledProvidersForProfile(Process.myUserHandle(),
        android.appwidget.AppWidgetProviderInfo().apply { provider = android.content.ComponentName("other.app", "other.app.ClockProvider") })
