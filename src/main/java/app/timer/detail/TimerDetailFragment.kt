/*
 * Shows and edits one timer, picked by the "extra_timer_id" argument, through a TimerViewModel
 * built for that id. A coroutine collects the view model's timerState and redraws the title,
 * countdown, sound title, start/stop buttons and end time on every emission, and a null timer
 * sends the screen back to TimerListFragment. Start, stop and delete go out through TimerIntents,
 * not the view model, and local broadcasts for this id make the view model reload. The label is
 * written to the view model on Done, on the back key, on the back button and in onPause, and a
 * picked ringtone comes back as a local broadcast.
 */
package app.timer.detail

import ads.provider.AdManagerProvider
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ads.callback.BaseFragment
import app.clock.util.formatDuration
import app.clock.util.formatMillis
import app.clock.util.secondsToMillis
import app.clock.util.startTimerRingtonePicker
import com.pritebex.fastlauncher.R.drawable as NotificationIcons
import com.pritebex.fastlauncher.R.string as StringResources
import com.pritebex.fastlauncher.R.id as ViewIds
import app.timer.intent.TimerIntents
import app.ui.binding3.FormPanelBinding
import app.ui.timerviewmodel.TimerViewModel
import app.ui.timerviewmodel.TimerViewModel.TimerViewModelFactory
import com.lanrivio.clockios.lib.timer.models.Timer
import com.lanrivio.clockios.lib.timer.models.TimerState
import java.util.Calendar
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TimerDetailFragment : BaseFragment() {

    lateinit var binding: FormPanelBinding

    /**
     * The factory runs lazily on first access of viewModel, and the id falls back to 0 when the
     * fragment has no arguments.
     */
    private val viewModel: TimerViewModel by viewModels {
        TimerViewModelFactory(
            requireContext(),
            arguments?.getInt("extra_timer_id", 0) ?: 0
        )
    }

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_refresh", "action_delete_timer" -> {
                    // getInt never returns null, so the return only fires when the fragment has no
                    // arguments; a broadcast lacking the extra reads as 0 and matches only a
                    // fragment whose id is also 0.
                    val myId = arguments?.getInt("extra_timer_id", 0) ?: return
                    if (intent?.getIntExtra("extra_timer_id", 0) == myId) {
                        viewModel.loadTimer()
                    }
                }
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it still receives while the
     * fragment is paused behind the ringtone picker, unlike refreshReceiver; a missing URI extra
     * passes null to updateImage.
     */
    private val soundReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_timer_sound_picked" -> {
                    viewModel.updateImage(
                        intent?.getStringExtra("android.intent.extra.ringtone.PICKED_URI")
                            ?.let(Uri::parse)
                    )
                }
            }
        }
    }
    override fun getScreen(): String {
       return "timer_detail"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(soundReceiver, IntentFilter("action_timer_sound_picked"))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FormPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(soundReceiver) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        observeTimer()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up changes made while refreshReceiver was unregistered.
        viewModel.loadTimer()
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(
                refreshReceiver, IntentFilter().apply {
                    addAction("action_refresh")
                    addAction("action_delete_timer")
                }
            )
        }
    }

    override fun onPause() {
        super.onPause()
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(refreshReceiver) }
        // binding is set in onCreateView, so this relies on the view having been created before
        // the fragment pauses.
        viewModel.updateLabel(binding.options.etLabel.text.toString())
    }


    private fun bindListeners() {
        binding.toolbar.backButton.setImageResource(
            NotificationIcons.backArrow
        )
        binding.toolbar.editButton.visibility = View.GONE
        binding.toolbar.addButtoon.visibility = View.GONE
        // The back arrow goes through onEditClicked so a label still being typed is saved before
        // leaving.
        binding.toolbar.backButton.setOnClickListener { onEditClicked() }
        binding.btnDelete.setOnClickListener { onDeleteClicked() }
        binding.btnStart.setOnClickListener { onStartClicked() }
        binding.btnStop.setOnClickListener { onStopClicked() }
        binding.options.soundRow.setOnClickListener { onSoundClicked() }
        binding.options.etLabel.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.updateLabel(binding.options.etLabel.text.toString())
                binding.options.etLabel.hideKeyboard()
                binding.options.etLabel.clearFocus()
                true
            } else false
        }

        // Returning true consumes the back key, so it only commits the label and drops focus
        // instead of leaving the screen.
        binding.options.etLabel.setOnBackKeyListener {
            viewModel.updateLabel(binding.options.etLabel.text.toString())
            binding.options.etLabel.hideKeyboard()
            binding.options.etLabel.clearFocus()

            true
        }
    }

    private fun observeTimer() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.timerState.collectLatest { timer ->
                if (timer == null) {
                    navigateBack()
                    return@collectLatest
                }
                // A timer with id 0 is not drawn.
                if (timer.id == 0) return@collectLatest

                if (context != null) {
                    binding.toolbar.title.text = if (timer.label.isNotEmpty()) timer.label else getString(
                        StringResources.timerLabel
                    )

                }

                // countdown
                binding.tvCountdown.text = when (val state = timer.state) {
                    is TimerState.Running -> formatMillis(state.tick)
                    is TimerState.Idle -> formatDuration(timer.seconds)
                    is TimerState.Paused -> formatMillis(state.tick)
                    is TimerState.Finished -> formatDuration(0)
                    else -> ""
                }

                // The label is copied into the field only while the view model's active flag is
                // set, and the flag is cleared at once; otherwise every later emission would
                // overwrite the text the user is typing.
                if (viewModel.isActive()) {
                    binding.options.etLabel.setText(timer.label)
                    viewModel.setActive(false)
                }
                binding.options.tvSoundTitle.text = timer.soundTitle

                // state buttons
                binding.btnStart.visibility =
                    if (timer.state is TimerState.Running) View.GONE else View.VISIBLE
                // Start and stop are shown as a pair: exactly one of them is visible for any
                // state.
                binding.btnStop.visibility =
                    if (timer.state is TimerState.Running) View.VISIBLE else View.GONE

                // end time
                binding.tvEndTime.text = formatEndTime(endTimeOf(timer))

            }
        }
    }

    /**
     * Running and Paused add the remaining tick to the current time, while Idle adds the full
     * duration; for example an Idle timer of 90 seconds at 14:59:30 gives 15:01:00.
     */
    private fun endTimeOf(timer: Timer): Long = when (val state = timer.state) {
        is TimerState.Running -> System.currentTimeMillis() + state.tick
        is TimerState.Paused -> System.currentTimeMillis() + state.tick
        is TimerState.Idle -> System.currentTimeMillis() + timer.seconds.secondsToMillis()
        is TimerState.Finished -> System.currentTimeMillis()
        else -> System.currentTimeMillis()
    }

    private fun formatEndTime(endTimeMillis: Long): String {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = endTimeMillis
        }
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        // HOUR_OF_DAY gives a 24-hour clock and %02d pads, so 9:05 in the evening prints "21:05"
        // and in the morning "09:05"; the date is dropped.
        return String.format("%02d:%02d", hour, minute)
    }

    private fun onEditClicked() {
        if (binding.options.etLabel.isFocused) {
            viewModel.updateLabel(binding.options.etLabel.text.toString())
            binding.options.etLabel.hideKeyboard()
            binding.options.etLabel.clearFocus()
        }
        navigateBack()
    }

    private fun onDeleteClicked() {
        context?.let {
            // Navigation happens right after the delete intent is sent, without waiting for the
            // timer to be removed.
            TimerIntents.deleteTimer(it, arguments?.getInt("extra_timer_id", 0) ?: 0)
        }
        navigateBack()
    }

    private fun onStartClicked() {
        context?.let {
            TimerIntents.startTimer(it, arguments?.getInt("extra_timer_id", 0) ?: 0)
        }
    }

    private fun onStopClicked() {
        context?.let {
            TimerIntents.stopTimer(it, arguments?.getInt("extra_timer_id", 0) ?: 0)
        }
    }

    private fun onSoundClicked() {
        // The flag is set before the picker starts, and stays set even when the context is not an
        // Activity and no picker opens.
        AdManagerProvider.getInstance().resumeAdsManager.markSkipNextForeground()
        (context as? Activity)?.let { activity ->
            val currentUri = viewModel.timerState.value?.soundUri?.let(Uri::parse)
            // The current sound is passed so the picker can start on it; the choice returns
            // through soundReceiver.
            activity.startTimerRingtonePicker(currentUri)
        }
    }

    fun navigateBack() {
        parentFragmentManager.commit {
            // Replacing with a fresh TimerListFragment adds no back stack entry, so this screen is
            // not returned to with the system back key.
            replace(ViewIds.clockContainer, TimerListFragment::class.java, null)
        }
    }
}
