/*
 * Shows a bottom sheet where the user picks the days an alarm repeats on. It shares the
 * activity-scoped AlarmViewModel with the screen that opened it. onViewCreated builds the list
 * adapter before it starts collecting repeatDays, because the collector hands each list to that
 * adapter. Each tap toggles a day in the view model, redraws that row and reports the new selected
 * total as a DaysChanged event. A medium native ad goes into the ad frame only when the remote
 * flag enable_native_repeat is on.
 */
package app.alarm

import alarm.ui.SettingsAdapter
import com.pritebex.fastlauncher.R.style as StyleIds
import ads.provider.AppConfig
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.ads.base.BaseAdFragment
import app.ads.callback.NativeAdType
import app.alarm2.AlarmEvent
import app.alarm2.AlarmViewModel
import app.analytics3.ScreenTracker
import app.clock.util.createBannerRequest
import app.ui.binding3.AlarmRepeatBinding
import kotlinx.coroutines.launch

class AlarmRepeatSheet : BaseAdFragment(), ScreenTracker {

    private lateinit var binding: AlarmRepeatBinding
    private lateinit var alarmRepeatAdapter: SettingsAdapter
    /**
     * activityViewModels gives the same instance that the host activity and its other fragments
     * see, so toggled days outlive this sheet.
     */
    private val viewModel: AlarmViewModel by activityViewModels { AlarmViewModel.Factory(requireContext()) }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is created, or the bottomSheet theme is
        // not applied.
        setStyle(DialogFragment.STYLE_NORMAL, StyleIds.bottomSheet)
    }

    override fun getScreen(): String = "repeat_bottom_sheet"
    override fun getDimAmount(): Float = 0.97f


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AlarmRepeatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBottomSheet()
        // setupViews must run before observeRepeats, because the collector uses the lateinit
        // adapter and would fail if it were not yet assigned.
        setupViews()
        observeRepeats()
        loadNativeAd()
    }

    private fun setupViews() {
        binding.closeButton.setOnClickListener { onCloseClicked(it) }

        alarmRepeatAdapter = SettingsAdapter { item, index ->
            viewModel.toggleRepeatDay(item)
            // Redraws the tapped row right away instead of waiting for the next list from
            // repeatDays.
            alarmRepeatAdapter.notifyItemChanged(index)
            // The total is read after the toggle, so it already counts this tap.
            viewModel.handleEvent(AlarmEvent.DaysChanged(viewModel.getSelectedRepeatTotal()))
        }

        binding.repeatList.adapter = alarmRepeatAdapter
    }

    private fun onCloseClicked(view: View) {
        dismissSheet()
    }

    private fun observeRepeats() {
        // The days are reloaded only while a context is attached; with no context the sheet shows
        // whatever repeatDays last held.
        context?.let { viewModel.updateRepeatDays(it) }
        // The view lifecycle scope stops the collection when the view is destroyed, so no list
        // reaches an adapter whose views are gone.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.repeatDays.collect { list ->
                alarmRepeatAdapter.submitList(list)
            }
        }
    }

    private fun loadNativeAd() {
        if (AppConfig.getInstance().getBoolean("enable_native_repeat")) {
            renderNativeAds(
                binding.adFrame,
                NativeAdType.NATIVE_MEDIUM,
                adRequestBuilder = createBannerRequest()
            )
        }
    }
}
