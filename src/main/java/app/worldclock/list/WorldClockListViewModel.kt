/*
 * Holds the state behind a world clock list: the user's saved clocks with add, loading and empty
 * rows, plus a searchable catalogue of all clocks. The saved list loads at construction and then
 * changes through removeClock, addClock and updateItems, which update the visible list and persist
 * through the repository, reloading from it when a write fails or an edit no longer matches.
 * loadCities fetches the catalogue on demand, and results combines it with the search text and
 * saved list.
 */
package app.worldclock.list

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.lanrivio.clockios.lib.world_clock.data.WorldClockRepository
import model.ItemData
import app.worldclock.WorldClockListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import worldclock.list.ListItem

class WorldClockListViewModel(
    private val repository: WorldClockRepository
) : ViewModel() {

    /**
     * Held so a newer updateItems call can cancel the previous one's unfinished comparison and
     * save.
     */
    private var searchJob: Job? = null

    /**
     * Full catalogue; it stays empty until loadCities runs.
     */
    private val clocks = MutableStateFlow<List<ItemData>>(emptyList())

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _items = MutableStateFlow<List<WorldClockListItem>>(emptyList())
    val items: StateFlow<List<WorldClockListItem>> = _items

    /**
     * Plain field, not a flow, so results reads it only when clocks, searchText or items emits.
     */
    var editMode = false

    private val searchText = MutableStateFlow("")

    /**
     * The upstream stays active 500 ms after the last collector leaves, and filtering runs off the
     * main thread.
     */
    val results = combine(clocks, searchText, items) { clockList, text, currentItems ->
        val clockIds = currentItems.mapNotNull { (it as? WorldClockListItem.ClockItem)?.worldClock?.id }.toSet()
        if (text.isEmpty()) {
            // In edit mode, clocks already saved are hidden from the catalogue.
            if (editMode) {
                addSectionHeaders(clockList.filter { it.id !in clockIds })
            } else {
                addSectionHeaders(clockList)
            }
        } else {
            // A search matches name or zone case-insensitively and yields a flat list with no
            // headers.
            clockList.filter { it.name.lowercase().contains(text.lowercase()) || it.zone.lowercase().contains(text.lowercase()) }.map {
                ListItem.MyWorldClock(
                    worldClock = it,
                )
            }
        }
    }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.WhileSubscribed(500), emptyList())
    /**
     * Same shape as the list built in init: the add row first, then saved clocks, or one empty row
     * when none exist.
     */
    private suspend fun loadItems(): List<WorldClockListItem> {
        return listOf(WorldClockListItem.AddClockItem) + repository
            .sortedWorldClocks()
            .map { WorldClockListItem.ClockItem(it) }
            .ifEmpty { listOf(WorldClockListItem.EmptyItem) }
    }

    class ZoneNameComparator : Comparator<ItemData> {
        override fun compare(o1: ItemData, o2: ItemData): Int {
            return compareValues(o1.zone, o2.zone)
        }
    }

    /**
     * Sorts by zone and starts a header whenever a first letter appears for the first time. An
     * empty zone would make substring throw.
     */
    private fun addSectionHeaders(cities: List<ItemData>): List<ListItem> {
        val arr = java.util.ArrayList<ListItem>()
        val keys = java.util.ArrayList<String>()
        cities.sortedWith(ZoneNameComparator()).forEach {
            val letter = it.zone.substring(0, 1)
            if (arr.isEmpty() || !keys.contains(letter)) {
                keys.add(letter)
                arr.add(ListItem.HeaderWorldClock(letter))
            }
            arr.add(ListItem.MyWorldClock(it))
        }
        // The result is reversed, so each header follows its clocks. For example, zones America,
        // Asia, Europe build [A, America, Asia, E, Europe] and return [Europe, E, Asia, America,
        // A].
        if (cities.isNotEmpty()) {
            arr.reverse()
        }
        return arr
    }

    init {
        viewModelScope.launch {
            // Shows a loading row until the repository answers.
            _items.value = listOf(WorldClockListItem.AddClockItem, WorldClockListItem.LoadingItem)

            // load the sorted city list
            var sortedClocks = repository.sortedWorldClocks()

            // if it's empty then populate with defaults
            if (sortedClocks.isEmpty() && repository.addDefaultWorldClocks()) {

                // and reload
                sortedClocks = repository.sortedWorldClocks()
            }

            // Defaults are added only when nothing is saved, and the reload runs only if that call
            // reports success.
            _items.value = listOf(WorldClockListItem.AddClockItem) +
                sortedClocks
                    .map { WorldClockListItem.ClockItem(worldClock = it) }
                    .ifEmpty { listOf(WorldClockListItem.EmptyItem) }
        }
    }

    fun removeClock(worldClock: ItemData) {
        viewModelScope.launch {
            // set the items synchronously
            _items.value = _items.value
                .filterNot { it is WorldClockListItem.ClockItem && it.worldClock.id == worldClock.id }
                .let { list ->
                    if (list.size == 1 && list.first() == WorldClockListItem.AddClockItem) {
                        // Keeps the empty row when the last clock is removed.
                        listOf(WorldClockListItem.AddClockItem, WorldClockListItem.EmptyItem)
                    } else {
                        list
                    }
                }

            // then update persistent state async
            if (!repository.removeWorldClock(worldClock)) {
                // A failed removal discards the optimistic change by rebuilding from the
                // repository.
                _items.value = loadItems()
            }
        }
    }

    fun loadCities(): Job? {
        // Starts at most one fetch, and only while the catalogue is empty. An empty answer allows
        // a later retry.
        if (clocks.value.isEmpty() && !_loading.value) {
            _loading.value = true
            return viewModelScope.launch {
                clocks.value = repository.allWorldClocks()
            }.also { job ->
                job.invokeOnCompletion {
                    // Runs on success, failure or cancellation, so loading never stays stuck on.
                    _loading.value = false
                }
            }
        }
        return null
    }

    fun updateItems(list: List<WorldClockListItem>) {
        searchJob?.cancel()

        searchJob = viewModelScope.launch {
            val oldItems = items.value
            // Shows the new order before any checks run.
            _items.value = list
            withContext(Dispatchers.Default) {

                val oldWorldClockIds = oldItems
                    .mapNotNull {
                        // These yields let a newer updateItems call cancel this comparison.
                        yield()
                        (it as? WorldClockListItem.ClockItem)?.worldClock?.id
                    }
                    .toSet()

                val newWorldClocks = list.count { item ->
                    yield()
                    item is WorldClockListItem.ClockItem && item.worldClock.id in oldWorldClockIds
                }
                yield()

                // Counts match only if every old clock is still in the list. For example, old ids
                // {1,2,3} reordered to 3,1,2 saves [3,1,2]. Dropping 2 gives a count of 2, not 3,
                // so the list reloads instead.
                if (newWorldClocks == oldWorldClockIds.size) {
                    list
                        .mapNotNull {
                            yield()
                            (it as? WorldClockListItem.ClockItem)?.worldClock?.id
                        }
                        .also {
                            repository.saveOrder(it)
                        }
                } else {
                    _items.value = loadItems()
                }
            }
        }
    }

    /**
     * The list is rebuilt only after the repository confirms the add.
     */
    fun addClock(worldClock: ItemData) {
        viewModelScope.launch {
            // persist the add
            if (repository.addWorldClock(worldClock)) {
                // update state immediately
                _items.value = loadItems()
            }
        }
    }

    fun setSearchText(text: String) {
        searchText.value = text
    }

    /**
     * Builds the view model with the repository instance returned by getInstance for the given
     * context.
     */
    class Factory(
        private val context: Context,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return WorldClockListViewModel(
                WorldClockRepository.getInstance(context)
            ) as T
        }
    }
}
