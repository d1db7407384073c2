package com.lanrivio.iosgallery.lib.edit

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import app.ads.callback.AdCallback2
import app.inter.AdShower
import app.prompt.InputDialogFragment
import com.hk.draberex.ads.provider.common.showAdWithConfig
import com.lanrivio.common.viewlib.view.BottomNavView
import com.lanrivio.common.viewlib.view.FocalSeekbarView
import com.lanrivio.common.viewlib.view.ValueProgressView

// The editor's calls on the ad, dialog and view helpers, in the forms the editor screen writes them.

/** Shows the interstitial unless the remote flag turns it off (isPrivacyCall: the flag disables), then goes on. */
fun showAdWithConfig(
    interstitialLoadingManager: AdShower,
    activity: Activity,
    remoteKey: String,
    isPrivacyCall: Boolean,
    screen: String,
    onGetResponse: () -> Unit
) = interstitialLoadingManager.showAdWithConfig(activity, remoteKey, isPrivacyCall, screen) { onGetResponse() }

fun AdShower.loadAd(nextAction: AdCallback2?) = loadInter(nextAction)

fun AdShower.setScreen(screen: String) = setPlacement(screen)

fun ComponentActivity.applyEdgeToEdge() = enableEdgeToEdge()

/** Texts take the current language's glyph forms (e.g. Chinese or Japanese Han characters). */
fun View.applyLangFont() {
    if (this is TextView) textLocale = resources.configuration.locales[0]
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).applyLangFont()
}

/** The two-button confirm dialog of the editor (discard, save). */
fun InputDialogFragment.presentStyled(
    title: String,
    subtitle: String,
    titleBold: Boolean,
    positiveLabel: Int,
    positiveTextColor: Int,
    negativeLabel: Int,
    negativeTextColor: Int,
    onDismiss: suspend (String) -> Boolean,
    positiveBackgroundResId: Int,
    negativeBackgroundResId: Int
) = presentStyled(
    title, subtitle, false, okButtonText = positiveLabel, okButtonColorRes = positiveTextColor,
    cancelButtonText = negativeLabel, cancelButtonColorRes = negativeTextColor,
    bgButtonOkRes = positiveBackgroundResId, bgButtonCancelRes = negativeBackgroundResId, onConfirm = onDismiss
)

/** The text-entry dialog of the editor. */
fun InputDialogFragment.presentInput(
    title: String,
    subtitle: String,
    showInput: Boolean,
    inputHint: Int,
    inputDefaultText: String,
    positiveLabel: Int,
    onDismiss: suspend (String) -> Boolean
) = presentStyled(
    title, subtitle, showInput, okButtonText = positiveLabel, defaultText = inputDefaultText, hintRes = inputHint,
    bgButtonOkRes = 0, bgButtonCancelRes = 0, onConfirm = onDismiss
)

/** A slider's start, moves and release. */
interface SeekbarChangeListener {
    fun onStartChange(value: Int)
    fun onValueChange(value: Int)
    fun onStopChange(value: Int)
}

fun FocalSeekbarView.setOnChangeListener(listener: SeekbarChangeListener) {
    onChangeListener = object : FocalSeekbarView.OnChangeListener {
        override fun onValueDrag(value: Int) = listener.onStartChange(value)
        // Every set of the value, a drag's, a fling's or the code's, is a change.
        override fun onValueChanged(value: Int) = listener.onValueChange(value)
        override fun onValueCommitted(value: Int) = listener.onStopChange(value)
    }
}

fun FocalSeekbarView.setMin(value: Float) { min = value }
fun FocalSeekbarView.setMax(value: Float) { max = value }
fun FocalSeekbarView?.setValue(value: Float) {
    this?.value = value
}

fun ValueProgressView.setDrawValue(draw: Boolean) { drawValue = draw }
fun ValueProgressView.setValue(value: Int) { this.value = value }

fun BottomNavView.setTextSize(size: Float) { textSize = size }
fun BottomNavView.setDrawableSize(size: Int) { drawableSize = size }
fun BottomNavView.setItemPadding(padding: IntArray) { itemPadding = padding }
fun BottomNavView.setAllowClickMultiTime(allow: Boolean) { allowClickMultiTime = allow }
fun BottomNavView.setListItems(items: List<BottomNavView.MenuItem>) { listItems = items }
fun BottomNavView.setSelectedIndex(index: Int) { selectedIndex = index }
