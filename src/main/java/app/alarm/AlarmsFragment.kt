/*
 * Shows the alarm list inside a card header and passes switch toggles, deletes and taps to an
 * AlarmViewModel that belongs to the host activity. The list itself is drawn from the view model's
 * alarmItemsState flow through AlarmListAdapter. Tapping an alarm or the add button first goes
 * through an interstitial ad step, then loads a draft and opens AlarmDetailFragment as a child
 * dialog. If the fragment is not resumed when that step finishes, the opening is queued in
 * pendingActions and run in onResume. Enabling an alarm without notification permission blocks the
 * switch, stores the request as the view model's pending time, and replays it once permission is
 * granted.
 */
package app.alarm

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.ads.callback.BaseFragment
import app.list.AlarmListener
import app.list.TitleViewHolder
import app.alarm2.AlarmListItem
import app.alarm2.AlarmViewModel
import app.alarm2.ResultCode
import alarm.ui.AlarmListAdapter
import app.ui.showDialogSafely
import app.ui.binding3.ListWithCardBinding
import util.ClickGuard
import app.clock.util.hasNotificationPermission
import app.clock.util.requestNotificationPermission
import app.clock.util.requiresNotificationPermission
import ads.provider.AdManagerProvider
import com.hk.draberex.ads.provider.common.DisplayUtils
import com.lanrivio.clockios.lib.common.view.CustomLinearLayoutManager
import androidx.activity.result.contract.ActivityResultContracts
import com.pritebex.fastlauncher.R.string as StringResources
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AlarmsFragment : BaseFragment(), AlarmListener<AlarmListItem> {

    companion object

    //region Properties
    private lateinit var binding: ListWithCardBinding
    private lateinit var adapter: AlarmListAdapter

    /**
     * The owner is the activity, so this fragment and any other fragment of the same activity that
     * asks the same way share one AlarmViewModel, and its state outlives a recreated fragment.
     */
    private val viewModel: AlarmViewModel by viewModels(ownerProducer = {
        requireActivity()
    }, extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = {
            AlarmViewModel.Factory(requireContext().applicationContext)
        })
    /**
     * Holds the time in milliseconds of the last call accepted by showAlarmWithAd; starting at 0
     * means the first call always passes the 1..500 check.
     */
    private var lastClickTime: Long = 0
    //endregion

    //region Fragment Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        Log.d("AlarmsFragment", "onCreateView: new")
        binding = ListWithCardBinding.inflate(inflater, container, false)

        // On Android 12 (S) and later, SCHEDULE_EXACT_ALARM is requested on every view creation
        // with request code 0; this class does not read the result.
        activity?.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.S }?.let {
            ActivityCompat.requestPermissions(
                it,
                arrayOf(Manifest.permission.SCHEDULE_EXACT_ALARM),
                0
            )
        }

        return binding.root
    }

    override fun getScreen(): String {
        return "alarm_screen"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Queued detail openings are dropped so they never run for a destroyed fragment.
        pendingActions.clear()
        binding.itemList.removeOnScrollListener(scrollListener)

    }

    override fun onResume() {
        super.onResume()
        // Runs the detail openings that onInterstitialDone deferred while the fragment was not
        // resumed, then clears the queue so each one runs only once.
        pendingActions.forEach { it.run() }
        pendingActions.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run before observeAlarms, because the collector calls submitList on the
        // lateinit adapter.
        setupViews()
        observeAlarms()
    }

    //endregion

    //region Setup
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(
            recyclerView: RecyclerView, dx: Int, dy: Int
        ) {
            super.onScrolled(recyclerView, dx, dy)

            val firstItemViewHolder =
                recyclerView.findViewHolderForAdapterPosition(0)
            val titleView: View? = if (firstItemViewHolder is TitleViewHolder) {
                firstItemViewHolder.titleView
            } else {
                firstItemViewHolder?.itemView
            }
            // If adapter position 0 has no view holder (scrolled far away or the list is empty),
            // the header title is shown fully.
            if (titleView == null) {
                binding.card.titleText.setAlpha(1f)
                return
            }
            // This is the bottom edge of the first row's title inside the list: row top, minus the
            // title's top margin, plus the title height. For example, top -40, margin 10 and
            // height 48 give -2, so the header title shows; top 0 gives 38, so it hides.
            val checkBottom =
                firstItemViewHolder!!.itemView.top - ((titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + titleView.height
            binding.card.titleText.setAlpha(if (checkBottom > 5) 0f else 1f)
        }
    }

    private fun setupViews() {
        binding.card.titleText.setText(StringResources.titleAlarm)
        // The title starts hidden; the scroll listener shows it once the list's own title has
        // scrolled up.
        binding.card.titleText.setAlpha(0f)
        binding.itemList.setLayoutManager(CustomLinearLayoutManager(context))
        // The last lambda runs before a switch change. It records the request as pending time, and
        // its Boolean result says whether the change may go ahead.
        adapter = AlarmListAdapter(this, { alarmId, isEnabled ->
            viewModel.toggleAlarm(alarmId, isEnabled)
        }, { alarm ->
            if (ClickGuard.isClickAllowed()) { // Ensure this is not a duplicate click
                handleAlarmClick(alarm.id)
            }
        }, { alarmId, isEnabled ->
            viewModel.setPendingTime(alarmId, isEnabled)

            // If the fragment is detached from its context or activity, false is returned.
            val context = context ?: return@AlarmListAdapter false
            val activity = activity ?: return@AlarmListAdapter false

            // Only enabling is checked; turning an alarm off always returns true.
            if (isEnabled && !hasNotificationPermission(context) && requiresNotificationPermission()) {
                this@AlarmsFragment.requestNotificationPermission(
                    activity, activityLauncher
                ) { result ->
                    when (result) {
                        // When permission is granted, the toggle stored by setPendingTime is
                        // replayed.
                        ResultCode.SUCCESS -> {
                            // Permission granted, retry the action
                            reloadAlarms()
                        }

                        else -> {

                        }
                    }
                }
                return@AlarmListAdapter false // Block the toggle for now
            }
            return@AlarmListAdapter true

        })
        binding.itemList.setAdapter(adapter)
        binding.card.subtitleText.setOnClickListener(View.OnClickListener {
            onEditClicked()
        })
        binding.card.rightImage.setOnClickListener { onAddClicked() }
        binding.itemList.addOnScrollListener(scrollListener)
    }

    private fun onEditClicked() {
        // Flips selection mode, then sets the subtitle to done or edit to match the new state.
        adapter.setSelectionEnabled(!adapter.isSelectionEnabled())
        binding.card.subtitleText.setText(if (adapter.isSelectionEnabled()) StringResources.done else StringResources.edit)


    }

    private fun onAddClicked() {
        // -1 is the alarm id for a new alarm; it reaches loadDraft unchanged.
        if (ClickGuard.isClickAllowed()) showAlarmWithAd(-1)
    }

    private fun refreshToggledItem() {
        // The pending pair holds the alarm id (first) and the requested enabled state (second); if
        // nothing is pending, the method returns without doing anything.
        val pendingTime = viewModel.pendingTime ?: return
        val alarmId = pendingTime.first
        val isActive = viewModel.pendingTime?.second ?: return

        // Re-toggle the alarm to properly set it
        viewModel.toggleAlarm(alarmId, isActive)

        // Force update the correct UI position
        val position =
            viewModel.alarmItemsState.value.indexOfFirst { it.id == alarmId }
        adapter.notifyItemChanged(position)

        // Clearing the pending time stops a later permission grant from replaying the same toggle
        // again.
        viewModel.clearPendingTime()
    }

    private fun reloadAlarms() {
        refreshToggledItem()
    }


    /**
     * Filled by onInterstitialDone, run and emptied in onResume, and dropped in onDestroy.
     */
    private val pendingActions = mutableListOf<Runnable>() // Queue to store actions



    private fun handleAlarmClick(alarmId: Int) {
        showAlarmWithAd(alarmId)
    }

    //endregion

    //region Permission Launcher
    private val activityLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                // Only a grant does anything here; after a denial, the pending time stays set.
                refreshToggledItem() // Permission granted, refresh UI
            }
        }


    //endregion

    //region Observers
    private fun observeAlarms() {
        // Collection is tied to the view lifecycle, so it stops when the view is destroyed. The
        // submitList callback runs after the new list is in place, so the edit button matches what
        // is on screen.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.alarmItemsState.collectLatest { newAlarmItems ->
                adapter.submitList(newAlarmItems) {
                    updateEditButton(newAlarmItems)
                }
            }
        }
    }

    private fun updateEditButton(alarmItemsState: List<AlarmListItem>) {
        // Only AlarmItem entries count; a list with nothing but title or other rows hides the edit
        // button.
        val hasAlarms = alarmItemsState.any { it is AlarmListItem.AlarmItem }

        binding.card.subtitleText.setVisibility(if (hasAlarms) View.VISIBLE else View.GONE)

        // Deleting the last alarm also leaves selection mode and resets the subtitle.
        if (!hasAlarms && adapter.isSelectionEnabled()) {
            adapter.setSelectionEnabled(false)
            binding.card.subtitleText.setText(StringResources.edit)
        }
    }

    override fun onDeleteItem(item: AlarmListItem
    ) {
        // Rows that are not alarms are ignored.
        when (item) {
            is AlarmListItem.AlarmItem -> {
                viewModel.deleteAlarm(item.alarm)
            }
            else -> {
            }
        }
    }

    private fun showAlarmDetails(alarmId: Int) {
        showAlarmDetailsSheet(alarmId)
    }

    private fun showAlarmDetailsSheet(alarmId: Int) {
        val fm = childFragmentManager
        val tag = "AlarmDetailsBottomSheet"

        // Reuse existing dialog if available
        val dialog =
            (fm.findFragmentByTag(tag) as? AlarmDetailFragment) ?: AlarmDetailFragment()

        // Prevent duplicate dialog display
        if (dialog.isAdded) return

        // Load draft before showing
        viewModel.loadDraft(alarmId)

        // The dialog is looked up by tag and reused. If it is already added, the method returns
        // before loadDraft, so the draft of the open dialog is not replaced.
        dialog.showDialogSafely(childFragmentManager, tag)
    }


    private fun showAlarmWithAd(alarmId: Int) {
        // Prevent duplicate clicks
        val currentTime = System.currentTimeMillis()


        // A call 1 to 500 ms after the last accepted one is ignored. For example, with last 1000,
        // a call at 1300 (difference 300) returns, while a call at 1600 (difference 600) goes on.
        // A difference of 0 or less also goes on.
        if (currentTime - lastClickTime in 1..500) return
        lastClickTime = currentTime


        // Reset selection state
        adapter.setSelectedPosition(-1)
        // Selection is forced off before the subtitle is read, so the subtitle always ends up as
        // edit.
        adapter.setSelectionEnabled(false)

        binding.card.subtitleText.setText(
            if (adapter.isSelectionEnabled()) StringResources.done
            else StringResources.edit
        )

        // Inter ad logic
        val adShower = AdManagerProvider.getInstance().getDefaultLoadInter()
        // The trailing lambda is the continuation that DisplayUtils calls to move on to opening
        // the details; the key, flag and tag strings are passed to it as they stand.
        DisplayUtils.showAdWithConfig(
            adShower,
            activity,
            "disable_inter_alarm_clock",
            true,
            "clock"
        ) {
            onInterstitialDone(alarmId)
        }
    }

    private fun onInterstitialDone(alarmId: Int) {
        // The details are shown right away only while the fragment is resumed; otherwise the
        // opening waits in pendingActions until onResume.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            showAlarmDetails(alarmId)
        } else {
            pendingActions.add { showAlarmDetails(alarmId) }
        }
    }
//endregion


    override fun onItemsReordered(list: List<AlarmListItem>) {}
}
