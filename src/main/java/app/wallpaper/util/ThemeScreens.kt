package app.wallpaper.util

import android.content.Context
import androidx.paging.PagingData
import app.base.BaseAdapter
import com.lanrivio.ralvetra.base.model.BaseItem
import androidx.appcompat.app.AppCompatActivity
import app.config2.dpToPxInt
import app.config2.exitToHome
import counter.ApplyCounter.ApplyType

/**
 * Applying a part of a theme ends on the apply dialog: its "go home" button is the success path,
 * its "explore" button the cancel path.
 */
fun AppCompatActivity.applyComponent(
    component: ApplyType,
    callbackSuccess: () -> Unit,
    callbackCancel: () -> Unit,
) = showApplyDialog(component, onGoHome = callbackSuccess, onExplore = callbackCancel)

/** Leaves the screen for the launcher's home screen, without an interstitial. */
fun backToLauncher(activity: AppCompatActivity) = activity.exitToHome(isUseInter = false)

fun Int.dpToPxInt(context: Context): Int = dpToPxInt(this, context)

/** Lets go of the screen's cached native ads ("main" is the screen's one slot). */
fun app.banner.BannerHost.release(slot: String) = release()

suspend fun Context.addFavoriteWallpaper(imageId: Int) = addFavoriteWallpaper(this, imageId)

suspend fun Context.removeFavoriteWallpaper(imageId: Int) = removeFavoriteWallpaper(this, imageId)

fun getColumnCount(context: Context): Int = context.getColumnCount()

/** A list of theme-server items takes pages of any item kind. */
suspend fun <T : BaseItem> BaseAdapter.submitData(data: PagingData<T>) = submitItems(data)

@JvmName("backToLauncherOf")
fun AppCompatActivity.backToLauncher() = backToLauncher(this)

/** After an apply: the apply dialog ([onFinish] = go home, [onResult] = explore more). */
fun AppCompatActivity.showRewardOrAd(
    type: ApplyType, isCancellable: Boolean, trackOverlay: Boolean, onFinish: () -> Unit, onResult: () -> Unit,
) = showApplyDialog(type, isCancellable, trackOverlay, onGoHome = onFinish, onExplore = onResult)

/** The apply dialog after an icon pack is applied: [onFinalAction] goes home, [onDialogShown] explores more. */
fun AppCompatActivity.showApplyDialog(
    type: ApplyType, isDeepLink: Boolean, onFinalAction: () -> Unit, onDialogShown: () -> Unit,
) = showApplyDialog(type, trackOverlay = isDeepLink, onGoHome = onFinalAction, onExplore = onDialogShown)
