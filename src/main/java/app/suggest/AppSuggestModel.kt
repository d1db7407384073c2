/*
 * Carries one app's name, package, class and open history, with componentName built once from
 * packageName and className at construction.
 */
package app.suggest

import android.content.ComponentName

data class AppSuggestModel(
    val appName: String,
    val packageName: String,
    val className: String,
    val timeClickOpenLatest: Long,
    val countClickOpen: Int,
    val timeClickOpenHourWeekDay: Map<*, *>,
    val timeClickOpenHourWeekend: Map<*, *>
){
    val componentName = ComponentName(packageName, className)
}
