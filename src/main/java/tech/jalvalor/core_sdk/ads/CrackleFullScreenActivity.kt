/*
 * Hosts a full-screen ad whose content is passed in through companion fields set before launch:
 * either a ViewGroup shown with a round countdown badge, or a callback that fills the activity
 * itself. Back presses are swallowed, so the ad closes through the timer path or finish.
 * onAdDismissed fires at most once, guarded by isAdDismissedTriggered, from a timer failure or
 * onDestroy. onDestroy releases the ad held in adCleanupRef, either through its SSP or by tearing
 * down a WebView. The timer is cancelled in onPause and restarted in onResume while time remains.
 */
package tech.jalvalor.core_sdk.ads

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import app.ads4.SkipCountdownTimer
import ads.cache.AdCacheManager
import ads.cache.ErrorReporter
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import tech.jalvalor.core_sdk.ssp.SSP

class CrackleFullScreenActivity : AppCompatActivity() {
    /**
     * Cancelled before each restart so no two timers run at once.
     */
    private var countDownTimer: CountDownTimer? = null
    @JvmField
    var remainingTimeMillis: Long = 0
    @JvmField
    var timerView: TextView? = null
    @JvmField
    val isAdDismissedTriggered = AtomicBoolean(false)
    private lateinit var callback: OnBackPressedCallback
    private fun startTimer() {
        try {
            countDownTimer?.cancel()
            countDownTimer = SkipCountdownTimer(this@CrackleFullScreenActivity, remainingTimeMillis).start()
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(e.stackTraceToString(), "FULL_SCREEN_START_TIMER_EXCEPTION")
            TaskExecutor.runOnMainThread(
                Runnable {
                    if (!isAdDismissedTriggered.getAndSet(true)) {
                        crackleAdListener?.onAdDismissed()
                        crackleNewAdListener?.onAdDismissed()
                    }
                    crackleUserRewardListener?.onUserRewarded(CrackleReward())
                })
            finish()
        }
    }

    /**
     * Empty override that ignores the system back press.
     */
    override fun onBackPressed() {}
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // An enabled callback that does nothing, so back presses never close the ad.
            callback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {}
            }
            onBackPressedDispatcher.addCallback(this, callback)
            val container = FrameLayout(this)
            // If both a view and a callback are set, the view is used.
            val viewToShow = adViewGroupRef
            // A collected weak reference counts as no callback.
            val adShowCallback = adShowCallbackRef?.get()
            // With neither content source, showing fails with internalError and the activity
            // closes.
            if (viewToShow == null && adShowCallback == null) {
                ErrorReporter.reportErrorLog("?sspName=$sspName&adTime=$adDurationInSec", "FSN_AD_VIEW_NULL_EXCEPTION")
                crackleAdListener?.onAdFailedToShow(AdsErrors.internalError)
                crackleNewAdListener?.onAdFailedToShow(AdsErrors.internalError)
                finish()
                return
            }
            if (viewToShow != null) {
                remainingTimeMillis = adDurationInSec * 1000L
                (viewToShow.parent as? ViewGroup)?.removeView(viewToShow)
                container.addView(viewToShow)
                val params = viewToShow.layoutParams as? ViewGroup.MarginLayoutParams
                if (params != null) {
                    val topMarginDp = AdCacheManager.config.ap.toFloat()
                    // config.ap is a top margin in dp (unit 1 is dip), e.g. 10 dp at density 2.0
                    // gives 20 px; a conversion error falls back to 0.
                    params.topMargin = try {
                        TypedValue.applyDimension(1, topMarginDp, applicationContext.resources.displayMetrics).toInt()
                    } catch (e: Throwable) {
                        0
                    }
                }
                viewToShow.layoutParams = params
                timerView = TextView(this).apply {
                    // A square badge config.aq dp wide, with 8 dp side margins and a config.am dp
                    // top margin.
                    val sizePx = TypedValue.applyDimension(1, AdCacheManager.config.aq.toFloat(), resources.displayMetrics).toInt()
                    val marginHorizontal = TypedValue.applyDimension(1, 8f, resources.displayMetrics).toInt()
                    val marginTop = TypedValue.applyDimension(1, AdCacheManager.config.am.toFloat(), resources.displayMetrics).toInt()
                    val layoutGravity =
                        if (AdCacheManager.config.al == 0) {
                            Gravity.TOP or Gravity.START
                        } else {
                            Gravity.TOP or Gravity.END
                        }
                    layoutParams = FrameLayout.LayoutParams(sizePx, sizePx, layoutGravity).apply {
                        marginStart = marginHorizontal
                        topMargin = marginTop
                        marginEnd = marginHorizontal
                    }

                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(Color.WHITE)
                    }

                    gravity = Gravity.CENTER
                    setTextColor(Color.BLACK)
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                    elevation = TypedValue.applyDimension(1, 24f, resources.displayMetrics)
                    setShadowLayer(6f, 0f, 4f, Color.WHITE)
                }
                container.addView(timerView)
                // Displayed and impression events fire before the timer starts and the content
                // view is set.
                crackleAdListener?.onAdDisplayed()
                crackleNewAdListener?.onAdDisplayed()
                crackleNewAdListener?.onAdImpression()
                startTimer()
                setContentView(container)
            } else if (adShowCallback != null) {
                // On the callback path the empty container is set first, then the callback fills
                // the activity; no listener events or timer run here.
                setContentView(container)
                adShowCallback.invoke(this)
            }

        } catch (e: Throwable) {
            // Any error while building the screen is reported and turned into a failed-to-show
            // event and finish.
            ErrorReporter.reportErrorLog(e.stackTraceToString(), "FULL_SCREEN_ON_CREATE_EXCEPTION")
            crackleAdListener?.onAdFailedToShow(AdsErrors.internalError)
            crackleNewAdListener?.onAdFailedToShow(AdsErrors.internalError)
            finish()
        }
    }

    public override fun onDestroy() {
        try {
            TaskExecutor.runOnMainThread(
                Runnable {
                    // Posted to the main thread, so listeners hear the dismissal after this method
                    // returns.
                    if (!isAdDismissedTriggered.getAndSet(true)) {
                        crackleAdListener?.onAdDismissed()
                        crackleNewAdListener?.onAdDismissed()
                    }
                })
            countDownTimer?.cancel()
            // A native ad is destroyed through the SSP stored under sspName; a WebView is blanked
            // and destroyed, ignoring its own errors.
            when (val adToDestroy = adCleanupRef?.get()) {
                is CrackleNativeAd -> {
                    val ssp = AdCacheManager.sspsByKey.get(sspName) as SSP?
                    ssp?.destroyNativeAd(adToDestroy)
                }

                is WebView -> {
                    try {
                        adToDestroy.stopLoading()
                        adToDestroy.loadUrl("about:blank")
                        adToDestroy.clearHistory()
                        adToDestroy.removeAllViews()
                        adToDestroy.destroy()
                    } catch (e: Throwable) {
                        // ignore
                    }
                }
            }

        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(e.stackTraceToString(), "FULL_SCREEN_ON_DESTROY_EXCEPTION")
        }
        // Cleared outside the try, so the static view reference is dropped even when cleanup
        // throws.
        adViewGroupRef = null
        super.onDestroy()
    }

    public override fun onPause() {
        super.onPause()
        // The timer stops while the activity is hidden.
        countDownTimer?.cancel()
    }

    public override fun onResume() {
        super.onResume()
        if (remainingTimeMillis > 0) {
            startTimer()
        }
    }

    companion object {
        @JvmField
        var adShowCallbackRef: WeakReference<Function1<Activity, Unit>>? = null
        @JvmField
        var adViewGroupRef: ViewGroup? = null
        @JvmField
        var adCleanupRef: WeakReference<Any>? = null
        @JvmField
        var adDurationInSec: Int = 0
        @JvmField
        var sspName: String? = null
        @JvmField
        var crackleAdListener: CrackleAdListener? = null
        @JvmField
        var crackleNewAdListener: CrackleNewAdListener? = null
        @JvmField
        var crackleUserRewardListener: CrackleUserRewardListener? = null
    }
}
