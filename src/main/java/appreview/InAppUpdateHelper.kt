/*
 * Asks Play for an app update and, depending on availability and staleness, either starts the
 * update flow or falls back to asking for an in-app review. checkForUpdate is the entry point.
 * handleUpdateInfo stores the update info that startUpdate later reads, alongside the manager
 * created in checkForUpdate. Each branch, whether the update finishes, the check fails, or the
 * review is shown, skipped or fails, ends by invoking onComplete. For the caller to be notified,
 * setOnComplete has to run before the check resolves.
 */
package appreview

import android.app.Activity
import android.content.IntentSender
import android.util.Log
import com.android.launcher3.LauncherFlags
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

class InAppUpdateHelper(private val activity: Activity) {
    /**
     * Created only in requestReview; launchReviewFlow runs after it is assigned, because it is
     * reached from that request's listener.
     */
    private var reviewManager: ReviewManager? = null
    /**
     * Stored only when an update is available, before startUpdate reads it, so startUpdate always
     * sees it set on that path.
     */
    private var appUpdateInfo: AppUpdateInfo? = null
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Starts as noOp so every branch can finish without a caller callback; setOnComplete replaces
     * it.
     */
    private var onComplete : () -> Unit = ::noOp


    fun checkForUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(activity).apply {
            getAppUpdateInfo().apply {
                addOnSuccessListener(::handleUpdateInfo)
                addOnFailureListener(::onUpdateFailure)
            }
        }
    }

    private fun handleUpdateInfo(info: AppUpdateInfo) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            appUpdateInfo = info
            val priority = info.clientVersionStalenessDays()
            // IMMEDIATE updates start regardless of staleness. Otherwise, if minStalenessDays()
            // were 7, a staleness of 10 with FLEXIBLE allowed starts an update, while a staleness
            // of 3 or null requests a review.
            if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) ||
                (priority != null && priority >= UpdatePolicy.minStalenessDays() &&
                        info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE))) {
                startUpdate()
            }
            else {
                requestReview()
            }
        }
        else {
            requestReview()
        }
    }

    /**
     * A failed update check is only printed and then falls through to the review request.
     */
    private fun onUpdateFailure(e: Exception) {
        e.printStackTrace()
        requestReview()
    }

    private fun launchReviewFlow(info: ReviewInfo) {
        reviewManager?.let { manager ->
            manager.launchReviewFlow(activity, info).apply {
                addOnCompleteListener(::onReviewFlowComplete)
            }
        } ?: onComplete()

    }

    private fun onReviewFlowComplete(task: Task<Void>) {
        Log.d("SettingIOS", "task on success ")
        onComplete()
    }

    private fun noOp() {

    }

    private fun requestReview() {
        // When LauncherFlags refuses a review, the flow ends right away.
        if (!LauncherFlags.canRequestReview(activity)) {
            onComplete()
            return
        }

        reviewManager = ReviewManagerFactory.create(activity).apply {
            requestReviewFlow().apply {
                addOnCompleteListener(::onReviewRequested)
            }
        }
    }

    /**
     * A failed request or a null ReviewInfo still ends in onComplete, so the caller is not left
     * waiting.
     */
    private fun onReviewRequested(result: Task<ReviewInfo>) {
        if (result.isSuccessful) {
            // We got the ReviewInfo object
            result.result?.also { reviewInfo ->
                launchReviewFlow(reviewInfo)
            } ?: onComplete()
        } else {
            onComplete()
        }
    }

    private fun startUpdate() {
        try {
            // The flag is written before the flow starts, so it stays true even if starting
            // throws.
            LauncherFlags.setUpdateRequested(activity, true)
            appUpdateInfo?.let {
                // IMMEDIATE is used whenever it is allowed; FLEXIBLE is reached only after the
                // staleness rule in handleUpdateInfo has passed.
                appUpdateManager!!.startUpdateFlow(
                    it, activity,
                    AppUpdateOptions.defaultOptions(
                        if (it.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) AppUpdateType.IMMEDIATE
                        else AppUpdateType.FLEXIBLE)).addOnCompleteListener(::onUpdateComplete)
            }
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
            onComplete()
        }
    }

    /**
     * onComplete runs whatever the task's outcome; its result code is not read.
     */
    private fun onUpdateComplete(task: Task<Int>) {
        onComplete()
    }

    fun setOnComplete(action: () -> Unit) {
        onComplete = action
    }


 }
