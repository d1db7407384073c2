package app.ads.callback

import android.os.Handler
import android.os.Looper
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

typealias LoadAd = AdLoadWithTimeout.Listener

/**
 * Loads every listed ad at once and calls back when all have loaded or [timeout] ms have passed,
 * whichever comes first; the callback runs once.
 */
class AdLoadWithTimeout(private val loaders: List<Listener>, private val timeout: Long) {

    interface Listener {
        fun loadAd(onLoadDone: AdCallback2)
    }

    @JvmOverloads
    fun load(callback: AdCallback2? = null) {
        val done = AtomicBoolean(false)
        val handler = Handler(Looper.getMainLooper())
        val finish = Runnable { if (done.compareAndSet(false, true)) callback?.onComplete() }
        if (loaders.isEmpty()) return finish.run()
        val remaining = AtomicInteger(loaders.size)
        handler.postDelayed(finish, timeout)
        loaders.forEach { loader ->
            loader.loadAd {
                if (remaining.decrementAndGet() == 0) {
                    handler.removeCallbacks(finish)
                    finish.run()
                }
            }
        }
    }
}
