/*
 * Holds a mutable, process-wide launcher class name that any code may reassign.
 */
package app.config2

object LauncherTarget {
    var launcherClassName: String = "com.android.launcher3.Launcher"
}
