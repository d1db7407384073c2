/*
 * Builds a Thread that runs block, sets its options, and starts it by default.
 */
package threads

fun startThread(
    start: Boolean = true,
    daemon: Boolean = false,
    loader: ClassLoader? = null,
    name: String? = null,
    priority: Int = -1,
    block: () -> Unit
) = object : Thread() {
    override fun run() {
        block()
    }
}.apply {
    if (daemon) this.isDaemon = true
    if (priority>0) this.priority = priority
    if (name!=null) this.name = name
    if (loader != null) this.contextClassLoader = loader
    // The options are set before start, because a thread's daemon flag cannot be changed once it
    // is running.
    if (start) this.start()
}
