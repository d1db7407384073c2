/*
 * Holds the state behind an alarm list and an alarm editor: a list of AlarmListItem rows, an
 * editable draft Alarm, and a set of selectable repeat days. The init block fills the list from
 * AlarmRepository, adding default alarms when the store is empty. submitDraft, toggleAlarm and
 * deleteAlarm first patch the list in memory and then call the repository to store, schedule or
 * cancel, rebuilding the list with reloadAlarmItems when the patch can't be applied or the
 * repository reports failure. loadDraft has to run before handleEvent or submitDraft can act,
 * since both do nothing while the draft is null.
 */
package app.alarm2

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import alarm.Alarm
import alarm.AlarmRepeat
import alarms.AlarmRepository
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.alarm.currentMinuteOfDay
import app.alarm2.AlarmListItem.AddItem
import app.alarm2.AlarmListItem.AlarmItem
import app.alarm2.AlarmListItem.FooterItem
import app.alarm2.AlarmListItem.HeaderItem
import app.alarm2.AlarmListItem.SpacerItem
import app.clock.util.getDefaultAlarmSoundTitle
import app.clock.util.getDefaultAlarmSoundUri
import app.clock.util.getWeekdayItems

/**
 * Created through Factory, which supplies the shared AlarmRepository instance.
 */
class AlarmViewModel(private val repository: AlarmRepository) : ViewModel() {

    /**
     * Alarm loaded by loadDraft for editing, or null when the draft is a new alarm; submitDraft
     * uses it to tell an edit from an insert.
     */
    private var currentAlarm: Alarm? = null
    private val _alarmItem = MutableStateFlow<List<AlarmListItem>>(emptyList())
    private val _draftAlarm = MutableStateFlow<Alarm?>(null)
    val draftAlarm: StateFlow<Alarm?> = _draftAlarm.asStateFlow()
    val draftState: StateFlow<Alarm?> get() = draftAlarm
    private val _isSaving = MutableStateFlow(false)
    val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> get() = _isLoading
    private val _repeatDays = MutableStateFlow<List<AlarmRepeat>?>(null)
    val repeatDays: StateFlow<List<AlarmRepeat>?> = _repeatDays.asStateFlow()
    /**
     * Registered while the object is being constructed, so disable intents can arrive before init
     * finishes loading; the returned function is kept only to unregister in onCleared.
     */
    private val unsubscribeListener: () -> Unit =
        repository.registerUpdateListener(::handleAlarmIntent)

    /**
     * Holds the pair passed to setPendingTime until clearPendingTime is called; nothing in this
     * class reads it.
     */
    var pendingTime: Pair<Int, Boolean>? = null
        private set

    val isSaving: StateFlow<Boolean>
        get() = _isSaving.asStateFlow()

    val alarmItemsState: StateFlow<List<AlarmListItem>>
        get() = _alarmItem.asStateFlow()


    /**
     * Holds the result of repository.isExactAlarmDenied(); when true, a SpacerItem is placed right
     * after AddItem in each list built here.
     */
    private var exactAlarmAllowed: Boolean = repository.isExactAlarmDenied()


    init {
        viewModelScope.launch {
            // Shows AddItem and FooterItem while loading; the final list replaces it without the
            // footer.
            _alarmItem.value = listOf(AddItem, FooterItem)
            // The store is read a second time only if addDefaultAlarms reports that it added
            // alarms; otherwise the empty result leads to a HeaderItem.
            var allAlarms = repository.loadAlarms()
            val added = if (allAlarms.isEmpty()) repository.addDefaultAlarms() else false
            if (added) allAlarms = repository.loadAlarms()
            _alarmItem.value = buildList {
                add(AddItem)
                if (exactAlarmAllowed) add(SpacerItem)
                if (allAlarms.isNotEmpty()) addAll(allAlarms.map { AlarmItem(alarm = it) })
                else add(HeaderItem())
            }
        }
    }


    private fun handleAlarmIntent(intent: Intent) {
        when (intent.action) {
            "DISABLE_ALARM_ACTION" -> {
                // -1 is the fallback when the extra is missing; any id not found in the list
                // triggers a full reload.
                val alarmId = intent.getIntExtra("alarm_id", -1)
                val item =
                    alarmItemsState.value.firstOrNull { it is AlarmItem && it.alarm.id == alarmId } as? AlarmItem
                if (item == null) {
                    viewModelScope.launch { reloadAlarmItems() }
                } else {
                    // Replaces the matching row with a disabled copy, so the list gets a new
                    // instance and the row a new Alarm.
                    _alarmItem.value = alarmItemsState.value.map {
                        if (it is AlarmItem && it.itemId == item.itemId) AlarmItem(item.alarm.copy(isEnabled = false)) else it
                    }
                }

            }
        }
    }


    private suspend fun reloadAlarmItems() {
        // Shows the loading placeholder first, so the list briefly loses its alarm rows before the
        // fresh list is set.
        _alarmItem.value = listOf(AddItem, FooterItem)
        _alarmItem.value = buildAlarmItems()
    }

    /**
     * Uses the same layout as init: AddItem, an optional SpacerItem, then one AlarmItem per stored
     * alarm in repository order, or a HeaderItem when there are none.
     */
    private suspend fun buildAlarmItems(): List<AlarmListItem> {
        return buildList {
            add(AddItem)
            if (exactAlarmAllowed) add(SpacerItem)
            val alarms = repository.loadAlarms()
            if (alarms.isNotEmpty()) addAll(alarms.map { AlarmItem(alarm = it) })
            else add(HeaderItem())
        }
    }


    /**
     * Returns false when a save is already running or there is no draft; true only means a save
     * coroutine was started, not that it succeeded.
     */
    fun submitDraft(): Boolean {
        if (isSaving.value) return false
        val draft = draftAlarm.value ?: return false
        _isSaving.value = true
        viewModelScope.launch {
            // A draft with days of 0 or below gets -1 if its time is later than the current minute
            // of the day, else -2; for example, 07:00 (420) saved at 08:15 (495) gets -2.
            if (draft.days <= 0) {
                draft.days =
                    if (draft.timeInMinutes > currentMinuteOfDay()) -1 else -2
            }
            draft.isEnabled = true
            // A non-positive id ends the coroutine here, and invokeOnCompletion still clears
            // isSaving.
            val id = repository.saveAlarm(draft).toInt()
            if (id <= 0) {
                return@launch
            }
            draft.id = id
            // Editing an alarm without changing its time keeps the row where it is, so only that
            // row is swapped.
            if (currentAlarm != null && currentAlarm?.timeInMinutes == draft.timeInMinutes) {
                // fast path update current alarm
                _alarmItem.value = alarmItemsState.value.map {
                    if (it is AlarmListItem.AlarmItem && it.alarm.id == draft.id) AlarmListItem.AlarmItem(
                        draft
                    ) else it
                }
                saveAlarm(draft)
                return@launch
            } else {
                // Otherwise the fresh list from the repository is compared with the shown one to
                // choose between insert, reorder and full reload.
                val newItem = buildAlarmItems()
                val updatedAlarmItem = newItem.firstOrNull { it.itemId == id }
                when {
                    // addeda new alarm
                    newItem.size == alarmItemsState.value.size + 1 -> {
                        if (updatedAlarmItem is AlarmListItem.AlarmItem) {

                            // insert new alram in old array
                            val indexOfNewItem = newItem.indexOf(updatedAlarmItem)
                            val currentAlarms = alarmItemsState.value
                            _alarmItem.value =
                                if (indexOfNewItem >= 0 && indexOfNewItem < currentAlarms.size) {
                             // Keeps the shown rows and inserts only the new one at its index in
                             // the fresh list; with shown rows [Add, Spacer, A, B] and the new row
                             // at index 3, this gives [Add, Spacer, A, new, B].
                             currentAlarms.take(indexOfNewItem) + updatedAlarmItem + currentAlarms.takeLast(currentAlarms.size - indexOfNewItem)
                                } else {
                                    // An index past the end of the shown rows appends the new row.
                                    currentAlarms + updatedAlarmItem
                                }
                        } else {
                            reloadAlarmItems()
                        }


                    }

                    // replace with new or update
                    newItem.size == alarmItemsState.value.size && currentAlarm != null -> {

                        if (updatedAlarmItem is AlarmListItem.AlarmItem) {

                            // Reorders the shown rows to match the fresh list by itemId; rows
                            // absent from the fresh list map to -1 and move to the front, and
                            // sortedWith keeps rows with equal keys in their shown order.
                            val orderMap: Map<Int, Int> = newItem.mapIndexed { index, item ->
                                item.itemId to index
                            }.toMap()
                            val currentAlarms =
                                alarmItemsState.value.sortedWith(Comparator { o1, o2 ->
                                    val index1 = orderMap[o1.itemId] ?: -1
                                    val index2 = orderMap[o2.itemId] ?: -1
                                    compareValues(index1, index2)
                                })
                            // After the reorder, only the edited row is replaced with its new
                            // content.
                            _alarmItem.value = currentAlarms.map {
                                if (it.itemId == updatedAlarmItem.itemId) {
                                    updatedAlarmItem
                                } else {
                                    it
                                }
                            }
                        } else {
                            reloadAlarmItems()
                        }


                    }

                    else -> {
                        // Any other size change, or a same-size list when the draft was new (such
                        // as the first alarm replacing the HeaderItem, [Add, Header] to [Add,
                        // Alarm]), rebuilds the whole list.
                        reloadAlarmItems()
                    }
                }
                // Runs after the list update; draft.isEnabled was set to true above, so this
                // schedules the alarm.
                saveAlarm(draft)
            }
        }.invokeOnCompletion { _isSaving.value = false }
        return true
    }


    fun loadDraft(id: Int) {
        // Clears the draft first, so observers see no draft until the coroutine sets one.
        _draftAlarm.value = null
        viewModelScope.launch {
            if (id <= 0) {
                // An id of zero or below starts a new alarm at the current minute with the default
                // sound, and clearing currentAlarm makes submitDraft treat it as new.
                _draftAlarm.value = Alarm(
                    timeInMinutes = currentMinuteOfDay(),
                    soundTitle = repository.context.getDefaultAlarmSoundTitle(),
                    soundUri  = repository.context.getDefaultAlarmSoundUri().toString(),
                )
                currentAlarm = null
                return@launch
            }
            // An id that loads nothing still yields a fresh alarm at the current minute, and that
            // alarm becomes currentAlarm.
            _draftAlarm.value =
                repository.loadAlarm(id) ?: Alarm(timeInMinutes = currentMinuteOfDay())
            currentAlarm = draftAlarm.value
        }
    }


    /**
     * Acts only when the listed alarm exists and its enabled flag differs from the request,
     * returning true in that case; the repository result then decides between updating the listed
     * alarm and reloading.
     */
    fun toggleAlarm(id: Int, enabled: Boolean): Boolean {
        val alarmItem =
            alarmItemsState.value.firstOrNull { it is AlarmListItem.AlarmItem && it.alarm.id == id } as? AlarmListItem.AlarmItem
        if (alarmItem != null && alarmItem.alarm.isEnabled != enabled) {
            viewModelScope.launch {
                val isUpdated = repository.setAlarmEnabledAsync(id, enabled)
                if (isUpdated) {
                    val alarm = alarmItem.alarm
                    // An alarm with days -1 whose time is at or before the current minute is
                    // switched to -2 both in memory and in the store, using the same comparison
                    // submitDraft uses.
                    if (alarm.days == -1) {
                        if (alarm.timeInMinutes <= currentMinuteOfDay()) {
                            alarm.days = -2
                            repository.setAlarmDays(alarm.id, alarm.days)
                        }
                    }
                    Log.d(
                        "AlarmViewModel", "toggleAlarm: success ${alarm.label} ${alarm.hashCode()} $enabled"
                    )
                    // Changes the Alarm held by the listed item in place, so the list instance
                    // stays the same.
                    alarm.isEnabled = enabled
                    saveAlarm(alarm)
                } else {
                    reloadAlarmItems()
                }
            }
            return true
        }
        return false
    }

    /**
     * Each event replaces the draft with a copy that has one field changed; while no draft is
     * loaded, the draft stays null.
     */
    fun handleEvent(event: AlarmEvent) {
        when (event) {
            is AlarmEvent.TimeChanged -> _draftAlarm.value =
                draftAlarm.value?.copy(timeInMinutes = event.minutes)

            is AlarmEvent.LabelChanged -> _draftAlarm.value =
                draftAlarm.value?.copy(label = event.label)

            is AlarmEvent.DaysChanged -> _draftAlarm.value =
                draftAlarm.value?.copy(days = event.days)

            is AlarmEvent.SoundChanged -> _draftAlarm.value =
                draftAlarm.value?.copy(soundTitle = event.title, soundUri = event.uri)

            is AlarmEvent.SnoozeChanged -> _draftAlarm.value =
                draftAlarm.value?.copy(snooze = event.enabled)
        }
    }

    fun setPendingTime(id: Int, enabled: Boolean) {
        pendingTime = Pair(id, enabled)
    }

    fun clearPendingTime() {
        pendingTime = null
    }

    /**
     * Removes the row before the repository call; on success the scheduled alarm is cancelled, and
     * on failure the list is rebuilt from the store.
     */
    fun deleteAlarm(alarm: Alarm) {
        viewModelScope.launch {
            _alarmItem.value =
                alarmItemsState.value.filterNot { it is AlarmListItem.AlarmItem && it.alarm.id == alarm.id }
            // When only AddItem (and the spacer) is left, the empty-state header is shown instead.
            if (alarmItemsState.value.isNotEmpty() && alarmItemsState.value.all { it == AddItem || it == SpacerItem }) {
                _alarmItem.value = buildList {
                    add(AddItem)
                    if (exactAlarmAllowed) add(SpacerItem)
                    add(HeaderItem())
                }
            }
            if (repository.deleteAlarm(alarm)) {
                repository.cancelAlarm(alarm)
            } else {
                reloadAlarmItems()
            }
        }
    }

    //region Days
    fun updateRepeatDays(context: Context) {
        // Builds the weekday choices from the draft's days, using 0 when no draft is loaded.
        _repeatDays.value = context.getWeekdayItems(draftAlarm.value?.days ?: 0)
    }

    fun toggleRepeatDay(alarmRepeat: AlarmRepeat) {
        // flips the matching day in place and keeps the same list instance
        _repeatDays.update { list ->
            list?.firstOrNull { it.dayBit == alarmRepeat.dayBit }?.apply {
                isSelectDay = !isSelectDay
            }
            list
        }
    }

    fun getSelectedRepeatTotal(): Int {
        // Adds the dayBit of each selected day; with selected days whose bits are 2 and 8 the
        // total is 10, and with no selection or no list it is 0.
        return _repeatDays.value?.filter { it.isSelectDay }?.sumOf { it.dayBit } ?: 0
    }
    //endregion


    fun onExactAlarmPermissionChanged() {
        // Reloads only when the denied state has changed, which adds or removes the SpacerItem
        // row.
        val isDenied = repository.isExactAlarmDenied()
        if (isDenied != exactAlarmAllowed) {
            exactAlarmAllowed = isDenied
            viewModelScope.launch { reloadAlarmItems() }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the listener registered at construction, so the repository no longer calls
        // handleAlarmIntent.
        unsubscribeListener()
    }

    /**
     * Schedules the next run of an enabled alarm and cancels a disabled one; it does not write to
     * the store.
     */
    private fun saveAlarm(alarm: Alarm) {
        if (alarm.isEnabled) {
            repository.scheduleNextAlarm(alarm)
        } else {
            repository.cancelAlarm(alarm)
        }
    }


    class Factory(private val context: Context) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds an AlarmViewModel from the shared repository
            // instance, so the unchecked cast holds only when modelClass is AlarmViewModel.
            return AlarmViewModel(AlarmRepository.getInstance(context)) as T
        }
    }
}
