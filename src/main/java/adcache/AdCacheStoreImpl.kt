package adcache

import android.content.Context
import app.nativeopen.AdCacheStore
import app.nativeopen.InitListener
import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

/**
 * Starts Google Mobile Ads; the init job completes when the SDK reports it is ready.
 */
class AdCacheStoreImpl : AdCacheStore {
    private val initJob = CompletableDeferred<Unit>()

    override fun initialize(context: Context, listener: InitListener) {
        MobileAds.initialize(context) {
            initJob.complete(Unit)
            listener.onInitDone(true)
        }
    }

    override fun getInitJob(): Job = initJob
}
