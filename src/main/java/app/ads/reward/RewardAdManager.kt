/*
 * Loads, shows and counts rewarded ads from the Google Mobile Ads SDK behind the AdManager
 * interface. initReward must run first because context and id are lateinit. load and loadAd go
 * through loadAndShow, which launches a main-thread coroutine, may swap in a remote unit id, calls
 * RewardedAd.load and publishes progress through the LoadState flow. showAd goes through
 * showReward, which checks the foreground state and the daily cap, shows a loading dialog and, 800
 * ms later, lets showLoadedAd attach callbacks and show the ad. A per-day show count in the
 * "ads_log.xml" preferences is reset whenever the stored last-show day differs from today.
 */
package app.ads.reward

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.hk.draberex.ads.provider.common.DisplayUtils
import com.hk.draberex.ads.provider.common.RemoteIdCache
import com.hk.draberex.ads.provider.common.ValueHolder as AnyValueHolder
import app.ads.AdRevenueLogger
import app.ads.AdsUtils
import app.ads.FullScreenAdCallback
import app.ads.LoadingDialog
import com.pritebex.fastlauncher.R.string as AdsStringRes
import app.ads.revenue.ScreenTracker
import app.ads3.AdLoadCallback
import app.ads3.AdManager
import app.ads3.AdShowCallback
import app.ads3.LoadState
import app.analytics4.EventFactory
import ads.core.AdEventLogger
import ads.core.AdType
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart
import java.util.Calendar

/**
 * Fixes the holder's type parameter to Any?, so every holder here stores its value untyped and
 * each read casts it back to AdLoadCallback, AdShowCallback, Activity or Dialog.
 */
private typealias ValueHolder = AnyValueHolder<Any?>

/**
 * defaultLimit is the daily show cap used when remote config has no value under maxShowTimeKey;
 * getTotalCount reads both.
 */
class RewardAdManager(
    private val defaultLimit: Int = 15000,
    private val maxShowTimeKey: String = "daily_show_reward_time_count"
) : RemoteIdCache(), AdManager {

    // Set only by initReward; any preference access or string lookup before that throws
    // UninitializedPropertyAccessException.
    private lateinit var context: Context
    // Starts as the id given to initReward and is replaced inside the load coroutine by the first
    // remote id when that id is non-empty; every request and log uses the current value.
    private lateinit var id: String
    // Non-null means a loaded ad waiting to be shown; release nulls it after a dismissal or show
    // failure, so isReady turns false until the next successful load.
    private var rewardedAd: RewardedAd? = null
    // Set before the 800 ms delay in showReward and reset on dismissal, on show failure, or when
    // showLoadedAd finds nothing to show; while true, further show calls are rejected.
    private var showing: Boolean = false
    // True from the start of a load until either SDK load callback runs; a load call during this
    // window gets an error instead of a second request.
    private var loading: Boolean = false
    private var loadJob: Job? = null
    // Time the ad went on screen; click, completion and quit logs report the milliseconds elapsed
    // since it.
    private var showTime: Long = 0
    // Cleared when the ad is shown and set when the reward is granted; onAdDismissed logs
    // "reward_quit" only while it is still false.
    private var rewardEarned = false
    // Placement used in analytics; revenue logs substitute "Reward" when it is empty.
    private var screenName: String = ""

    // Starts at LOADING, moves to SUCCESS or ERROR when a load ends, to LIMIT when the cap blocks
    // a load, and back to INIT once an ad is shown, dismissed or fails to show.
    private val state = MutableStateFlow(LoadState.LOADING)
    private val stateFlow: StateFlow<LoadState> = state.asStateFlow()

    // Created on first use by loadAndShow, so nothing is allocated until the first real load.
    private val scope by lazy { createScope() }

    override fun isShowing(): Boolean = showing

    // Reflects only whether an ad object is held; the daily cap is not consulted here.
    override fun isReady(): Boolean = rewardedAd != null

    // Must precede every other call. It hands idConfigKey and the fallback id to setConfig of the
    // parent cache, which loadIds reads later.
    fun initReward(context: Context, id: String, idConfigKey: String) {
        this.context = context
        this.id = id
        setConfig(idConfigKey, listOf(id))
    }

    // Passes true as isRetry, so the daily cap is always checked; loadAd lets the caller decide
    // through its show flag.
    override fun load(activity: Activity, callback: AdLoadCallback) {
        loadAndShow(activity, true, callback)
    }

    override fun loadAd(activity: Activity, show: Boolean, callback: AdLoadCallback) {
        loadAndShow(activity, show, callback)
    }

    // Forwards show as withDialog and passes force as false, so a dismissal reached this way never
    // hands the activity back to load.
    override fun showAd(activity: Activity, show: Boolean, callback: AdShowCallback) {
        showReward(activity, show, callback, false)
    }

    // Clears the count first when the day has changed, so the first call after midnight returns 0
    // even before any new show.
    override fun getShownCount(): Int {
        val prefs = context.getSharedPreferences("ads_log.xml", Context.MODE_PRIVATE)
        if (hasDayChanged()) {
            prefs?.edit()?.remove("show_reward_time_count")?.apply()
        }
        return prefs.getInt("show_reward_time_count", 0)
    }

    // Each collection builds a fresh callbackFlow. onStart clears a stale count before the first
    // emission, then the flow emits the current count and re-emits whenever the count key changes.
    override val adCountFlow: Flow<Int> get() {
        // The elvis branch yields a single 0 if no preferences object comes back.
        val prefs = context.getSharedPreferences("ads_log.xml", Context.MODE_PRIVATE) ?: return flowOf(0)
        return callbackFlow<Int> {
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                when (key) {
                    "show_reward_time_count" -> {
                        // Going through getShownCount reapplies the day reset, so a stale count
                        // from a previous day is emitted as 0.
                        trySend(getShownCount())
                    }
                }
            }

            // Đăng ký listener
            trySend(getShownCount()) // giá trị ban đầu
            prefs.registerOnSharedPreferenceChangeListener(listener)

            // Hủy listener khi flow kết thúc
            awaitClose {  prefs.unregisterOnSharedPreferenceChangeListener(listener) }
        }.onStart {
            if (hasDayChanged()) {
                prefs.edit().remove("show_reward_time_count").apply()
            }
        }
    }

    // An empty screen name falls back to "reward_video".
    override fun trackScreen(screen: String) {
        this.screenName = screen.ifEmpty { "reward_video" }
    }

    // Remote value is a Long truncated to Int; with no remote value, 15000 is used by default.
    override fun getTotalCount(): Int {
        return AppConfig.getInstance().getLong(maxShowTimeKey, defaultLimit.toLong()).toInt()
    }

    override fun getRemainingCount(): Int {
        return super.getRemainingCount()
    }

    // Every analytics event carries the placement, type "rewarded" and the current id; revenue is
    // 0 and currency empty unless onPaidEvent supplies them.
    fun logEvent(eventName: String, revenue: Double = 0.0, currency: String = "") {
        EventFactory.adEvent()
            .setAdPlace(screenName)
            .setAdEvent(eventName)
            .setAdType("rewarded")
            .setAdRevenue(revenue)
            .setCurrency(currency)
            .setAdUnitId(id)
            .send(context)
    }

    // Detaches the paid listener and the full-screen callback before dropping the ad, so the
    // released object stops calling back into this manager; a new load is needed before the next
    // show.
    fun release() {
        rewardedAd?.fullScreenContentCallback = null
        rewardedAd?.onPaidEventListener = null
        rewardedAd = null
    }

    // Packs year, zero-based month and day into one int as year*372 + month*31 + day. For month
    // index 1 and day 5 the tail is 36. The tail stays within 1..372, so keys never collide across
    // days. A time of 0 maps to a 1970 key, so a device with no recorded show always counts as a
    // new day.
    private fun toDayKey(time: Long): Int {
        val cal = Calendar.getInstance()
        cal.timeInMillis = time
        return cal.get(Calendar.YEAR) * 12 * 31 +
                cal.get(Calendar.MONTH) * 31 +
                cal.get(Calendar.DAY_OF_MONTH)
    }

    // Compares the day of the last counted show, not of the last reset. It therefore stays true
    // all day until a counted show writes a new time, and the count reset can repeat harmlessly.
    private fun hasDayChanged(): Boolean {
        val prefs = context.getSharedPreferences("ads_log.xml", Context.MODE_PRIVATE)
        val last = prefs.getLong("last_show_reward_time", 0L)
        val lastDay = toDayKey(last)
        val today = toDayKey(Calendar.getInstance().timeInMillis)
        return lastDay != today
    }

    // Called only from onAdShown when withDialog is true, together with incrementShowCount.
    private fun recordShowTime() {
        val prefs = context.getSharedPreferences("ads_log.xml", Context.MODE_PRIVATE)
        prefs.edit().putLong("last_show_reward_time", Calendar.getInstance().timeInMillis).apply()
    }

    // Read-then-write with apply; two shows give 0 → 1 → 2.
    private fun incrementShowCount() {
        val prefs = context.getSharedPreferences("ads_log.xml", Context.MODE_PRIVATE)
        val count = prefs.getInt("show_reward_time_count", 0)
        prefs.edit().putInt("show_reward_time_count", count + 1).apply()
    }

    // With a cap of 0 or below, a count of 0 already reaches it, so every capped load or show is
    // refused.
    private fun hasReachedLimit(): Boolean {
        val prefs = context.getSharedPreferences("ads_log.xml", Context.MODE_PRIVATE)
        val count = prefs.getInt("show_reward_time_count", 0)
        return count >= getTotalCount()
    }

    // The order matters: a held ad answers at once, an in-flight load rejects the caller, the cap
    // is checked only when isRetry is true, and only then is a request started.
    private fun loadAndShow(activity: Activity, isRetry: Boolean, callback: AdLoadCallback) {
        val callbackHolder = ValueHolder(callback)
        // Reward đã sẵn sàng
        if (rewardedAd != null) {
            // An already loaded ad is reported as success without a new request, and the cap is
            // not checked.
            state.value = LoadState.SUCCESS
            (callbackHolder.value as AdLoadCallback?)?.onSuccess()
            return
        }

        // The caller is refused, but the earlier request keeps running and will notify its own
        // callback.
        if (loading) {
            state.value = LoadState.LOADING
            (callbackHolder.value as AdLoadCallback?)?.onError(context.getString(AdsStringRes.ad_not_available))
            callbackHolder.clear()
            return
        }

        if (isRetry) {
            // On a new day the count is cleared and the else-if skips the cap check, so the first
            // load of the day never hits LIMIT.
            if (hasDayChanged()) {
                val prefs = context.getSharedPreferences("ads_log.xml", Context.MODE_PRIVATE)
                prefs?.edit()?.remove("show_reward_time_count")?.apply()
            } else if (hasReachedLimit()) {
                state.value = LoadState.LIMIT
                (callbackHolder.value as AdLoadCallback?)?.onError(context.getString(AdsStringRes.ad_limit_reached))
                callbackHolder.clear()
                return
            }
        }

        // Start time for the latency passed to logAdRequest on either outcome.
        val t0 = System.currentTimeMillis()
        val ads = AdRequest.Builder().build()
        Log.d("RewardManagerImpl", "load Reward: ")
        // Set before launching, so a second call arriving before the coroutine starts is already
        // rejected.
        loading = true
        state.value = LoadState.LOADING
        logEvent("ad_start_load")
        // --- Bắt đầu tải QC ---
        val job = scope.launch {
            // An empty list or null entry turns into "", which keeps the current id.
            val remoteId = loadIds().firstOrNull().orEmpty()
            if (remoteId.isNotEmpty()) {
                id = remoteId
            }
            // The coroutine suspends until an SDK callback resumes it, so the job and loadJob stay
            // active for the whole request.
            suspendCoroutine<Unit> { cont ->
                RewardedAd.load(
                    context,
                    id,
                    ads,
                    object : RewardedAdLoadCallback() {
                        // Clears loading and sets ERROR before notifying, so the callback already
                        // sees the manager able to load again.
                        override fun onAdFailedToLoad(error: LoadAdError) {
                            Log.d("RewardManagerImpl", "onAdFailedToLoad: load failed " + error.message)
                            state.value = LoadState.ERROR
                            rewardedAd = null
                            logEvent("ad_load_failed")
                            loading = false
                            DisplayUtils.safeResume(cont, Unit)

                            // If onEvent throws, the caller still hears of the failure through
                            // onError with the raw SDK message.
                            try {
                                (callbackHolder.value as AdLoadCallback?)?.onEvent(
                                    error.message,
                                    context.getString(AdsStringRes.ad_error)
                                )
                            } catch (e: Exception) {
                                (callbackHolder.value as AdLoadCallback?)?.onError(error.message)
                            }
                            callbackHolder.clear()

                            AdRevenueLogger.logAdRequest(
                                context,
                                "rewarded_video",
                                error.message,
                                id,
                                false,
                                System.currentTimeMillis() - t0
                            )
                        }

                        // The ad is stored and loading cleared before onSuccess runs, so a
                        // callback that shows immediately finds the ad ready.
                        override fun onAdLoaded(ad: RewardedAd) {
                            Log.d("RewardManagerImpl", "onAdLoaded: loaded")
                            state.value = LoadState.SUCCESS
                            rewardedAd = ad
                            loading = false
                            DisplayUtils.safeResume(cont, Unit)

                            logEvent("ad_load_success")
                            (callbackHolder.value as AdLoadCallback?)?.onSuccess()
                            callbackHolder.clear()

                            AdRevenueLogger.logAdRequest(
                                context,
                                "rewarded_video",
                                ad,
                                id,
                                true,
                                System.currentTimeMillis() - t0
                            )
                        }
                    }
                )
            }
        }
        loadJob = job
        // loadJob is dropped once the coroutine finishes or is cancelled; the cause is ignored.
        job.invokeOnCompletion {
            clearLoadJob(it)
        }
    }

    // withDialog gates the cap check the way isRetry does in loadAndShow, and the loading dialog
    // is shown either way.
    private fun showReward(activity: Activity, withDialog: Boolean, cb: AdShowCallback, force: Boolean) {
        val callbackHolder = ValueHolder(cb)
        // The whole process must be RESUMED; a show from the background is refused.
        val currentLifecycle = ProcessLifecycleOwner.get().lifecycle.currentState

        if (showing || !currentLifecycle.isAtLeast(Lifecycle.State.RESUMED)) {
            (callbackHolder.value as AdShowCallback?)?.onError(context.getString(AdsStringRes.ad_not_available))
            callbackHolder.clear()
            return
        }

        if (withDialog) {
            if (hasDayChanged()) {
                val prefs = context.getSharedPreferences("ads_log.xml", Context.MODE_PRIVATE)
                prefs?.edit()?.remove("show_reward_time_count")?.apply()
            } else if (hasReachedLimit()) {
                (callbackHolder.value as AdShowCallback?)?.onError(context.getString(AdsStringRes.ad_limit_reached))
                callbackHolder.clear()
                return
            }
        }

        // If building the dialog throws, the outer catch only logs and the show goes on without a
        // dialog; if showing it throws, the show is aborted with ad_error.
        var dialog: LoadingDialog? = null
        try {
            val loadingDialog = LoadingDialog(activity)
            loadingDialog.setCancelable(false)
            try {
                loadingDialog.show()
                AdsUtils.dismissDialogOnDestroy(activity, loadingDialog)
                dialog = loadingDialog
            } catch (e: Exception) {
                (callbackHolder.value as AdShowCallback?)?.onError(context.getString(AdsStringRes.ad_error))
                callbackHolder.clear()
                return
            }
        } catch (e: Exception) {
            Log.e("RewardManagerImpl", "show reward: ", e)
        }

        Log.i("RewardManagerImpl", "start show reward ads")
        // Set before the delay so repeated taps within the 800 ms are refused by the check above.
        showing = true
        val dialogHolder = ValueHolder(dialog)
        val activityHolder = ValueHolder(activity)
        // Runs on the main looper after 800 ms so the loading dialog is visible briefly before the
        // full-screen ad.
        Handler(Looper.getMainLooper()).postDelayed({
            showLoadedAd( activityHolder, callbackHolder, dialogHolder, withDialog, force)
        }, 800)
    }

    // Re-checks the ad and the activity because either can change during the 800 ms delay;
    // callers' objects travel in holders so every exit path can clear them.
    private fun showLoadedAd(
        activityHolder: ValueHolder,
        callbackHolder: ValueHolder,
        dialogHolder: ValueHolder,
        withDialog: Boolean,
        force: Boolean
    ) {
        if (rewardedAd != null && (activityHolder.value as Activity?)?.isDestroyed != true && (activityHolder.value as Activity?)?.isFinishing != true
        ) {
            // Network name and response info are captured once before showing and reused for every
            // paid event of this ad.
            val adapter = AdRevenueLogger.getNetworkName(rewardedAd)
            val responseInfo = rewardedAd!!.responseInfo
            rewardedAd!!.onPaidEventListener =
                OnPaidEventListener { adValue ->
                    onPaidEvent(adapter, responseInfo, adValue)
                }
            rewardedAd?.setFullScreenContentCallback(
                FullScreenAdCallback(
                    onDismissedAction = {
                        onAdDismissed( callbackHolder, dialogHolder, force, activityHolder)
                    },
                    onFailedAction = { error ->
                        onShowFailed(callbackHolder, dialogHolder, force, activityHolder, error)
                    },
                    onShownAction = { onAdShown(withDialog) },
                    onClickedAction = { onAdClicked() }
                )
            )
            if (activityHolder.value != null) {
                val ad = rewardedAd
                if (ad != null) {
                    // Immersive mode is requested only on API 35 and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        ad.setImmersiveMode(true)
                    }
                    // The reward lambda captures this ad instance, so it still refers to it after
                    // release has nulled the field.
                    ad.show(activityHolder.value as Activity) { item ->
                        onUserEarnedReward(callbackHolder, ad, item)
                    }
                } else {
                    (callbackHolder.value as AdShowCallback?)?.onError(context.getString(AdsStringRes.ad_not_available))
                    callbackHolder.clear()
                    Log.d("RewardManagerImpl", "The rewarded ad wasn't ready yet.")
                }
            } else {
                (callbackHolder.value as AdShowCallback?)?.onError(context.getString(AdsStringRes.ad_error))
                callbackHolder.clear()
                AdsUtils.dismissDialogSafely(dialogHolder.value as Dialog?)
                dialogHolder.clear()
                activityHolder.clear()
            }

        } else {
            // Nothing to show or the activity is gone: undo the showing flag, report the error and
            // close the dialog.
            showing = false
            (callbackHolder.value as AdShowCallback?)?.onError(context.getString(AdsStringRes.ad_not_available))
            callbackHolder.clear()
            AdsUtils.dismissDialogSafely(dialogHolder.value as Dialog?)
            dialogHolder.clear()
            activityHolder.clear()
        }
    }

    // Counts a show when it appears on screen, not when the reward is earned, and only when
    // withDialog is true.
    private fun onAdShown(withDialog: Boolean) {
        rewardEarned = false
        showTime = System.currentTimeMillis()

        AdEventLogger.onAdShown(AdType.RewardType)
        logEvent("ad_show")

        state.value = LoadState.INIT
        if (withDialog) {
            recordShowTime()
            incrementShowCount()
        }

        ScreenTracker.addScreenName(screenName)
        ScreenTracker.resumeTime = System.currentTimeMillis()
    }

    // Order matters: the caller and dialog are handled first, force hands the activity to load,
    // the quit log reads rewardedAd, and release runs last so that log still sees the ad.
    private fun onAdDismissed(
        callbackHolder: ValueHolder,
        dialogHolder: ValueHolder,
        force: Boolean,
        activityHolder: ValueHolder
    ) {
        showing = false
        state.value = LoadState.INIT

        Log.d("RewardManagerImpl", "onAdDismissedFullScreenContent:  ${dialogHolder.value}")

        (callbackHolder.value as AdShowCallback?)?.onDismiss()
        callbackHolder.clear()
        (dialogHolder.value as LoadingDialog?)?.let { AdsUtils.dismissDialogSafely(it) }
        dialogHolder.clear()

        if (force) {
            (activityHolder.value as Activity?)?.let { load(it) }
        }
        activityHolder.clear()

        ScreenTracker.removeScreenName(screenName)

        // A reward earned during this show already logged "reward_done", so a quit is logged only
        // otherwise.
        if(!rewardEarned) {
            AdRevenueLogger.logAdComplete(
                context, "rewarded_video", rewardedAd,
                id, screenName.ifEmpty { "Reward" },
                System.currentTimeMillis() - showTime, "reward_quit"
            )
        }
        release()
    }

    // Logs the click with the time elapsed since the ad appeared, and notifies the resume ads
    // manager through markSkipNextForeground.
    private fun onAdClicked() {
        logEvent("ad_click")
        AdManagerProvider.getInstance().resumeAdsManager.markSkipNextForeground()
        AdRevenueLogger.logAdClick(
            context,
            "rewarded_video",
            rewardedAd,
            id,
            screenName.ifEmpty { "Reward" },
            System.currentTimeMillis() - showTime
        )
    }

    private fun clearLoadJob(e: Throwable?) {
        loadJob = null
    }

    // valueMicros is passed unscaled, so 1500 micros is logged as revenue 1500.0 in both logs.
    private fun onPaidEvent(adapter : String, responseInfo: ResponseInfo, adValue: AdValue) {
        val revenue = adValue.valueMicros.toDouble()
        val currency = adValue.currencyCode
        logEvent("ad_paid", revenue, currency)

        AdRevenueLogger.logPaidAdEvent(
            context,
            adValue.valueMicros.toDouble(),
            adValue.precisionType,
            id,
            adapter,
            "rewarded_video",
            screenName.ifEmpty { "Reward" },
            AdRevenueLogger.getAdapterClassName(responseInfo)
        )
    }

    // Mirrors onAdDismissed, but logs no quit or completion, and releases the ad so a new load is
    // needed.
    private fun onShowFailed(
        callbackHolder: ValueHolder,
        dialogHolder: ValueHolder,
        force: Boolean,
        activityHolder: ValueHolder,
        error: AdError?
    ) {
        logEvent("ad_show_failed")

        showing = false
        state.value = LoadState.INIT

        // If onEvent throws, onError gets the SDK message, or "Fail to reward" when there is none.
        try {
            (callbackHolder.value as AdShowCallback?)?.onEvent(error?.message, context.getString(AdsStringRes.ad_error))
        } catch (e: Exception) {
            (callbackHolder.value as AdShowCallback?)?.onError(error?.message ?: "Fail to reward")
            e.printStackTrace()
        }
        callbackHolder.clear()

        (dialogHolder.value as LoadingDialog?)?.let { AdsUtils.dismissDialogSafely(it) }
        dialogHolder.clear()

        if (force) {
            (activityHolder.value as Activity?)?.let { load(it) }
        }
        activityHolder.clear()

        release()
    }

    // The caller's onShow fires at reward time, not when the ad appears. Setting rewardEarned
    // keeps the later dismissal from logging a quit.
    private fun onUserEarnedReward(
        callbackHolder: ValueHolder,
        ad: RewardedAd,
        item: RewardItem
    ) {
        (callbackHolder.value as AdShowCallback?)?.onShow()

        rewardEarned = true

        AdRevenueLogger.logAdComplete(
            context,
            "rewarded_video",
            ad,
            id,
            screenName.ifEmpty { "Reward" },
            System.currentTimeMillis() - showTime,
            "reward_done"
        )

        Log.d("RewardManagerImpl", "User earned the reward.")
    }

    // Main dispatcher so SDK calls and state updates run on the UI thread; SupervisorJob keeps one
    // failed load from cancelling the scope for later loads.
    private fun createScope(): CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
}
