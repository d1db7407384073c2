package testsupport

import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Process
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager

/** Grants the launcher usage access, with the first package used for an hour this week and each next one ten minutes less. */
fun useApps(context: Context, packages: List<String>) {
    shadowOf(context.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, AppOpsManager.MODE_ALLOWED)
    val now = System.currentTimeMillis()
    packages.forEachIndexed { i, pkg ->
        shadowOf(context.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
            ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now - 60_000).setTotalTimeInForeground(3_600_000L - i * 600_000).build())
    }
}
