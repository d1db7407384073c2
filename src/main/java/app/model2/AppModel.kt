/*
 * Bundles an app's package, launch component, display name and search entry.
 */
package app.model2

import android.content.ComponentName

/**
 * Equality and hashCode use all four properties.
 */
data class AppModel(
    val packageName: String,
    val componentName: ComponentName,
    val appName: String,
    val entity: SearchEntry,
)
