/*
 * Holds helpers shared by the wallpaper screens. They cover column and span counts that widen on
 * large screens, a rotation animator, and passes over the rows in view of a RecyclerView. They
 * also cover favorite wallpapers kept as a string set in launcher preferences, and the dialog
 * shown after something is applied. The favorite helpers switch to the IO dispatcher, read the
 * whole set, build a new one and write it back with apply. The @JvmName functions give Java
 * callers plain static forms of the Context extensions.
 */
package app.wallpaper.util

import ads.provider.AppConfig
import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config2.ThemeEvents
import counter.ApplyCounter.ApplyType
import app.config2.getLauncherPrefs
import app.databinding.FontImageTextBinding
import app.ui.AnimatorRes
import app.ui.isLargeScreen
import com.lanrivio.ralvetra.base.model.BaseResponse
import com.lanrivio.ralvetra.wallpaper_pack.view.activity.CollectionListActivity
import com.lanrivio.ralvetra.wallpaper_pack.view.activity.WallpaperCollectionActivity
import com.lanrivio.ralvetra.wallpaper_pack.view.activity.WallpaperDetailActivity
import com.lanrivio.ralvetra.wallpaper_pack.view.activity.WallpaperListActivity
import com.hk.draberex.ads.provider.common.runOnDestroy
import com.hk.draberex.ads.provider.common.safeDismissDialog
import app.base.BaseViewHolder
import app.base.BaseAdapter
import androidx.paging.PagingData
import androidx.paging.map
import com.lanrivio.ralvetra.base.model.BaseItem
import icon.remote.IconRemoteListAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.pritebex.fastlauncher.R.dimen as DimenIds
import com.pritebex.fastlauncher.R.style as ThemeIds

fun Context.getColumnCount(): Int = if (isLargeScreen()) 5 else 3
fun Context.getTileRatio(): Double = if (isLargeScreen()) 3.2 else 2.2
fun Context.getCardAspectRatio(): Double = if (isLargeScreen()) 5.2 else 3.2
/**
 * The four wallpaper activities hand back their own launcher. Any other activity registers a new
 * one, which forwards a returned Uri as its own OK result and finishes; an OK result with no Uri
 * does nothing.
 */
fun AppCompatActivity.getResultLauncher(): ActivityResultLauncher<Intent> {
    return when (this) {
        is WallpaperListActivity -> resultLauncher
        is WallpaperCollectionActivity -> resultLauncher
        is CollectionListActivity -> resultLauncher
        is WallpaperDetailActivity -> resultLauncher
        else -> registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { res ->
            if (res.resultCode == Activity.RESULT_OK) {
                res.data?.data?.let {
                    setResult(Activity.RESULT_OK, Intent().apply { data = it })
                    finish()
                }
            }
        }
    }
}

fun Context.getGridSpanCount(): Int = if (isLargeScreen()) 4 else 2
fun Context.getListSpanCount(): Int = if (isLargeScreen()) 5 else 3
/**
 * The loaded animator must be an ObjectAnimator or the cast throws. The listener copies each
 * animated Float onto the given view, whatever target the resource names.
 */
fun Context.createRotateAnimator(view: View): ObjectAnimator =
    (AnimatorInflater.loadAnimator(
        this,
        AnimatorRes.rotate
    ) as ObjectAnimator).apply {
        addUpdateListener { view.rotation = it.animatedValue as Float }
    }

fun RecyclerView.notifyVisibleHolders() {
    // GridLayoutManager extends LinearLayoutManager, so grids pass this check; any other layout
    // manager makes the call a no-op.
    val layoutManager = layoutManager as? LinearLayoutManager ?: return
    val start = layoutManager.findFirstVisibleItemPosition()
    val end = layoutManager.findLastVisibleItemPosition()
    if (start > end) return

    for (position in start..end) {
        // Positions with no bound holder, or with a holder of another type, are skipped.
        when (val holder = findViewHolderForAdapterPosition(position)) {
            is BaseViewHolder -> holder.notifyVisible()
            is IconRemoteListAdapter.BaseViewHolder -> holder.onRecycled()
        }
    }
}

fun RecyclerView.refreshVisibleHolders() {
    val layoutManager = layoutManager as? LinearLayoutManager ?: return
    val start = layoutManager.findFirstVisibleItemPosition()
    val end = layoutManager.findLastVisibleItemPosition()
    if (start > end) return

    for (position in start..end) {
        when (val holder = findViewHolderForAdapterPosition(position)) {
            is BaseViewHolder -> holder.refresh()
            else -> try {
                adapter?.notifyItemChanged(position)
            } catch (_: Exception) {}
        }
    }
}

fun isApplyRewardEnabled(context: Context): Boolean {
    return AppConfig.getInstance().getBoolean("new_wallpaper_show_apply_with_reward_dialog")
}

fun <T> BaseResponse<*>.copyWithData(data: T?): BaseResponse<T> {
    // Status, message and paging fields are kept and only the payload is replaced, which lets the
    // payload take a new type.
    return BaseResponse(status = status, message = message, data = data, total = total, page = page, limit = limit)
}

// Favorites are stored as "<timestamp>_<imageId>" entries.
suspend fun addFavoriteWallpaper(context: Context, imageId: Int) {
    // Adding the same id twice stores two entries, because each entry carries its own timestamp.
    withContext(Dispatchers.IO) {
        val prefs = context.getLauncherPrefs()
        val editor = prefs.edit()
        val set = context.getLauncherPrefs()
            .getStringSet("favorite_wallpapers_pref", emptySet()) ?: emptySet()
        val item = "${System.currentTimeMillis()}_$imageId"
        // set + item builds a new set, so the set returned by the preferences is never changed in
        // place.
        editor.putStringSet("favorite_wallpapers_pref", set + item)
        editor.apply()
    }
}

/** Whether an entry "<millis>_<imageId>" is stored, as addFavoriteWallpaper writes it. */
suspend fun isFavoriteWallpaper(context: Context, imageId: Int): Boolean =
    withContext(Dispatchers.IO) {
        context.getLauncherPrefs().getStringSet("favorite_wallpapers_pref", emptySet()).orEmpty()
            .any { it.split("_").getOrNull(1)?.toIntOrNull() == imageId }
    }

suspend fun removeFavoriteWallpaper(context: Context, imageId: Int) {
    withContext(Dispatchers.IO) {
        val prefs = context.getLauncherPrefs()
        val editor = prefs.edit()
        val list = context.getLauncherPrefs()
            .getStringSet("favorite_wallpapers_pref", emptySet()) ?: emptySet()
        // Entries that cannot be parsed are dropped as well.
        val remaining = list.filter {
            try {
                // The timestamp has no underscore, so index 1 is the id: "1000_42" splits into
                // "1000" and "42" and is removed when imageId is 42.
                it.split("_")[1].toInt() != imageId
            } catch (_: Exception) {
                false
            }
        }
        editor.putStringSet("favorite_wallpapers_pref", remaining.toSet())
        editor.apply()
    }
}

fun AppCompatActivity.showApplyDialog(
    type: ApplyType,
    isCancellable: Boolean = false,
    trackOverlay: Boolean = true,
    onGoHome: () -> Unit,
    onExplore: () -> Unit,
    onDismiss: () -> Unit = {},
) {
    // A finishing or destroyed activity gets no dialog and no overlay event.
    if (isFinishing || isDestroyed) return
    val screenName = ThemeEvents.getScreenName()
    val dialogView = FontImageTextBinding.inflate(LayoutInflater.from(this), null, false)

    val dialog = AlertDialog.Builder(this, ThemeIds.applyDialog)
        .setView(dialogView.root)
        .setOnDismissListener { _ -> onDismiss.invoke() }
        .create()

    // The dismissal is handed to runOnDestroy, so the dialog is closed when the activity is
    // destroyed.
    runOnDestroy {
        dialog.dismiss()
    }

    dialog.setOnShowListener {
        // Width is the smaller of the max-width dimension and 80% of the screen. On a 1080 px
        // screen that is 864 px, or the dimension if it is smaller. It is set after show because
        // the window sizes itself when shown.
        val width = Math.min(
            resources.getDimensionPixelSize(DimenIds.dialogMaxWidth),
            (resources.displayMetrics.widthPixels * 0.8f).toInt()
        )
        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    // With isCancellable false, back presses and outside taps leave the dialog open; only the two
    // buttons close it.
    dialog.setCancelable(isCancellable)

    dialogView.subtitleFont.setOnClickListener {
        // Ignores taps once the activity is going away or the dialog has closed, so a late tap
        // sends no event and runs no callback.
        if (!isFinishing && !isDestroyed && dialog.isShowing) {
            ThemeEvents.sendButtonClick(this, screenName, "go_to_home", type.key())
            onGoHome()
            dialog.safeDismissDialog()
        }
    }

    dialogView.titleFont.setOnClickListener {
        if (!isFinishing && !isDestroyed && dialog.isShowing) {
            // The explore button reports its button name from category(), while the go-home button
            // uses the fixed name go_to_home.
            ThemeEvents.sendButtonClick(this, screenName, type.category(), type.key())
            onExplore()
            dialog.safeDismissDialog()
        }
    }

    dialog.show()

    // The overlay event is sent after show, only when trackOverlay is true.
    if (trackOverlay) {
        ThemeEvents.sendOverlayShow(this, screenName, type.key(), "apply")
    }
}

@JvmName("gridSpanCountOf")
fun getGridSpanCount(context: Context): Int = context.getGridSpanCount()
@JvmName("listSpanCountOf")
fun getListSpanCount(context: Context): Int = context.getListSpanCount()
@JvmName("rotateAnimatorOf")
fun createRotateAnimator(context: Context, view: View): ObjectAnimator = context.createRotateAnimator(view)

/** The event name of an apply kind, and the button name of its "explore" action. */
fun ApplyType.key(): String = value
/**
 * For a value of "theme" this returns "explore_theme".
 */
fun ApplyType.category(): String = "explore_$value"
@JvmName("tileRatioOf")
fun getTileRatio(context: Context): Double = context.getTileRatio()
@JvmName("cardAspectRatioOf")
fun getCardAspectRatio(context: Context): Double = context.getCardAspectRatio()

/** A list of BaseItems of one kind, handed to an adapter of BaseItems. */
suspend fun <T : BaseItem> BaseAdapter.submitItems(data: PagingData<T>) = submitData(data.map { it as BaseItem })
@JvmName("refreshVisibleHoldersOf")
fun refreshVisibleHolders(list: RecyclerView) = list.refreshVisibleHolders()
