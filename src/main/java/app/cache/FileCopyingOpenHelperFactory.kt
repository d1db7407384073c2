/*
 * Wraps a delegate factory so that each call to a builds the delegate's helper from the given
 * configuration and hands it, with the stored name, file and stream provider, to
 * FileCopyingOpenHelper.
 */
package app.cache

import A3.d_2
import java.io.File
import java.util.concurrent.Callable

class FileCopyingOpenHelperFactory(
    private val name: String?,
    private val file: File?,
    private val inputStreamProvider: Callable<*>?,
    private val delegate: d_2.c_2) : d_2.c_2 {

    override fun a(configuration: d_2.b_2): d_2 {
        return FileCopyingOpenHelper(configuration.a,
            name,
            file,
            inputStreamProvider,
            configuration.c.a,
            delegate.a(configuration))
    }
}
