/*
 * Turns a search query into the ordered rows of a result list. The debounced query is combined
 * with three boolean preferences that switch sources on or off. For each non-blank query, the app,
 * gallery, contact and calendar repository flows are merged with permission state and the
 * show-more flag, and buildResults lays the rows out in a fixed order: apps, photos, contacts,
 * calendar, then search options. A single counter shared across every section lets at most one
 * native item appear per list, and a null or blank query emits null instead of a list.
 */
package app.search.results

import android.content.Context
import app.calendar.CalendarQuery
import com.lanrivio.common.viewlib.wallpaper.util.getPrefsLauncher
import com.pritebex.fastlauncher.R
import ads.provider.AppConfig
import app.contacts.ContactModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transformLatest
import app.search.model.ItemOptionsModel
import app.search.model.SearchListData
import app.search.model.SearchOptionType
import app.search.model.SearchResultItem
import app.search.model.SourcePermissions
import app.search.model.SourceSettings
import preferences.booleanPrefFlow

class SearchResultsBuilder(private val context: Context) {

    private val prefs = getPrefsLauncher(context)

    /**
     * Each source flag defaults to true, so a source stays on until its preference is stored as
     * false; the keys are used exactly as written.
     */
    private val galleryEnabled =
        prefs.booleanPrefFlow("s_gallery", true)

    private val contactsEnabled =
        prefs.booleanPrefFlow("s_contacts", true)

    private val calendarEnabled =
        prefs.booleanPrefFlow("s_calender", true)

    /**
     * distinctUntilChanged keeps an unchanged SourceSettings from reaching transformLatest below,
     * where it would cancel and restart the running search.
     */
    private val enabledFlow = combine(
        galleryEnabled,
        contactsEnabled,
        calendarEnabled
    ) { g, c, cal ->
        SourceSettings(g, c, cal)
    }.distinctUntilChanged()

    /**
     * Emits null for a null or blank query and a built list otherwise; showMoreApp is both written
     * here (reset on blank) and read as an input, so flipping it rebuilds the current list.
     */
    fun resultsFlow(
        queryFlow: Flow<String?>,
        permissionFlow: Flow<SourcePermissions>,
        showMoreApp: MutableStateFlow<Boolean>
    ): Flow<List<SearchResultItem>?> {
        // A query passes only after it has stayed unchanged for 200 ms. Because the pair is
        // combined with enabledFlow, a settings change re-runs the search with the latest query.
        return queryFlow
            .debounce(200)
            .combine(enabledFlow) { query, enabled -> query to enabled }
            .transformLatest { (query, enabled) ->
                if (query.isNullOrBlank()) {
                    // Collapsing the app list here means the next typed query starts with at most
                    // 3 apps shown.
                    showMoreApp.value = false
                    emitAll(flowOf(null))
                } else {

                    // A disabled source still contributes a one-shot empty list, because the
                    // combine below emits nothing until every one of its four flows has produced a
                    // value.
                    val galleryFlow =
                        if (enabled.gallery)
                             SearchRepositories.gallerySearchRepository.search(query)
                        else
                            flowOf(emptyList<SearchResultItem>())

                    val contactFlow =
                        if (enabled.contacts)
                             SearchRepositories.contactSearchRepository.search(query)
                        else
                            flowOf(emptyList<SearchResultItem>())

                    val calendarFlow =
                        if (enabled.calendar)
                             SearchRepositories.calendarSearchRepository.search(query)
                        else
                            flowOf(emptyList<SearchResultItem>())

                    // Emits the first SearchListData once all four searches have answered, then
                    // again whenever any single source emits a new list.
                    val listForCategories = combine(
                         SearchRepositories.appSearchRepository.searchApps(query,),
                        galleryFlow,
                        contactFlow,
                        calendarFlow,
                    ) { apps, gallery, contacts, calendar ->
                        SearchListData(
                            galleryItem = gallery,
                            contactList = contacts,
                            calendarList = calendar,
                            appList = apps,
                        )
                    }
                    // Permissions and showMore are joined after the repository searches, so
                    // granting a permission or toggling show-more rebuilds the rows without
                    // re-querying. flowOn moves this upstream work, buildResults included, to
                    // Dispatchers.Default, and distinctUntilChanged drops a rebuilt list equal to
                    // the previous one.
                    emitAll(
                        listForCategories
                            .combine(permissionFlow) { l, p -> l to p }
                            .combine(showMoreApp) { lp, showMore ->
                                buildResults(
                                    lp.first,
                                    lp.second,
                                    enabled,
                                    showMore
                                )
                            }
                            .flowOn(Dispatchers.Default)
                            .distinctUntilChanged()
                    )
                }
            }
    }

    private fun buildResults(
        listData: SearchListData,
        permissions: SourcePermissions,
        settings: SourceSettings,
        showMore: Boolean
    ): List<SearchResultItem> {

        val results = mutableListOf<SearchResultItem>()
        // The remote flag is inverted: native items are allowed only when
        // disable_native_ads_search_result is false.
        val isAddEnable = AppConfig.getInstance().getBoolean("disable_native_ads_search_result").not()
        // A one-element array lets the lambda below and addShowMore share and bump one counter.
        // Every insertion checks it against 1, so the list holds at most one native item.
        val addCount = intArrayOf(0)

        if (listData.appList.isNotEmpty()) {
            // hasMore is set when there are more than 3 apps, for example 5 apps with showMore
            // false gives 3 rows and hasMore true.
            results.add(
                SearchResultItem.GroupTitleItem(
                    -101, context.getString(R.string.apps_list),
                    hasMore = listData.appList.size > 3,
                    actionText = "",
                    showAll = showMore,
                    from = "AppResult",
                )
            )
            // The collapsed view shows up to 3 apps and the expanded view up to 8. With 10 apps
            // and showMore true, 8 rows are shown.
            val appList = if (showMore.not()) listData.appList.take(3) else listData.appList.take(8)
            results.addAll(
                appList.mapIndexed { index, item ->
                    if (item is SearchResultItem.AppResultItem) {
                        // The native item goes right after the third app (index 2), and that app
                        // loses its divider. When collapsed this puts it at the end of the
                        // section; when expanded with 8 apps it sits between the third and fourth.
                        // With fewer than 3 apps this branch never fires.
                        if (index == 2 && isAddEnable && addCount[0] < 1) {
                            listOf(
                                item.copy(hasDivider = false),
                                SearchResultItem.NativeItem(-108, "AppResult")
                            ).apply { addCount[0]++ }
                        } else {
                            // Every app row except the last gets a divider, e.g. with 3 rows,
                            // indices 0 and 1 do.
                            listOf(item.copy(hasDivider = index < appList.size - 1))
                        }
                    } else {
                        listOf(item)
                    }
                }.flatten()
            )
            // This places the native item after the app section when fewer than 3 apps left it
            // unplaced; otherwise the counter makes the call do nothing.
            results.addShowMore(isAddEnable, addCount, "AppResult")
        }
        when {
            // Only the first matching branch runs, so a disabled source shows nothing even when
            // its permission is missing.
            settings.gallery.not() -> {
                // No need to add anything if gallery is disabled
            }

            // Without permission the section shows a title whose action text asks for permission,
            // followed by a request row instead of results.
            permissions.gallery.not() ->{
                results.add(
                    SearchResultItem.GroupTitleItem(
                        -125,
                        title = context.getString(R.string.photos_screen_name),
                        actionText = context.getString(R.string.permission_required),
                        hasMore = false, from = "GalleryResult"
                    )
                )

                results.add(SearchResultItem.GalleryRequestItem(-120))
                results.addShowMore(isAddEnable, addCount, "GalleryResult")
            }

            listData.galleryItem.isNotEmpty() -> {

                results.add(
                    SearchResultItem.GroupTitleItem(
                        -102,
                        context.getString(R.string.photos_screen_name),
                        actionText = "",
                        hasMore = false, from = "GalleryResult"
                    )
                )
                // Up to 8 gallery items are added as they are, with no divider changes.
                results.addAll(listData.galleryItem.take(8))
                results.addShowMore(isAddEnable, addCount, "GalleryResult")
            }
        }

        when {
            settings.contacts.not() -> {
                // No need to add anything if contact is disabled
            }

            permissions.contacts.not() -> {
                results.add(
                    SearchResultItem.GroupTitleItem(
                        -126,
                        title = context.getString(R.string.contacts),
                        hasMore = false,
                        actionText = "",
                        from = "ContactResult"
                    )
                )
                // A placeholder contact row with id -121 and an all-null model stands in for
                // results while permission is missing.
                results.add(
                    SearchResultItem.ContactResultItem(
                        -121,
                        ContactModel(
                            null,null,null,null
                        ),
                    )
                )
                results.addShowMore(isAddEnable, addCount, "ContactResult")
            }

            listData.contactList.isNotEmpty() -> {
                results.add(
                    SearchResultItem.GroupTitleItem(
                        -103,
                        context.getString(R.string.contacts),
                        hasMore = false,
                        actionText = "",
                        from = "ContactResult"
                    )
                )
                // Up to 3 contacts are shown, and each row except the last gets a divider.
                val contactList = listData.contactList.take(3)
                results.addAll(
                    contactList.mapIndexed { index, item ->
                        if (item is SearchResultItem.ContactResultItem) {
                            item.copy(hasDivider = index < contactList.size - 1)
                        } else {
                            item
                        }
                    }

                )
                results.addShowMore(isAddEnable, addCount, "ContactResult")

            }

        }

        when {
            settings.calendar.not() -> {
                // No need to add anything if calendar is disabled
            }

            permissions.calendar.not() -> {

                results.add(
                    SearchResultItem.GroupTitleItem(
                        -127, context.getString(R.string.calendar_title),
                        hasMore = false,
                        actionText = "",
                        from = "CalendarResult",
                    )
                )
                // A placeholder calendar row with id -122 stands in for events while permission is
                // missing.
                results.add(
                    SearchResultItem.CalendarResultItem(
                        -122, CalendarQuery(
                            -1L, null, null, null, null, null, null, null, false,
                            null, null
                        )
                    )
                )
                results.addShowMore(isAddEnable, addCount, "CalendarResult")
            }

            listData.calendarList.isNotEmpty() -> {
                results.add(
                    SearchResultItem.GroupTitleItem(
                        -104, context.getString(R.string.calendar_title),
                        hasMore = false,
                        actionText = "",
                        from = "CalendarResult",
                    )
                )

                // Like contacts, at most 3 events are shown, with dividers on all but the last.
                val calendarList = listData.calendarList.take(3)
                results.addAll(
                    calendarList.mapIndexed { index, item ->
                        if (item is SearchResultItem.CalendarResultItem) {
                            item.copy(hasDivider = index < calendarList.size - 1)
                        } else {
                            item
                        }
                    }

                )
                results.addShowMore(isAddEnable, addCount, "CalendarResult")
            }
        }

        // Catches the case where no section placed the native item, for example when every section
        // was empty, so it lands just before the search options.
        results.addShowMore(isAddEnable, addCount, "AppResult")

        // The search options are always appended, even when no section produced results.
        results.addAll(
            searchOptions()
        )
        return results
    }

    /**
     * Appends the native item, always with id -108 and tagged with the given section name, when
     * native items are allowed and none has been placed yet. It then bumps the shared counter so
     * later calls in the same build do nothing.
     */
    private fun MutableList<SearchResultItem>.addShowMore(
        isAddEnable: Boolean,
        addCount: IntArray,
        from: String,
    ) {
        if (isAddEnable && addCount[0] < 1) {
            add(SearchResultItem.NativeItem(-108, from))
            addCount[0]++
        }
    }

    /**
     * Builds a fixed, query-independent block of rows: a title followed by web, store and map
     * option rows, created fresh on each rebuild.
     */
    private fun searchOptions(): List<SearchResultItem> {

        val result = mutableListOf<SearchResultItem>()

        result.add(
            SearchResultItem.GroupTitleItem(
                -107, context.getString(R.string.search_options_title), hasMore = false,
                actionText = "",
                from = "SearchOptions",
            )
        )
        result.add(
            SearchResultItem.SearchOptionsItem(
                -109, ItemOptionsModel(
                    context.getString(R.string.web_search), R.drawable.search_web,
                    SearchOptionType.WEB_SEARCH
                )
            )
        )
        result.add(
            SearchResultItem.SearchOptionsItem(
                -110, ItemOptionsModel(
                    context.getString(R.string.search_options_title), R.drawable.google_play_icon,
                    SearchOptionType.STORE_SEARCH
                )
            )
        )
        result.add(
            SearchResultItem.SearchOptionsItem(
                -111,
                ItemOptionsModel(context.getString(R.string.search_map), R.drawable.search_map, SearchOptionType.MAP_SEARCH),
                false
            )
        )

        return result
    }
}
