/*
 * Hosts the clock screen. A bottom navigation bar swaps four fragments into one container, and the
 * screen starts the timer and alarm services and shows ads. On creation it applies the saved night
 * mode and builds the layout. It then restores the last tab, starts TimerService and asks
 * AlarmService to reschedule alarms when any exist. It also asks AlarmService to disable an alarm
 * named by the launching intent, then requests notification permission. The view model's loading
 * flag is shared state: permission outcomes set it, and a collector shows and fills the banner
 * container while it is true and hides it otherwise.
 */
package com.lanrivio.clockios.lib

import ads.nativecache.NativeCacheType
import app.ads.callback.BaseActivity
import app.ads.callback.NativeAdType
import ads.provider.AdManagerProvider
import alarms.AlarmRepository
import app.alarm.AlarmsFragment
import app.alarm.getNativeClockType
import app.alarm2.AlarmViewModel
import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lanrivio.clockios.lib.alarm.AlarmService
import com.lanrivio.clockios.lib.timer.TimerService
import com.lanrivio.common.viewlib.view.BottomNavView
import com.hk.draberex.ads.provider.common.DisplayUtils
import databinding.ActivityClockBinding
import notifydialog.NotifyPermissionDialog
import fourthtab.FourthTabFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.stopwatch.StopwatchFragment
import app.timer.detail.TimerDetailFragment
import app.timer.detail.TimerListFragment
import app.ui.getThemePreference
import app.clock.util.FeatureFlags
import app.clock.util.getClockDefaultsPreferences
import app.clock.util.getClockPreferences
import app.clock.util.createBannerRequest
import app.clock.util.getTopInsetHeight
import ui.R as UiR

class ClockActivity : BaseActivity() {

    private lateinit var binding: ActivityClockBinding

    /**
     * The view model is built through its own factory with the application context, so it does not
     * hold this activity.
     */
    private val viewModel: AlarmViewModel by viewModels { AlarmViewModel.Factory(applicationContext) }

    override fun getScreen(): String = "clock_main"

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED. A denial opens the settings dialog; a grant raises the
     * loading flag so the banner appears.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (!isGranted) {
                openNotificationSettings()
            } else {
                viewModel._isLoading.value = true
            }

        }

    /**
     * Handles ringtone picker results only when the result is RESULT_OK. Request code 1001 sets
     * the default alarm sound and 1002 sets the default timer sound. Each result is saved to
     * preferences and rebroadcast locally so open screens can update.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                // When no Uri comes back, ringtoneUri is null and toString stores the text "null".
                val ringtoneUri = data?.getParcelableExtra<Uri?>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                getClockDefaultsPreferences().defaultAlarmSound = ringtoneUri.toString()
                val intent = Intent("action_alarm_sound_picked").apply {
                    // The alarm broadcast carries the Uri itself, while the timer broadcast
                    // carries its string form, so receivers must read the extra with the matching
                    // type.
                    putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ringtoneUri)
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            } else if (requestCode == 1002) {
                val ringtoneUri = data?.getParcelableExtra<Uri?>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                getClockDefaultsPreferences().defaultTimerSound = ringtoneUri.toString()
                val intent = Intent("action_timer_sound_picked").apply {
                    putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ringtoneUri.toString())
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        }
    }

    override fun onBackPressed() {
        // Only the first fragment the manager holds is checked; a TimerDetailFragment handles back
        // itself instead of closing the activity.
        val fragment = supportFragmentManager.fragments.firstOrNull()
        if (fragment is TimerDetailFragment) {
            fragment.navigateBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val theme = getThemePreference()
        // The night mode is set before super.onCreate so the first inflation already uses the
        // chosen theme.
        AppCompatDelegate.setDefaultNightMode(theme)
        super.onCreate(savedInstanceState)
        binding = ActivityClockBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyWindowsInsert(binding.root)
        setupBottomNav()

        // Start timer service
        val timerServiceIntent = Intent(this, TimerService::class.java)
        startService(timerServiceIntent)

        // Check if we need to reschedule alarms
        val repository = AlarmRepository.getInstance(this@ClockActivity)
        // countAlarms runs inside lifecycleScope, so the reschedule request is dropped if the
        // activity is destroyed before the count returns.
        lifecycleScope.launch {
            if (repository.countAlarms() > 0) {
                // User has alarms, reschedule them
                val rescheduleIntent = Intent(this@ClockActivity, AlarmService::class.java).apply {
                    action = "ACTION_RESCHEDULE_ALARMS"
                }
                startService(rescheduleIntent)
            }
        }

        // Disable the alarm passed in dismiss_alarm_id
        if (intent.getIntExtra("dismiss_alarm_id", -1) > 0) {
            val serviceIntent = Intent(this, AlarmService::class.java).apply {
                action = "ACTION_DISABLE_ALARM"
                putExtra("alarm_id", intent.getIntExtra("dismiss_alarm_id", -1))
            }
            startService(serviceIntent)

            // Clear the extra from intent
            intent.removeExtra("dismiss_alarm_id")
        }

        // Request notification permission if needed
        requestNotificationPermission()

        // Preloads an interstitial ad so it is ready later; the null argument is passed as is.
        AdManagerProvider.getInstance().getDefaultLoadInter()
            .loadInter(null)
        loadTopAd()
        lifecycleScope.launch {
            // collectLatest reacts to every new flag value. A true value shows the container and
            // starts a banner load, and a false value hides it.
            viewModel.isLoading.collectLatest { isLoading ->
                if (isLoading) {
                    binding.bannerAdsContainer.isVisible = true
                    loadBannerAd()
                } else {
                    binding.bannerAdsContainer.isVisible = false
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on each resume so a change the user made to the exact alarm permission in
        // system settings is picked up.
        viewModel.onExactAlarmPermissionChanged()
    }

    private fun requestNotificationPermission() {
        // Before API 33 there is no runtime notification permission, so the flag is raised at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                viewModel._isLoading.value = true
            }
        } else {
            viewModel._isLoading.value = true
        }
    }

    private fun openNotificationSettings() {
        // Lowers the flag first so the banner is hidden while the dialog is open; either dialog
        // action raises it again.
        viewModel._isLoading.value = false
        NotifyPermissionDialog.show(supportFragmentManager, {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", packageName, null)
            try {

                startActivity(intent)
                // Reached only if startActivity did not throw. It tells the resume ad manager to
                // skip its next foreground event when the user comes back from settings.
                AdManagerProvider.getInstance()
                    .getResumeAdsManager().markSkipNextForeground()
            } catch (e: Exception) {
                Log.e("ClockActivity", "requestNotificationPermission: ", e)
            }

            viewModel._isLoading.value = true
        }) {
            viewModel._isLoading.value = true
        }
    }

    private fun setupBottomNav() {
        binding.bottomNav.apply {
            textSize = resources.getDimension(R.dimen.textSize)
            drawableSize = resources.getDimensionPixelSize(R.dimen.drawableSize)
            val paddingPixel = resources.getDimensionPixelSize(UiR.dimen.item_padding)
            itemPadding = intArrayOf(paddingPixel, paddingPixel, paddingPixel, paddingPixel)
            // Index 0 holds the selected color and index 1 the unselected color.
            colors[0] = getColor(R.color.selected)
            colors[1] = getColor(R.color.unselected)

            // The list order sets the tab indexes saved under preference_current_nav: 0 timer, 1
            // stopwatch, 2 alarms, 3 fourth tab.
            listItems = listOf(
                BottomNavView.MenuItem(
                    getString(R.string.timer),
                    ContextCompat.getDrawable(this@ClockActivity, R.drawable.ic_timer)!!,
                    true
                ) { _, _ ->
                    supportFragmentManager.commit {
                        replace(R.id.clockContainer, TimerListFragment::class.java, null)
                    }
                },
                BottomNavView.MenuItem(
                    getString(R.string.stopwatch),
                    ContextCompat.getDrawable(this@ClockActivity, R.drawable.ic_stopwatch)!!,
                    true
                ) { _, _ ->
                    supportFragmentManager.commit {
                        replace(R.id.clockContainer, StopwatchFragment::class.java, null)
                    }
                },
                BottomNavView.MenuItem(
                    getString(R.string.alarms),
                    ContextCompat.getDrawable(this@ClockActivity, R.drawable.ic_alarm)!!,
                    true
                ) { _, _ ->
                    supportFragmentManager.commit {
                        replace(R.id.clockContainer, AlarmsFragment::class.java, null)
                    }
                },
                BottomNavView.MenuItem(
                    getString(R.string.fourth_tab),
                    ContextCompat.getDrawable(this@ClockActivity, R.drawable.ic_fourth_tab)!!,
                    true
                ) { _, _ ->
                    supportFragmentManager.commit {
                        replace(R.id.clockContainer, FourthTabFragment::class.java, null)
                    }
                },
            )

            // Check for tab_extra first
            val extraTab = if (intent != null) {
                // A tab_extra in the intent wins over the saved tab. For example, tab_extra 2
                // opens alarms, while no extra and a saved value of 1 opens the stopwatch.
                intent.getIntExtra(
                    "tab_extra",
                    getClockPreferences().getInt("preference_current_nav", 0)
                )
            } else {
                getClockPreferences().getInt("preference_current_nav", 0)
            }

            // Any index outside 0 to 3, such as 7, falls back to the default tab.
            if (extraTab in 0 until listItems.size) {
                selectedIndex = extraTab
            } else {
                // Fall back to the default tab
                showDefaultTab()
            }

        }
    }

    private fun showDefaultTab() {
        // Replaces the container directly without changing selectedIndex.
        supportFragmentManager.commit {
            replace(R.id.clockContainer, FourthTabFragment::class.java, null)
        }
    }


    override fun onPause() {
        super.onPause()
        val editor: SharedPreferences.Editor = getClockPreferences().edit()
        // Saved on every pause so the next launch reopens the same tab.
        editor.putInt("preference_current_nav", binding.bottomNav.selectedIndex)
        editor.apply()
    }

    /**
     * Pads the root by the system bar insets plus 8dp on top. For example, a 24px top inset at
     * density 2 gives 24 + 16 = 40px. Returning CONSUMED stops child views from applying the
     * insets again.
     */
    private fun applyWindowsInsert(viewBinding: View) {
        ViewCompat.setOnApplyWindowInsetsListener(viewBinding) { view, windowInsetsCompat ->
            val insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(
                insets.left,
                insets.top + DisplayUtils.dpToPx(8, this@ClockActivity),
                insets.right,
                insets.bottom
            )
            WindowInsetsCompat.CONSUMED
        }
    }

    private fun loadTopAd() {
        if (FeatureFlags.USE_BANNER_AD) {
            // Runs only when FeatureFlags.USE_BANNER_AD is on. The ad frame's width is set from
            // getTopInsetHeight before the medium native ad is rendered into it.
            binding.adFrame.layoutParams?.width = getTopInsetHeight()

            renderNativeAds(
                adViewContainer = binding.adFrame,
                adType = NativeAdType.NATIVE_MEDIUM,
                adRequestBuilder = createBannerRequest(),
            )
        }

    }

    private fun loadBannerAd() {
        val nativeType = getNativeClockType()
        // Native type 4 renders a collapsible ad and type 5 a small collapsible ad; any other
        // value shows nothing. The bottom bar and content layout are passed as reference layouts
        // for the ad.
        if (nativeType == 4 || nativeType == 5) {
            renderNativeAds(
                binding.bannerAdsContainer,
                if (nativeType == 4) NativeAdType.NATIVE_COLLAPSE else NativeAdType.NATIVE_COLLAPSE_SMALL,
                NativeCacheType.NativeAdStyle,
                nativeRefLayouts = listOf(binding.bottomNav, binding.contentLayout),
            )
        }

    }
}
