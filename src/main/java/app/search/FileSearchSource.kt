/*
 * Supplies gallery image results by running queries through a lazily created ImageSearchAlgorithm,
 * but only while image-read permission is recorded as granted. That state is checked once at
 * construction and can be updated through setPermissionGranted. The search flow follows the state.
 * Each new value yields an empty list when denied. Otherwise it first makes sure
 * GallerySearchManager has labels and a registered media store observer, then emits the
 * algorithm's matches for the query.
 */
package app.search

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.media.GallerySearchManager
import app.media.ImageLabelResult
import app.media.ImageSearchAlgorithm
import app.media.LabelsListener
import app.search.model.SearchResultItem
import app.search.source.SearchSource
import com.android.launcher3.LauncherFlags
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class FileSearchSource(val appContext: Context) : SearchSource {
    private val source: ImageSearchAlgorithm by lazy { ImageSearchAlgorithm(appContext, 0.55f) }
    private val permissionGranted = MutableStateFlow(false)
    private val permissionFlow = permissionGranted.asStateFlow()

    /**
     * READ_MEDIA_IMAGES is checked when LauncherFlags.ATLEAST_T is true, READ_EXTERNAL_STORAGE
     * otherwise. The result is only a starting value that setPermissionGranted can later change.
     */
    init {
        setPermissionGranted(
            ContextCompat.checkSelfPermission(
                appContext,
                if (LauncherFlags.ATLEAST_T) Manifest.permission.READ_MEDIA_IMAGES
                else Manifest.permission.READ_EXTERNAL_STORAGE,
            ) == PackageManager.PERMISSION_GRANTED,
        )
    }

    /**
     * A new value makes every active search flow emit again; setting the current value again emits
     * nothing, since a StateFlow skips equal values.
     */
    override fun setPermissionGranted(granted: Boolean)  {
        permissionGranted.value = granted
    }

    override val searchAlgorithm: ImageSearchAlgorithm
        get() = source

    override fun search(query: String): Flow<List<SearchResultItem>> {
        return object : Flow<List<SearchResultItem>> {
            override suspend fun collect(collector: FlowCollector<List<SearchResultItem>>) {
                // Collecting a StateFlow never completes, so this flow runs until its collector is
                // cancelled; its first emission uses the current permission value.
                permissionFlow.collect(
                    object : FlowCollector<Boolean> {
                        override suspend fun emit(value: Boolean) {
                            collector.emit(
                                if (!value) emptyList()
                                else {
                                    // Matches are computed right after loadLabels returns, whether
                                    // or not the listener has run yet; the first match gets
                                    // ordinal -200.
                                    GallerySearchManager.also {m ->
                                        m.loadLabels(object : LabelsListener {
                                            override fun onLabelsLoaded(labels: List<ImageLabelResult>) {
                                                // An empty label list triggers initializing the
                                                // manager with this source and then calling sync.
                                                if (labels.isEmpty()) {
                                                    m.initialize(appContext, source)
                                                    m.sync(appContext)
                                                }
                                            }
                                        })

                                        // The isRegistered check keeps repeated searches from
                                        // registering the observer more than once.
                                        if (!m.getMediaStoreObserver().isRegistered)
                                            m.registerObserver(appContext)
                                    }

                                    // Each source numbers its results from 0, so shift the ordinals
                                    // into a range unique to this source.
                                    source.search(query).mapIndexed { i, e ->
                                        SearchResultItem.GalleryResultItem(i - 200L, e)
                                    }
                                }
                            )

                        }
                    },
                )
            }
        }
    }

}
