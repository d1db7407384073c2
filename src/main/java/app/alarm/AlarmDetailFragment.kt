/*
 * Lets the user edit one draft alarm held in an activity-scoped AlarmViewModel, then save or
 * delete it. Each control sends AlarmEvent updates into the view model, and observeState collects
 * draftState and writes it back into the pickers, label, repeat, sound and snooze views. Before
 * most edits the current picker time is sent as a TimeChanged event, so each new draft carries the
 * time on screen and does not roll the pickers back. Saving first passes a notification permission
 * check, and a ringtone choice arrives by local broadcast.
 */
package app.alarm

import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ads.base.BaseAdFragment
import app.ads.callback.NativeAdType
import app.alarm2.AlarmEvent
import app.alarm2.AlarmViewModel
import app.alarm2.ResultCode
import app.analytics3.ScreenTracker
import app.clock.util.createBannerRequest
import app.clock.util.getDefaultAlarmSoundTitle
import app.clock.util.getDefaultAlarmSoundUri
import app.clock.util.getRepeatLabel
import app.clock.util.getTopInsetHeight
import app.clock.util.hasNotificationPermission
import app.clock.util.requestNotificationPermission
import app.clock.util.startAlarmRingtonePicker
import app.ui.binding3.AlarmDetailBinding
import app.ui.isLargeScreen
import app.ui.showDialogSafely
import com.pritebex.fastlauncher.R.string as StringResources
import com.pritebex.fastlauncher.R.style as StyleResources
import kotlinx.coroutines.launch

class AlarmDetailFragment : BaseAdFragment(), ScreenTracker {

    private lateinit var binding: AlarmDetailBinding

    private val viewModel: AlarmViewModel by activityViewModels { AlarmViewModel.Factory(requireContext()) }

    /**
     * Set when the permission check asks to save after a dialog; onResume saves once the
     * permission is present and clears the flag, so that save runs a single time.
     */
    private var pendingSoundSave = false

    // Updates the draft alarm with the sound chosen in the ringtone picker.
    private val soundPickedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only this action is handled. The title and URI come from the context's default alarm
            // sound helpers, not from the intent extras.
            if (intent?.action == "action_alarm_sound_picked") {
                val soundTitle = context?.getDefaultAlarmSoundTitle().orEmpty()
                val soundUri = context?.getDefaultAlarmSoundUri().toString()
                viewModel.handleEvent(AlarmEvent.SoundChanged(soundTitle, soundUri))
            }
        }
    }

    // Notification permission launcher; saves the alarm once the permission is granted.
    private val pickSoundLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) saveAlarm()
    }

    override fun getScreen(): String = "alarm_detail"

    /**
     * Large screens get 0.95 of the width and others 0.98; a null context counts as not large.
     */
    override fun getWidthRatio(): Float = if (context?.isLargeScreen() == true) 0.95f else 0.98f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleResources.alarmDetailStyle)

        // Registered here and removed in onDestroy, so the receiver lives with the fragment rather
        // than its view. It touches only the view model, and the picker started from soundLayout
        // reports back through it.
        context?.let {
            LocalBroadcastManager
                .getInstance(it)
                .registerReceiver(
                    soundPickedReceiver,
                    IntentFilter("action_alarm_sound_picked")
                )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AlarmDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLayout()
        bindListeners()
        observeState()
        showNativeAd()
    }

    private fun showNativeAd() {
        // The ad shows only when the remote config flag is on and a context is attached.
        if (!AppConfig.getInstance().getBoolean("enable_native_alarm_detail")) return
        val currentContext = context ?: return

        binding.adFrame.layoutParams?.width = currentContext.getTopInsetHeight()
        renderNativeAds(
            binding.adFrame,
            NativeAdType.NATIVE_MEDIUM,
            adRequestBuilder = createBannerRequest()
        )
    }

    private fun setupLayout() = setupBottomSheet()

    private fun bindListeners() {
        binding.closeButton.setOnClickListener { dismiss() }

        binding.saveButton.setOnClickListener {
            // Returns early when the fragment is detached. A SUCCESS result saves at once, and a
            // grant through pickSoundLauncher also ends in saveAlarm.
            val activity = activity ?: return@setOnClickListener
            requestNotificationPermission(activity, pickSoundLauncher) { result ->
                when (result) {
                    ResultCode.SUCCESS ->
                        saveAlarm()

                    // Defers the save to onResume; any other result leaves the draft unsaved.
                    ResultCode.SAVE_DATA_DIALOG_PERMISSION ->
                        pendingSoundSave = true

                    else -> Unit
                }
            }
        }

        binding.labelText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // observeState's setText also fires this watcher. Comparing with the draft means
                // no event is sent when the text already matches, which stops the two from
                // looping.
                val current = viewModel.draftState.value ?: return
                if (current.label != s.toString()) {
                    // Time goes in first so the draft emitted after the label change still holds
                    // the picker time.
                    viewModel.handleEvent(AlarmEvent.TimeChanged(selectedTimeMinutes))
                    viewModel.handleEvent(AlarmEvent.LabelChanged(s.toString()))
                }
            }
        })

        binding.repeatLayout.setOnClickListener {
            // Reuses a sheet already added under this tag rather than creating a second one.
            viewModel.handleEvent(AlarmEvent.TimeChanged(selectedTimeMinutes))
            (parentFragmentManager.findFragmentByTag("RepeatBottomSheet") as? AlarmRepeatSheet
                ?: AlarmRepeatSheet()).showDialogSafely(
                parentFragmentManager,
                "RepeatBottomSheet"
            )
        }

        binding.soundLayout.setOnClickListener {
            viewModel.handleEvent(AlarmEvent.TimeChanged(selectedTimeMinutes))
            // Asks the resume ads manager to skip its next foreground handling, because opening
            // the picker leaves the app and returning brings it back to the foreground.
            AdManagerProvider.getInstance().resumeAdsManager.markSkipNextForeground()
            activity?.startAlarmRingtonePicker()
        }

        binding.snoozeSwitch.onSetChecked = { checked ->
            viewModel.handleEvent(AlarmEvent.TimeChanged(selectedTimeMinutes))
            viewModel.handleEvent(AlarmEvent.SnoozeChanged(checked))
        }

        binding.deleteButton.setOnClickListener {
            // Does nothing while no draft is loaded; otherwise it deletes and closes the sheet
            // without waiting for a result.
            val current = viewModel.draftState.value ?: return@setOnClickListener
            viewModel.deleteAlarm(current)
            dismiss()
        }

        // The Done action here and the back key below both hide the keyboard, drop focus and
        // return true to consume the event.
        binding.labelText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.labelText.hideKeyboard()
                binding.labelText.clearFocus()
                true
            } else {
                false
            }
        }

        binding.labelText.setOnBackKeyListener {
            binding.labelText.hideKeyboard()
            binding.labelText.clearFocus()
            true
        }
    }

    private fun saveAlarm() {
        viewModel.handleEvent(AlarmEvent.TimeChanged(selectedTimeMinutes))
        // submitDraft decides whether the draft is accepted; on false the sheet stays open and a
        // short toast is shown.
        if (viewModel.submitDraft()) {
            dismiss()
        } else {
            Toast.makeText(
                context,
                StringResources.q,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Picker indices are used directly as hour and minute: hour index 7 and minute index 30 give 7
     * * 60 + 30 = 450. Reads binding, so it is valid only while the view exists.
     */
    private val selectedTimeMinutes: Int
        get() = binding.hourPicker.currentIndex * 60 + binding.minutePicker.currentIndex

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view lifecycle scope, so collection is cancelled with the view. Null
            // drafts are skipped.
            viewModel.draftState.collect { alarm ->
                alarm ?: return@collect

                // A positive id selects one title and shows delete; any other id selects the other
                // title and hides delete.
                binding.titleText.setText(if (alarm.id > 0) StringResources.n else StringResources.a)

                val hour = alarm.getHour()
                val minute = alarm.getMinute()
                // Pickers are written only when they differ, so unchanged values cause no
                // redundant index updates.
                if (hour != binding.hourPicker.currentIndex) {
                    binding.hourPicker.currentIndex = hour
                }
                if (minute != binding.minutePicker.currentIndex) {
                    binding.minutePicker.currentIndex = minute
                }

                binding.repeatText.text = context?.getRepeatLabel(alarm.days)

                // Same guard as the watcher: rewriting equal text would reset the cursor and fire
                // afterTextChanged again.
                if (alarm.label != binding.labelText.text.toString()) {
                    binding.labelText.setText(alarm.label)
                }

                // An empty title falls back to a string resource.
                binding.soundText.text = if (alarm.soundTitle.isEmpty()) {
                    context?.getString(StringResources.D)
                } else {
                    alarm.soundTitle
                }

                binding.snoozeSwitch.setChecked(alarm.snooze, true, false)
                binding.deleteButton.isVisible = alarm.id > 0
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val currentContext = context ?: return
        // The flag marks a save the user started, and the permission check confirms the dialog's
        // outcome on return.
        if (currentContext.hasNotificationPermission() && pendingSoundSave) {
            pendingSoundSave = false
            saveAlarm()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(soundPickedReceiver)
        }
    }

    companion object
}
