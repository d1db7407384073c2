/*
 * Listens for package install and removal broadcasts for the launcher and updates its model.
 * register must run first; onReceive then drops updates, shows a dialog and reloads the apps.
 */
package app.install

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.android.launcher3.AppInfo
import com.android.launcher3.BubbleTextView
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherAppState

/**
 * The launcher's answer to an app installed or removed (not replaced): the installed-app dialog,
 * or the uninstalled-app dialog with the label and icon that the home page showed; then the apps
 * reload.
 */
class PackageChangeReceiver(private val launcher: Launcher) : BroadcastReceiver() {

    fun register() {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            // Package broadcasts carry a package: data URI; without this scheme the filter would
            // match none of them.
            addDataScheme("package")
        }
        ContextCompat.registerReceiver(launcher, this, filter, ContextCompat.RECEIVER_EXPORTED)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val packageName = intent.data?.schemeSpecificPart ?: return
        // An app update arrives as REMOVED then ADDED with EXTRA_REPLACING set; both are dropped,
        // so an update shows no dialog.
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return
        val model = LauncherAppState.getInstance(launcher).model
        if (intent.action == Intent.ACTION_PACKAGE_ADDED) {
            AppInstallDialog(launcher, packageName).show()
            model.onPackageAdded(packageName, android.os.Process.myUserHandle())
            return
        }
        var removed: Pair<CharSequence, Drawable>? = null
        launcher.mapOverItems { info, view ->
            val icon = (view as? BubbleTextView)?.icon
            val found = info is AppInfo && info.componentName.packageName == packageName && icon != null
            // The label and icon are taken from the home-page view before the reload below, while
            // that view still exists.
            if (found) removed = info.title to icon!!
            found
        }
        removed?.let { (title, icon) -> UninstallAppDialog(launcher, title.toString(), icon.toBitmap()).show() }
        model.forceReload()
    }
}
