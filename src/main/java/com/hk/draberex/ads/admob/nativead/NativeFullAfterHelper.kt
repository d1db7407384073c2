/*
 * Shows a full-screen native ad after some action, but only while a scenario condition evaluates
 * true, and reports the outcome to a callback. showAfter starts a main-thread timeout and, in
 * parallel, asks the native full manager to load. Whichever finishes first claims a shared
 * AtomicBoolean. A load that completes after the timeout is ignored, and a load that completes
 * first cancels the timeout and shows the ad. The Activity is kept in a ValueHolder that is
 * cleared on each path that ends the flow.
 */
package com.hk.draberex.ads.admob.nativead

import ads.provider.AdLogger
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import ads.scenario.manager.AdsScenarioManager
import app.ads.callback.AdCallback
import app.ads.callback.AdCallback2
import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.enable.EnableCondition
import com.hk.draberex.ads.provider.common.ValueHolder
import java.util.concurrent.atomic.AtomicBoolean

class NativeFullAfterHelper(private val condition: EnableCondition) {

    /**
     * The condition is evaluated fresh on each call, so it can change between the checks in
     * showAfter, runIfEnabled and showNativeFull.
     */
    fun isEnabled(): Boolean {
        AdLogger.logDebug("NativeFullAfterHelper", "isEnabled: $condition")
        return AdsScenarioManager.getConditionEvaluator()
            .evaluate(condition, false)
    }

    fun showAfter(activity: Activity, nextActionListener: AdCallback) {
        if (!isEnabled()) {
            // When disabled, the callback gets false at once, and no timeout or load is started.
            nextActionListener.onResult(false)
            return
        }
        val handler = Handler(Looper.getMainLooper())
        // Ensures the listener is notified only once, by either the timeout or the show result
        val actionExecuted = AtomicBoolean(false)
        val safeActivity = ValueHolder<Activity>(activity)
        // The delay comes from remote config, with 15000 ms (15 s) passed as the fallback value.
        val duration: Long = AppConfig.getInstance().getLong("native_full_delay_time_interval", 15000L)
        handler.postDelayed({
            onTimeout(actionExecuted, nextActionListener, safeActivity)
        }, duration)
        // If the condition turned false since the check above, runIfEnabled completes at once.
        // onActivityReady then runs right away, and showNativeFull reports false.
        runIfEnabled {
            onActivityReady(actionExecuted, handler, safeActivity, this@NativeFullAfterHelper, nextActionListener)
        }
    }


    fun runIfEnabled(nextActionListener: AdCallback2) {
        if (isEnabled()) {
            // The load callback is forwarded as completion without inspecting any load outcome, so
            // completion runs whether or not an ad loaded.
            AdManagerProvider.getInstance().getNativeFullManager().loadNativeFull {
                runAction(nextActionListener)
            }
        } else {
            nextActionListener.onComplete()
        }
    }

    fun showNativeFull(activity: Activity, nextActionListener: AdCallback){
        if (isEnabled()) {
            AdManagerProvider.getInstance().getNativeFullManager().showNativeFull(activity, nextActionListener, false)
        }
        else {
            nextActionListener.onResult(false)
        }
    }

    companion object {
        private fun onTimeout(
            actionExecuted: AtomicBoolean,
            nextActionListener: AdCallback,
            safeActivity: ValueHolder<Activity>
        ) {
            // This does nothing once onActivityReady has already claimed the flag.
            if (!actionExecuted.get()) {
                AdLogger.logDebug("NativeFullAfterHelper", "timeout")
                actionExecuted.set(true)
                nextActionListener.onResult(false)
                safeActivity.clear()
            }
        }

        private fun onActivityReady(
            actionExecuted: AtomicBoolean,
            handler: Handler,
            safeActivity: ValueHolder<Activity>,
            helper: NativeFullAfterHelper,
            nextActionListener: AdCallback,

        ) {
            if (!actionExecuted.get()) {
                actionExecuted.set(true)
                // Passing null removes every callback on this handler, which cancels the pending
                // timeout. The handler is created per showAfter call, so nothing else is affected.
                handler.removeCallbacksAndMessages(null)
                // The holder may already be empty, and in that case the flow reports false instead
                // of showing.
                val act: Activity? = safeActivity.get()
                if (act != null) {
                    // The flag is already set, so the timeout can no longer report. The final
                    // result is the show outcome that the manager passes back.
                    helper.showNativeFull(act) { show ->
                        finishLoad(
                            nextActionListener,
                            safeActivity,
                            show
                        )
                    }
                } else {
                    nextActionListener.onResult(false)
                    safeActivity.clear()
                }
            }
        }

        private fun finishLoad(
            nextActionListener: AdCallback,
            safeActivity: ValueHolder<Activity>,
            shown: Boolean
        ) {
            AdLogger.logDebug("NativeFullAfterHelper", "loadAndShowNativeFull: show $shown ")
            nextActionListener.onResult(shown)
            safeActivity.clear()
        }

        private fun runAction(
            nextActionListener: AdCallback2
        ) {
            nextActionListener.onComplete()
        }
    }
}
