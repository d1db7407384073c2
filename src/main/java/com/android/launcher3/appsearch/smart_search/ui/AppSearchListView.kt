/*
 * Shows launcher search results in a grid, turning a query string and the current source
 * permissions into a result list through a coroutine collection. setQuery writes the text into
 * queryFlow, and while the view is attached, observeSearch combines it with four permission flows
 * and the more-apps flag. Each result list goes first to resultListener, then to the adapter, and
 * then the list scrolls to the top. The adapter's permission callbacks update both the flows and
 * the shared repositories. Detaching clears the repositories and the query and cancels the
 * collection, so it must pair with each attach.
 */
package com.android.launcher3.appsearch.smart_search.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.animation.SlideFadeItemAnimator
import app.decoration.GalleryItemDecoration
import app.search.model.SourcePermissions
import app.search.results.SearchRepositories
import app.search.results.SearchResultsBuilder
import app.search2.SearchActions
import app.search2.SearchResultsAdapter
import app.util.ResultConsumer
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherFlags
import com.lanrivio.common.viewlib.view.SafeGridLayoutManager
import com.hk.draberex.ads.provider.common.safeResume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

class AppSearchListView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : RecyclerView(context, attrs, defStyleAttr),
    SearchActions {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Receives every result list before the adapter does; when null, nobody is told.
     */
    var resultListener: ResultConsumer? = null

    private val searchResultsBuilder = SearchResultsBuilder(context)

    /**
     * Runs on the main dispatcher, so collection and adapter updates happen on the UI thread;
     * detach cancels only its children, so the scope stays usable for the next attach.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private val launcher: Launcher = Launcher.getLauncher(context)

    private val enabledState = MutableStateFlow(false)
    /**
     * Same flow under a second name; it holds the latest value from the adapter's more-apps
     * callback and is the results builder's third input.
     */
    private val enabledFlow = enabledState

    private val resultsAdapter = SearchResultsAdapter(
        launcher,
        onMediaPermissionChanged = ::onMediaPermissionChanged,
        onContactPermissionChanged = ::onContactPermissionChanged,
        onCalendarPermissionChanged = ::onCalendarPermissionChanged,
        this,
        onMoreAppResultCallback = {
            enabledState.value = it
            if (it) {
                // The keyboard is hidden only when the callback reports true; false leaves it as
                // it is.
                launcher.searchContainer.searchEditText.hideKeyboard()
            }
        }
    )

    /**
     * Null until first set; the permission callbacks pass it back to setQuery only when it is
     * non-null and not blank.
     */
    private var queryFlow = MutableStateFlow<String?>(null)

    /**
     * Read once at construction; LauncherFlags.USE_MEDIA_IMAGES_PERMISSION picks whether
     * READ_MEDIA_IMAGES or READ_EXTERNAL_STORAGE is checked.
     */
    private var mediaPermissionState = MutableStateFlow(
        androidx.core.content.ContextCompat.checkSelfPermission(
            context,
            if (LauncherFlags.USE_MEDIA_IMAGES_PERMISSION) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    )

    fun onMediaPermissionChanged(newValue: Boolean) {
        mediaPermissionState.value = newValue
        // The gallery repository is told too, so its own searches follow the new grant alongside
        // the combined permission flow.
        SearchRepositories.gallerySearchRepository.updatePermission(newValue)
        queryFlow.value?.takeIf { it.isNotBlank() }
            ?.let {
                setQuery(it)
            }
    }

    private var contactPermissionState = MutableStateFlow(
        androidx.core.content.ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED
    )

    fun onContactPermissionChanged(newValue: Boolean) {
        contactPermissionState.value = newValue
        SearchRepositories.contactSearchRepository.setEnabled(newValue)
        queryFlow.value?.takeIf { it.isNotBlank() }
            ?.let {
                setQuery(it)
            }
    }

    private var calendarPermissionState = MutableStateFlow(
        androidx.core.content.ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CALENDAR
        ) == PackageManager.PERMISSION_GRANTED
    )

    fun onCalendarPermissionChanged(newValue: Boolean) {
        calendarPermissionState.value = newValue
        SearchRepositories.calendarSearchRepository.setEnabled(newValue)
        queryFlow.value?.takeIf { it.isNotBlank() }
            ?.let {
                setQuery(it)
            }
    }

    /**
     * On Android R and later this is all-files access from Environment.isExternalStorageManager;
     * earlier, the READ_EXTERNAL_STORAGE grant. Nothing in this class changes it after
     * construction.
     */
    private var storagePermissionState = MutableStateFlow(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            androidx.core.content.ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    )

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        closeAppSearch()
        closeCalendarSearch()
        closeContactSearch()
        // Clears the query before the collection is cancelled, so a later attach does not start from
        // the old text.
        queryFlow.value = ""
        // Only the running collection is cancelled; it is started again on the next attach.
        scope.coroutineContext.cancelChildren()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts a new collection; the previous one was cancelled in onDetachedFromWindow.
        observeSearch()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs once after inflation, so the layout manager, adapter and decoration are in place
        // before the first attach delivers results.
        setupList()
    }

    private fun setupList() {
        itemAnimator = SlideFadeItemAnimator()
        // At least four spans: a grid config of 3 columns still gives a 4-span grid.
        val spanCount = launcher.gridConfig.columnCount.coerceAtLeast(4)
        val layoutManager = SafeGridLayoutManager(context, spanCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // A position outside the current list falls back to one span instead of throwing.
                val item = resultsAdapter.currentList.getOrNull(position) ?: return 1
                // Types 0 and 3 take a single cell, all others span the whole row
                return if (item.type == 0 || item.type ==3) 1 else spanCount
            }
        }
        this.layoutManager = layoutManager
        adapter = resultsAdapter

        // The decoration gets each position's typeName, or an empty string when the position is
        // out of range.
        addItemDecoration(
            GalleryItemDecoration(
            launcher = launcher,
            groupProvider =  { position ->
                resultsAdapter.currentList
                    .getOrNull(position)
                    ?.typeName
                    ?: ""
            }
        )
        )
    }

    private fun observeSearch() {
        scope.launch {

            // Emits once all four flows have a value, which StateFlows always have, and again on
            // any change, packing the latest four booleans into SourcePermissions.
            val permissions =
                combine(
                    mediaPermissionState,
                    contactPermissionState,
                    calendarPermissionState,
                    storagePermissionState
                ) {
                        media,
                        contacts,
                        calendar,
                        storage ->

                    SourcePermissions(
                        media,
                        contacts,
                        calendar,
                        storage
                    )
                }

            // collectLatest cancels the handling of a list when a newer one arrives, so a stale
            // list's scroll and decoration steps are dropped.
            searchResultsBuilder
                .resultsFlow(
                    queryFlow,
                    permissions,
                    enabledFlow
                )
                .collectLatest { results ->

                    resultListener?.accept(results)

                    // Wait until the adapter has applied the new list
                    suspendCoroutine<Unit> { cont ->
                        resultsAdapter.submitList(results) {
                            // The collection resumes only from this commit callback, so the scroll
                            // below acts on the list the adapter now shows.
                            cont.safeResume(Unit)
                        }
                    }

                    // Yielding on the main dispatcher lets queued main-thread work, such as layout
                    // for the new items, run before the scroll.
                    yield()

                    scrollToPosition(0)
                    yield()

                    // Group names per position change with the list, so the decoration offsets are
                    // recomputed.
                    invalidateItemDecorations()
                }
        }
    }

    override fun openWebSearch() {
        // Each of the three open methods passes the current query, possibly null, to a
        // LauncherFlags intent builder and starts the result from the launcher.
        launcher.startActivity(
            LauncherFlags.createWebSearchIntent(
                launcher,
                queryFlow.value
            )
        )
    }

    override fun openImageSearch() {
        launcher.startActivity(
            LauncherFlags.createStoreSearchIntent(
                launcher,
                queryFlow.value
            )
        )
    }

    override fun openVideoSearch() {
        launcher.startActivity(
            LauncherFlags.createMapSearchIntent(
                launcher,
                queryFlow.value
            )
        )
    }
    /**
     * Clears the shared app repository; onDetachedFromWindow calls this together with the calendar
     * and contact clears.
     */
    fun closeAppSearch() {
        SearchRepositories.appSearchRepository.clear()

    }

    fun closeCalendarSearch() {
        SearchRepositories.calendarSearchRepository.clear()
    }

    fun closeContactSearch() {
        SearchRepositories.contactSearchRepository.clear()

    }

    fun resetRecycling() {
        // Swapping the adapter for itself with removeAndRecycleExistingViews set to true drops the
        // current views. Clearing the pool afterwards stops them being reused, so the next layout
        // binds fresh holders.
        swapAdapter(adapter, true)
        recycledViewPool.clear()
    }

    fun setQuery(query: String) {
        // StateFlow ignores a value equal to the current one, so setting the same query again does
        // not emit a new query.
        queryFlow.value = query
    }
}
