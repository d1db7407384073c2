package app.config2

import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import kotlin.jvm.internal.Ref
import app.prompt.LoadingDialog
import com.pritebex.fastlauncher.R.string as AppStrings
import app.ads3.AdLoadCallback
import app.ads3.AdManager
import app.ads3.AdShowCallback

class RewardHelper {
    private val adManager: AdManager by lazy {
        AdManagerProvider.getInstance().rewardManager
    }

    private var screen = ""

    /**
     * Checks if the maximum reward check feature is enabled.
     *
     * @return `true` if the feature is enabled, `false` otherwise.
     */
    fun isCheckMaxRewardOn(): Boolean {
        return isMaxRewardCheckEnabled()
    }

    /**
     * Starts the reward process for the specified activity.
     *
     * This function tracks the screen for the reward manager and triggers the ad loading
     * process with the provided activity. It ensures that the screen tracking is correctly
     * set before proceeding with the ad loading.
     *
     * @param activity The activity in which the reward process will be initiated.
     */
    fun startReward(activity: Activity) {
        // The flag is set before loading and cleared in both callbacks. requestReward reads it to
        // decide whether to wait.
        rewardInProgress = true
        AdManagerProvider.getInstance().rewardManager.trackScreen(screen)
        // The max reward check flag is read from config on every load and show.
        adManager.loadAd(activity, isCheckMaxRewardOn(), object : AdLoadCallback {

            override fun onError(reason: String) {
                rewardInProgress = false
                dismissProgressDialog()
                Log.e(TAG, "onError: $reason")
                // A show queued by requestReward is still run so that it reports its own result.
                pendingOnSuccess.invoke()
            }

            override fun onSuccess() {
                rewardInProgress = false
                dismissProgressDialog()
                // This runs a show queued by requestReward. When nothing is queued it is a no-op.
                pendingOnSuccess.invoke()
            }
        })
    }

    private var progressDialog: LoadingDialog? = null
    private var rewardInProgress = false
    private var pendingOnSuccess: () -> Unit = {}
    private val handler = Handler(Looper.getMainLooper())

    fun dismissProgressDialog() {
        try {
            if (progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
            }
        } catch (e: Exception) {
            Log.e(TAG, "safeDismissProgressDialog: ", e)
        }
    }

    /**
     * Requests a reward for the specified activity.
     *
     * @param activity The activity in which the reward request is made.
     * @param onFailed Callback to be invoked if the reward request fails. Defaults to a no-op function.
     * @param onNextAction Callback to be invoked to proceed to the next action after a successful reward.
     */
    fun requestReward(
        activity: Activity,
        onFailed: () -> Unit = {},
        onNextAction: () -> Unit,
    ) {
        // onFailed is wrapped to run at most once, because both the timeout and the ad listener
        // may report failure for the same request.
        val invokeFailedOnce = run {
            val called = Ref.BooleanRef()
            val wrapped: () -> Unit = {
                if (!called.element) {
                    called.element = true
                    onFailed()
                }
            }
            wrapped
        }

        // While a load started by startReward is running, a loading dialog is shown and the show
        // is queued. Load success runs pendingOnSuccess, which cancels the timeout. Otherwise the
        // timeout fires after icon_pack_reward_time_out ms, 15000 by default, clears the queue and
        // fails.
        if (rewardInProgress) {
            // Any earlier dialog is dismissed before the reference is replaced. Otherwise it could
            // no longer be dismissed.
            dismissProgressDialog()
            val message = activity.getString(AppStrings.rewardLoadingMessage)
            progressDialog = LoadingDialog(activity, message)
            progressDialog?.show()

            handler.removeCallbacksAndMessages(null)

            // The queued action resets itself to a no-op before showing, so a later load success
            // cannot show the ad again.
            pendingOnSuccess = {
                handler.removeCallbacksAndMessages(null)
                pendingOnSuccess = {}

                loadAndShowReward(activity, invokeFailedOnce, onNextAction)
            }

            handler.postDelayed({
                // The queue is cleared first so that a load finishing after the timeout does not
                // show the ad.
                pendingOnSuccess = {}
                invokeFailedOnce.invoke()

                dismissProgressDialog()
                Toast.makeText(activity, activity.getString(AppStrings.rewardTimeoutMessage), Toast.LENGTH_SHORT).show()
            }, AppConfig.getInstance().getLong("icon_pack_reward_time_out", 15000L))
        } else {
            loadAndShowReward(activity, invokeFailedOnce, onNextAction)
        }
    }

    /**
     * Loads and shows a reward ad for the specified activity.
     *
     * @param activity The activity in which the reward ad will be shown.
     * @param onFailed Callback to be invoked if the reward ad fails to load or show.
     * @param onNextAction Callback to be invoked to proceed to the next action after a successful reward.
     */
    private fun loadAndShowReward(
        activity: Activity,
        onFailed: () -> Unit,
        onNextAction: () -> Unit
    ) {
        AdManagerProvider.getInstance().rewardManager.trackScreen(screen)
        adManager.showAd(
            activity,
            isCheckMaxRewardOn(),
            ProgressDialogListener(onNextAction, onFailed, activity, this)
        )
    }

    /**
     * Listener for handling the reward ad display callbacks.
     *
     * @property onNextAction Callback to be invoked if the reward is successfully earned.
     * @property onFailed Callback to be invoked if the reward ad fails to load or show.
     * @property activity The activity in which the reward ad is being shown.
     * @property helper The instance of [RewardHelper] managing the reward process.
     */
    class ProgressDialogListener(
        private val onNextAction: () -> Unit,
        private val onFailed: () -> Unit,
        private val activity: Activity,
        private val helper: RewardHelper,
    ) : AdShowCallback {
        /**
         * Flag to track whether the reward has been earned.
         */
        private var rewarded = false

        /**
         * Called when the reward ad is shown.
         */
        override fun onShow() {
            // Reaching onShow counts as earned. onDismiss then proceeds only if the ad was
            // actually shown.
            rewarded = true
        }

        /**
         * Called when the reward ad is dismissed.
         *
         * If the reward was earned, the [onNextAction] callback is invoked.
         * If the reward was not earned, the [onFailed] callback is invoked
         * and a toast message is displayed indicating the failure to receive the reward.
         */
        override fun onDismiss() {
            if (rewarded) {
                onNextAction()
            } else {
                onFailed()
                Toast.makeText(activity, activity.getString(AppStrings.rewardNotEarnedMessage), Toast.LENGTH_SHORT)
                    .show()
            }
        }

        /**
         * Called when an error occurs while loading or showing the reward ad.
         *
         * This method handles the error by invoking the [onFailed] callback.
         * If the reward icon pack is available and the user has not reached the reward limit,
         * it initiates the reward process. Regardless of the availability of the reward,
         * it displays a toast message with the error reason.
         *
         * @param reason A string describing the reason for the error.
         */
        override fun onError(reason: String) {
            // After failing, a new load is started for a later request when reward packs are
            // enabled and the daily limit is not reached.
            onFailed()
            if (activity.isRewardIconPackAvailable()) {
                if (!activity.isRewardLimitReached()) {
                    helper.startReward(activity)
                }
            }
            Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Holds the single [RewardHelper] instance.
     *
     * It provides a method to get the [RewardHelper] instance for a specific screen
     * and a method to check if the maximum reward check feature is enabled.
     */
    companion object Factory {

        private const val TAG = "RewardHelper"

        /**
         * The single instance of [RewardHelper].
         */
        private var instance: RewardHelper? = null

        /**
         * Creates or updates a [RewardHelper] instance for the specified screen.
         *
         * If an instance of [RewardHelper] already exists, it will be reused.
         * The method sets the screen property of the instance and returns it.
         *
         * @param screen The screen name for which the [RewardHelper] instance is associated.
         * @return A [RewardHelper] instance configured for the specified screen.
         */
        fun forScreen(screen: String): RewardHelper {
            // All screens share one instance, so screen is overwritten by each call and the latest
            // caller's value is tracked.
            if (instance == null) {
                instance = RewardHelper()
            }
            instance!!.screen = screen
            return instance!!
        }

        /**
         * Checks if the maximum reward check feature is enabled.
         *
         * This method retrieves the configuration from [AppConfig] and determines
         * whether the "disable_check_max_reward" flag is set. If the flag is not set,
         * it means the feature is enabled.
         *
         * @return `true` if the maximum reward check feature is enabled, `false` otherwise.
         */
        fun isMaxRewardCheckEnabled(): Boolean {
            return !AppConfig.getInstance().getBoolean("disable_check_max_reward")
        }

        /** The same check under the name the unlock screens use. */
        fun isLimitEnabled(): Boolean = isMaxRewardCheckEnabled()

        /** This companion, for callers that reach it as `RewardHelper.factory`. */
        val factory: Factory get() = this

        fun create(screen: String): RewardHelper = forScreen(screen)
    }
}
