package launcher.icons

import android.content.ComponentName
import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Process
import android.util.Log
import app.iconconfig.IconConfigRepository
import calendar.CalendarIconUtils
import com.android.launcher3.IconProvider
import com.android.launcher3.compat.LauncherAppsCompat
import com.android.launcher3.LauncherFlags
import com.android.launcher3.h1_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import launcher.apps.AppItem

/**
 * Repository for managing app icons.
 *
 * This repository provides functionality to load and create app icons using the IconProvider.
 * The IconProvider must be available for the repository to function properly.
 */
class AppIconRepository(private val context: Context) {

    companion object {
        /**
         * Used only by createFallbackIcon, and only when the loaded density is zero or negative.
         */
        private const val DEFAULT_ICON_DENSITY = 160
    }

    /**
     * Lazy IconProvider instance - null if unavailable.
     */
    private val iconProvider: IconProvider? by lazy {
        // createIconProvider returns null instead of throwing, and lazy caches that null, so
        // creation is tried once and a failed provider stays null for this instance.
        createIconProvider()
    }

    /**
     * Icon density for rendering icons
     */
    private val iconDensity: Int by lazy {
        // Computed once per instance; if the launcher lookup throws, the display's densityDpi is
        // used instead.
        loadIconDensity()
    }

    /**
     * Creates an item with an icon for a given app package.
     * Handles calendar apps and regular apps.
     */
    private fun createIconItem(activityInfo: LauncherActivityInfo): AppItem? {
        // An exception escaping either path gets one more attempt through createFallbackIcon,
        // which can still return null.
        return try {
            if (!CalendarIconUtils.isCalendarApp(activityInfo.componentName.packageName)) {
                createRegularIcon(activityInfo)
            } else {
                createCalendarIcon(activityInfo)
            }
        } catch (e: Exception) {
            // Error creating icon item, using fallback icon
            createFallbackIcon(activityInfo)
        }
    }

    /**
     * Creates a calendar app icon.
     * Priority: 1) Stored icon cache, 2) Calendar drawable, 3) IconProvider fallback
     */
    private fun createCalendarIcon(activityInfo: LauncherActivityInfo): AppItem? {
        return try {
            val packageName = activityInfo.componentName.packageName
            val className = activityInfo.componentName.className

            // Priority 1: Try to get from existing stored icon configuration cache first
            val iconConfigRepo = IconConfigRepository.getInstance(context)
            // The lookup uses the exact package and class pair, so a config cached for another
            // activity of the same package does not match.
            val cachedConfig = iconConfigRepo.findCachedConfig(ComponentName(packageName, className))

            if (cachedConfig?.icon != null) {
                // Create AppItem with stored icon
                val drawable = BitmapDrawable(context.resources, cachedConfig.icon!!)
                // A stored bitmap is the only calendar source marked as not fallback.
                return AppItem(
                    activityInfo,
                    drawable,
                    isFallback = false
                )
            }

            // Priority 2: Try to get the calendar drawable
            val foregroundDrawable = CalendarIconUtils.getCalendarDrawable(context)
            // The calendar drawable counts as fallback, like the provider icon below, so callers
            // can tell it apart from a stored icon.
            if (foregroundDrawable != null) {
                // Mark as fallback
                return AppItem(
                    activityInfo,
                    foregroundDrawable,
                    isFallback = true
                )
            }

            // Priority 3: Fall back to regular IconProvider behavior
            val iconProvider = this.iconProvider
            if (iconProvider != null) {
                val regularIcon = iconProvider.g(activityInfo, iconDensity)
                if (regularIcon != null) {
                    // Mark as fallback
                    return AppItem(activityInfo, regularIcon, isFallback = true)
                }
            }

            // Final fallback
            createFallbackIcon(activityInfo)
        } catch (e: Exception) {
            Log.w("IconChangedRepository", "Error creating calendar app icon item for ${activityInfo.componentName}", e)
            // Calendar creation failed, using safe fallback icon
            createFallbackIcon(activityInfo)
        }
    }

    /**
     * Creates a safe fallback icon using IconProvider as last resort
     */
    private fun createFallbackIcon(activityInfo: LauncherActivityInfo): AppItem? {
        return try {
            // This substitution happens only in this path; for example, a loaded density of 0
            // renders at 160.
            val effectiveDensity = if (iconDensity > 0) iconDensity else DEFAULT_ICON_DENSITY

            // Use IconProvider as the only fallback
            val iconProvider = this.iconProvider
            val fallbackIcon: Drawable? = iconProvider?.g(activityInfo, effectiveDensity)

            if (fallbackIcon != null) {
                // Mark as fallback
                AppItem(activityInfo, fallbackIcon, isFallback = true)
            } else {
                // No fallback icon available - icon creation failed
                Log.e("IconChangedRepository", "Fallback icon creation failed for ${activityInfo.componentName} - no icon available")
                // Null makes loadAppIcons leave this activity out of the list.
                null
            }
        } catch (e: Exception) {
            Log.e("IconChangedRepository", "Fallback icon creation failed for ${activityInfo.componentName}", e)
            null
        }
    }

    /**
     * Creates a regular app icon (full icon)
     */
    private fun createRegularIcon(activityInfo: LauncherActivityInfo): AppItem? {
        return try {
            // Priority 1: Use the system app icon
            val iconProvider = this.iconProvider
            if (iconProvider != null) {
                // A non-null result here is the only regular-app case marked as not fallback.
                val systemIcon = iconProvider.a(activityInfo, true)
                if (systemIcon != null) {
                    return AppItem(
                        launcherActivityInfo = activityInfo,
                        image = systemIcon,
                        isFallback = false
                    )
                }
            }

            // Priority 2: Fallback to IconProvider's standard fallback behavior
            val iconProvider2 = this.iconProvider
            if (iconProvider2 != null) {
                val regularIcon = iconProvider2.g(activityInfo, iconDensity)
                if (regularIcon != null) {
                    // Regular icon fallback from IconProvider - always mark as fallback
                    return AppItem(activityInfo, regularIcon, isFallback = true)
                }
            }

            // Final fallback
            createFallbackIcon(activityInfo)
        } catch (e: Exception) {
            Log.w("IconChangedRepository", "Error creating regular app icon item for ${activityInfo.componentName}", e)
            // Icon creation failed, using safe fallback icon
            createFallbackIcon(activityInfo)
        }
    }

    /**
     * Loads the icon density for rendering icons.
     */
    private fun loadIconDensity(): Int {
        return try {
            h1_2.f(context).h().k
        } catch (e: Exception) {
            // Fall back to the display density
            context.resources.displayMetrics.densityDpi
        }
    }

    /**
     * Creates an IconProvider instance, or null if that fails.
     */
    private fun createIconProvider(): IconProvider? {
        return try {
            IconProvider.h(context)
        } catch (e: Exception) {
            Log.e("IconChangedRepository", "Failed to create IconProvider", e)
            null
        }
    }

    /**
     * Validates that the IconProvider is available for use.
     */
    fun hasIconProvider(): Boolean {
        return iconProvider != null
    }

    /**
     * Loads all the app icons for the desktop.
     */
    suspend fun loadAppIcons(): ArrayList<AppItem> {
        // Work runs on the IO dispatcher, so callers may invoke this from the main thread.
        return withContext(Dispatchers.IO) {
            val apps = ArrayList<AppItem>()

            try {
                // Check if IconProvider is available
                if (iconProvider == null) {
                    // Without a provider no icon can be built, so an empty list is returned
                    // instead of trying per-app fallbacks.
                    Log.e("IconChangedRepository", "IconProvider is not available, cannot load app icons")
                    return@withContext apps
                }

                val appsCompat = LauncherAppsCompat.getInstance(context)
                // Only activities of the current user's profile are listed.
                val userHandle = Process.myUserHandle()

                val activityInfos: List<LauncherActivityInfo?> =
                    appsCompat.getActivityList(null, userHandle)

                for (activityInfo in activityInfos) {
                    // Null entries are skipped.
                    if (activityInfo != null) {
                        // Skip excluded activities
                        if (!LauncherFlags.isHiddenApp(context, activityInfo.componentName.packageName, activityInfo.componentName.className)) {
                            val item = createIconItem(activityInfo)
                            if (item != null) {
                                apps.add(item)
                            }
                        }
                        // Excluded activities are silently skipped from icon loading
                    }
                }

                Log.d("IconChangedRepository", "Successfully loaded ${apps.size} app icons")
            } catch (e: Exception) {
                // An exception mid-loop keeps the items already added, so the result can be a
                // partial list.
                Log.e("IconChangedRepository", "Error loading app list", e)
            }

            apps
        }
    }
}
