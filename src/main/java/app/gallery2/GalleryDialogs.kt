package app.gallery2

import android.view.View
import android.widget.FrameLayout
import ads.nativecache.NativeCacheType
import app.ads.callback.AdManagerHolder
import app.ads.callback.BaseAdsScreen
import app.ads.callback.NativeAdType
import app.banner.BannerConfig
import app.prompt.DialogOptionItem
import app.prompt.InputDialogFragment
import app.prompt.OptionsDialogFragment
import app.ui.popup.PopupMenuView

// The dialogs, menus and ad requests in the forms the gallery pages build them.

// PopupMenuView's companion object is followed by "open class", so Kotlin names the companion `open`.
fun PopupMenuView.`open`.MenuItem(text: String, icon: Int, tint: Int, onClick: () -> Unit) =
    PopupMenuView.OptionItem(text, icon, tint, onClick)

fun PopupMenuView.show(anchor: View, gravity: Int, items: List<PopupMenuView.OptionItem>, showBackground: Boolean) =
    show(anchor, gravity, items, showDividers = showBackground)

/** An option row; showDivider sets the thick divider above it. */
fun DialogOptionItem(text: String, textColor: Int, showDivider: Boolean = false, onClick: () -> Unit) =
    DialogOptionItem(title = text, color = textColor, boldDivider = showDivider, onClick = onClick)

fun OptionsDialogFragment.setTitle(title: String) {
    this.title = title
}

fun OptionsDialogFragment.setSubtitle(subtitle: String) {
    this.subtitle = subtitle
}

fun OptionsDialogFragment.setItems(items: List<DialogOptionItem>) {
    this.items = items
}

/** A name-input dialog: the title, a hint in the field and the two buttons. */
fun InputDialogFragment.present(
    title: String,
    subtitle: String,
    focusOn: Boolean,
    prompt: Int,
    accent: Int,
    okText: Int,
    iconTint: Int,
    cancelText: Int,
    icon: Int,
    okIcon: Int,
    onInput: suspend (String) -> Boolean
) = present(
    title = title, content = subtitle, showEditText = focusOn, okButtonText = okText,
    okButtonColorRes = accent, cancelButtonText = cancelText, hintRes = prompt, onConfirm = onInput
)

fun AdManagerHolder.ImageRequestBuilder.getInstance() = this

fun AdManagerHolder.ImageRequestBuilder.newBuilder() = BannerConfig.Builder()

fun BannerConfig.Builder.setAdUnitId(adUnitId: String): BannerConfig.Builder = setDescription(adUnitId)

/** Shows a native ad of the type in the container, laid out around the excluded views. */
fun BaseAdsScreen.showAdsForType(
    container: FrameLayout,
    adType: NativeAdType,
    style: NativeCacheType = NativeCacheType.Default,
    request: BannerConfig? = null,
    excludedViews: List<View> = emptyList(),
) = renderNativeAds(container, adType, style, request, excludedViews)
