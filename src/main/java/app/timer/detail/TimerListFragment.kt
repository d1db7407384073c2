/*
 * Shows the view model's timerList flow in a TimerListAdapter whose callbacks start a timer, open
 * its detail, reload, or open the ringtone picker. The list reloads on each onStart, on each
 * refresh broadcast, and after a row reports a started timer. The receiver is registered in
 * onStart and unregistered in onStop, so broadcasts are heard only while the fragment is started.
 */
package app.timer.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.callback.BaseFragment
import app.clock.util.startTimerRingtonePicker
import app.timer.intent.TimerIntents
import app.timer.ui.TimerListAdapter
import app.ui.binding3.ListWithCardBinding
import app.ui.timerviewmodel.BaseTimerListViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.pritebex.fastlauncher.R.id as ViewIds
import com.pritebex.fastlauncher.R.string as StringResources

/**
 * The clock's timer tab: the new-timer wheels (or the running timers) and the recent timers.
 * A timer row opens TimerDetailFragment in the same container; the list reloads on the
 * service's action_refresh broadcast.
 */
class TimerListFragment : BaseFragment() {

    private lateinit var binding: ListWithCardBinding
    private lateinit var adapter: TimerListAdapter

    /**
     * The factory is handed the application context rather than the activity, since the view model
     * outlives the fragment's views.
     */
    private val viewModel: BaseTimerListViewModel by viewModels {
        BaseTimerListViewModel.BaseTimerListViewModelFactory(requireContext().applicationContext)
    }

    private val refreshReceiver = object : BroadcastReceiver() {
        // The intent's contents are ignored; any action_refresh broadcast just reloads the list.
        override fun onReceive(context: Context?, intent: Intent?) {
            viewModel.loadTimers()
        }
    }

    override fun getScreen(): String = "timer_screen"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container.
        binding = ListWithCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.card.titleText.setText(StringResources.timer)
        binding.itemList.layoutManager = LinearLayoutManager(context)
        adapter = TimerListAdapter(
            startNewTimer = { timer ->
                lifecycleScope.launch {
                    // The timer is started with the id from the record markRecent returns, not the
                    // tapped one. context is checked because the fragment may be detached by the
                    // time the suspend call returns.
                    val saved = viewModel.markRecent(timer)
                    context?.let { TimerIntents.startTimer(it, saved.id) }
                }
            },
            onItemClick = { timer -> openDetail(timer.id) },
            onTimerStarted = { viewModel.loadTimers() },
            startPicker = { activity?.startTimerRingtonePicker() },
        )
        binding.itemList.adapter = adapter
        binding.card.subtitleText.setText(StringResources.edit)
        binding.card.subtitleText.setOnClickListener {
            // Each tap flips edit mode, and the subtitle then shows done while editing and edit
            // otherwise.
            adapter.editMode = !adapter.editMode
            binding.card.subtitleText.setText(if (adapter.editMode) StringResources.done else StringResources.edit)
        }
        // This collection is tied to the view lifecycle, so it stops when the view is destroyed,
        // and a recreated view feeds its new adapter.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.timerList.collectLatest { adapter.submitList(it) }
        }
    }

    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(refreshReceiver, IntentFilter("action_refresh"))
        // Reloading on each start picks up changes made while the fragment was stopped and no
        // broadcast was heard.
        viewModel.loadTimers()
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver)
    }

    private fun openDetail(timerId: Int) {
        parentFragmentManager.commit {
            // Replaces this fragment in clockContainer and passes the id under extra_timer_id.
            // This transaction adds no back stack entry.
            replace(ViewIds.clockContainer, TimerDetailFragment::class.java, bundleOf("extra_timer_id" to timerId))
        }
    }
}
