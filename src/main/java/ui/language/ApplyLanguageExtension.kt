/*
 * Styles the language rows and the apply-language screen from a LanguageUiConfig, then runs the
 * timed apply sequence. applyPaddings sets margins and the click animation. applySelectedState and
 * applyUnselectedState each pick a divider style, a configured rounded background, or the default
 * drawables. applyStyles styles the single row on the apply screen as selected and then turns it
 * into a "next" button. applyLanguage suspends: it starts ad loading in a child coroutine, waits
 * 1.8 s, applies the saved language, shows the done icon, waits another 1.8 s, and only then waits
 * for the ads.
 */
package ui.language

import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.widget.ImageViewCompat
import androidx.viewbinding.ViewBinding
import app.ads.callback.AdCallback2
import app.ads.callback.AdLoadWithTimeout
import ads.provider.AdManagerProvider
import app.onboarding2.BackgroundUiConfig
import app.onboarding2.LanguageUiConfig
import app.style.applyBackground
import app.style.applyTextStyle
import app.style.isDarkColor
import app.style.isNullOrTransparentRes
import com.hk.draberex.ads.provider.common.DisplayUtils
import com.hk.draberex.ads.provider.common.LanguageItem
import com.hk.draberex.ads.provider.common.applySavedLanguage
import com.hk.draberex.ads.provider.common.safeResume
import databinding.ApplyLanguageBinding
import databinding.LanguageItemBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.pritebex.fastlauncher.R.raw as AnimationRes
import com.pritebex.fastlauncher.R.animator as AnimatorRes
import com.pritebex.fastlauncher.R.color as ColorRes
import com.pritebex.fastlauncher.R.dimen as DimenRes
import com.pritebex.fastlauncher.R.drawable as DrawableRes
import com.pritebex.fastlauncher.R.string as StringRes
import kotlin.coroutines.suspendCoroutine

/**
 * Outer margins are half the gap, so two neighbouring rows add up to the full gap. For example, an
 * itemPadding of 16 gives 8 on each side and 16 between rows. With a divider the rows touch and
 * the divider line is the only separation.
 */
fun LanguageItemBinding.applyPaddings(uiConfig: LanguageUiConfig) {
    val onePadding = uiConfig.getOnePaddingPx(context)
    val itemPadding = uiConfig.getInnerItemPaddingPx(context)

    (root.layoutParams as ViewGroup.MarginLayoutParams).run {
        val topBottom = when {
            uiConfig.itemConfig?.showDivider == true -> 0
            uiConfig.itemPadding != null -> uiConfig.itemPadding / 2 // Each item contributes half
            else -> onePadding / 2 // Each item contributes half
        }
        // The same half-gap value is used for all four sides, including left and right.
        topMargin = topBottom
        bottomMargin = topBottom
        leftMargin = topBottom
        rightMargin = topBottom
        root.layoutParams = this
    }
    Log.d("ApplyLanguageExtension", "applyPaddings: $itemPadding")

    // languageIcon: margin = itemPadding
    (languageIcon.layoutParams as ViewGroup.MarginLayoutParams).run {
        marginStart = itemPadding
        topMargin = itemPadding
        bottomMargin = itemPadding
        languageIcon.layoutParams = this
    }

    // languageName: horizontal margin = itemPadding
    (languageName.layoutParams as ViewGroup.MarginLayoutParams).run {
        leftMargin = itemPadding
        rightMargin = itemPadding
        languageName.layoutParams = this
    }

    // languageCheck: margin = itemPadding
    (languageCheck.layoutParams as ViewGroup.MarginLayoutParams).run {
        marginEnd = itemPadding
        languageCheck.layoutParams = this
    }

    // clickAnim: scale the 10dp/4dp offsets when the item padding differs from the default
    val innerItemPadding = context.resources.getDimensionPixelSize(DimenRes.JL_d_30dp)

    // The layout places clickAnim at 10dp top and 4dp start for the 30dp default padding, and
    // these offsets are scaled in proportion. At density 2, inner is 60px, so a 30px itemPadding
    // gives a top of 20/60*30 = 10px and a start of 8/60*30 = 4px. When the paddings match, the
    // XML margins are left alone.
    if (innerItemPadding != itemPadding) {
        val topPaddingFraction = DisplayUtils.dpToPxFloat(10, context) / innerItemPadding
        val startPaddingFraction = DisplayUtils.dpToPxFloat(4, context) / innerItemPadding
        (clickAnim.layoutParams as ViewGroup.MarginLayoutParams).run {
            topMargin = (topPaddingFraction * itemPadding).toInt()
            marginStart = (startPaddingFraction * itemPadding).toInt()
            clickAnim.layoutParams = this
        }
    }

    // A dark row background picks the light variant of the select animation. With no background
    // colour, the animation set in the layout stays.
    uiConfig.backgroundColorRes?.let { color ->
        val isDark = isDarkColor(context.getColor(color))
        if (isDark) {
            clickAnim.setAnimation(AnimationRes.anim_select_light)
        } else {
            clickAnim.setAnimation(AnimationRes.anim_select)
        }
    }

    // extraIconSize is written straight into the layout width and height, overriding the icon's
    // XML size.
    uiConfig.itemConfig?.extraIconSize?.let { iconSize ->
        val lp = languageIcon.layoutParams
        lp.width = iconSize
        lp.height = iconSize
        languageIcon.layoutParams = lp
    }
}

/**
 * There are three paths: divider style (flat background plus a visible divider), a configured
 * selected style (rounded background), or the default selected drawable when itemConfig is null.
 */
fun LanguageItemBinding.applySelectedState(uiConfig: LanguageUiConfig) {
    val itemCfg = uiConfig.itemConfig
    if (itemCfg != null && itemCfg.showDivider) {
        val selected = itemCfg.getSelectedConfigOrDefault()
        // The stroke is dropped and the radius set to 0 because, in divider mode, the stroke width
        // is reused as the divider height.
        root.applyBackground(
            selected.background?.copy(strokeWidth = 0),
            0f
        )
        selected.background?.let { divBg ->
            divider.layoutParams = divider.layoutParams.apply { height = divBg.strokeWidth }
            // The divider colour comes from the normal config, not the selected one, so the line
            // looks the same in both states.
            itemCfg.normalConfig.background?.strokeColorRes?.let { divider.setBackgroundResource(it) }
        }
        languageName.applyTextStyle(itemCfg.getSelectedConfigOrDefault().text)
        divider.isVisible = true
    } else {
        itemCfg?.getSelectedConfigOrDefault()?.let { selected ->
            root.applyBackground(selected.background, uiConfig.getOneRadiusPx(context))
            languageName.applyTextStyle(selected.text)
        } ?: applySelectedBackground()
        divider.isVisible = false
    }
    // The check icon comes from the selected background's drawableRes and falls back to
    // ic_checked.
    val checkedRes =
        itemCfg?.getSelectedConfigOrDefault()?.background?.drawableRes ?: DrawableRes.ic_checked
    languageCheck.setImageResource(checkedRes)
    languageCheck.isSelected = true
}

private fun LanguageItemBinding.applySelectedBackground() {
    root.setBackgroundResource(DrawableRes.bg_item_lang_selected)
    languageName.setTextColor(context.getColor(ColorRes.default_app_color))
}

fun ApplyLanguageBinding.applyStyles(
    config: LanguageUiConfig,
    viewInsets: Insets,
) {
    config.backgroundColorRes?.let { bgColorRes ->
        val color = context.getColor(bgColorRes)
        root.setBackgroundColor(color)
        val isDark = isDarkColor(color)
        if (isDark) {
            Log.d("ApplyLanguageExtension", "applyStyles: dark anim")
            animationView.setAnimation(AnimationRes.anim_rocket_light)
        } else {
            animationView.setAnimation(AnimationRes.anim_rocket)
        }
    }

    itemLanguage.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
        topMargin = config.getOnePaddingPx(context)
        // An onePadding of -1 means no explicit padding, so the horizontal margins from the layout
        // are kept.
        if (config.onePadding != -1) {
            leftMargin = config.onePadding
            rightMargin = config.onePadding
        }
    }

    applyText.updateLayoutParams<ViewGroup.MarginLayoutParams> {
        topMargin = config.getOnePaddingPx(context)
    }

    // Without a dedicated text config, the title style is reused at 16dp and centred.
    val textConfig = config.applyLanguageTextConfig ?: config.titleConfig?.copy(
        textSize = DisplayUtils.dpToPxFloat(16, context),
        textGravity = Gravity.CENTER,
    )
    textConfig?.let { text ->
        applyText.applyTextStyle(text)
    }

    // --- Items ---
    itemLanguage.applyPaddings(config)

    val divider = config.itemConfig
    // Divider styling is turned into a boxed button here. Any missing or transparent colour, and a
    // null or 0 stroke width, is taken from languageListConfig. If both are absent, the colour
    // falls back to the default box colour and the width to 0. showDivider is then cleared so
    // applySelectedState takes the rounded-background path.
    if (divider != null && divider.showDivider) {
        val selectedButton = divider.getSelectedConfigOrDefault().run {
            val existingBg = background
            copy(
                background = BackgroundUiConfig(
                    backgroundColorRes = (if (context.isNullOrTransparentRes(existingBg?.backgroundColorRes)) config.languageListConfig?.backgroundColorRes
                    else existingBg?.backgroundColorRes)
                        ?: ColorRes.default_item_language_box_color,
                    strokeWidth = (if (setOf(null, 0).contains(existingBg?.strokeWidth)) config.languageListConfig?.strokeWidth
                    else existingBg?.strokeWidth) ?: 0,
                    strokeColorRes = if (context.isNullOrTransparentRes(existingBg?.strokeColorRes)) config.languageListConfig?.strokeColorRes
                    else existingBg?.strokeColorRes
                )
            )
        }
        val configCopy = config.copy(
            itemConfig = divider.copy(selectedConfig = selectedButton, showDivider = false)
        )
        itemLanguage.applySelectedState(configCopy)
    } else {
        itemLanguage.applySelectedState(config)
    }
    // After the selected styling, the row is repurposed as a button. The divider and click
    // animation are hidden, and the check becomes an enlarged next arrow.
    itemLanguage.divider.isGone = true
    itemLanguage.clickAnim.cancelAnimation()
    itemLanguage.clickAnim.isGone = true
    itemLanguage.languageCheck.setImageResource(DrawableRes.ic_next)
    itemLanguage.languageCheck.scaleX = 1.3f
    itemLanguage.languageCheck.scaleY = 1.3f

    // A filled button whose colour differs from the selected row background tints the arrow with
    // that button colour and stops there. Otherwise, for example an outline button or a matching
    // colour, the arrow takes the button's text colour.
    config.buttonConfig?.let { buttonConfig ->
        buttonConfig.getSelectedConfigOrDefault()?.let { selectedButton ->
            if (!selectedButton.isOutlineButton &&
                selectedButton.background?.backgroundColorRes != config.itemConfig?.getSelectedConfigOrDefault()?.background?.backgroundColorRes
            ) {
                selectedButton.background?.backgroundColorRes?.let {
                    ImageViewCompat.setImageTintList(
                        itemLanguage.languageCheck,
                        ColorStateList.valueOf(context.getColor(it))
                    )
                }
                return
            }

            ImageViewCompat.setImageTintList(
                itemLanguage.languageCheck,
                ColorStateList.valueOf(context.getColor(selectedButton.text.textColorRes))
            )
        }
    }
}

private fun LanguageItemBinding.applyUnselectedBackground() {
    root.setBackgroundResource(DrawableRes.bg_item_lang_unselected)
    languageName.setTextColor(context.getColor(ColorRes.default_app_color))
}

/**
 * This mirrors applySelectedState using normalConfig, with ic_uncheck as the default icon.
 */
fun LanguageItemBinding.applyUnselectedState(uiConfig: LanguageUiConfig) {
    val itemCfg = uiConfig.itemConfig
    if (itemCfg != null && itemCfg.showDivider) {
        val normal = itemCfg.normalConfig
        root.applyBackground(
            normal.background?.copy(strokeWidth = 0),
            0f
        )
        normal.background?.let { divBg ->
            divider.layoutParams = divider.layoutParams.apply { height = divBg.strokeWidth }
            divBg.strokeColorRes?.let { divider.setBackgroundResource(it) }
        }
        languageName.applyTextStyle(itemCfg.normalConfig.text)
        divider.isVisible = true
    } else {
        itemCfg?.normalConfig?.let { normal ->
            root.applyBackground(normal.background, uiConfig.getOneRadiusPx(context))
            languageName.applyTextStyle(normal.text)
        } ?: applyUnselectedBackground()
        divider.isVisible = false
    }
    val uncheckedRes =
        itemCfg?.normalConfig?.background?.drawableRes ?: DrawableRes.ic_uncheck
    languageCheck.setImageResource(uncheckedRes)
    languageCheck.isSelected = false
}

/**
 * Every binding extension here reads the Context from the root view.
 */
val ViewBinding.context: Context get() = root.context

/**
 * The when clause adds at most one of start-language-second and start-page, with
 * start-language-second taking precedence. The other two tags are added independently. With all
 * flags true, the list is start-language-second, start-page-second, then native-full-language.
 * Entries are typed Any; applyLanguage keeps only the AdLoadWithTimeout.Listener ones.
 */
fun buildStartTags(
    startLanguageSecond: Boolean,
    nativeFullLanguage: Boolean,
    startPage: Boolean,
    startPageSecond: Boolean
): List<Any> {
    val list = ArrayList<Any>()
    when {
        startLanguageSecond -> list.add(
            AdManagerProvider.getInstance().getCacheNative("start-language-second")
        )

        startPage -> list.add(AdManagerProvider.getInstance().getCacheNative("start-page"))
    }
    if (startPageSecond) {
        list.add(AdManagerProvider.getInstance().getCacheNative("start-page-second"))
    }
    if (nativeFullLanguage) {
        list.add(AdManagerProvider.getInstance().getNativeFullFor("native-full-language"))
    }
    return list
}

suspend fun ApplyLanguageBinding.applyLanguage(
    item: LanguageItem,
    startLanguageSecond: Boolean,
    animateIn: Boolean = false,
    nativeFullLanguage: Boolean = false,
    startPage: Boolean = false,
    startPageSecond: Boolean = false
) {
    // The animator's float values drive the check icon's rotation through updateRotation until it
    // is cancelled below.
    val rotateAnimator = (AnimatorInflater.loadAnimator(
        context,
        AnimatorRes.animator_rotation
    ) as ObjectAnimator).apply {
        addUpdateListener { animation -> updateRotation(animation) }
        start()
    }
    applyText.setText(StringRes.dang_ap_dung)

    // Blank content falls back to the locale's display language. An iconRes of 0 keeps the icon
    // already shown.
    itemLanguage.languageName.text = item.content.ifEmpty { item.toLocale().displayLanguage }
    if (item.iconRes != 0) {
        itemLanguage.languageIcon.setImageResource(item.iconRes)
    }
    if (animateIn) {
        // The screen starts one screen height below and slides up to y 0.
        root.translationY = context.resources.displayMetrics.heightPixels.toFloat()
        root.isVisible = true
        root.animate().y(0f).start()
    }
    val adLoadWithTimeout = AdLoadWithTimeout(
        loaders = buildStartTags(
            startLanguageSecond,
            nativeFullLanguage,
            startPage,
            startPageSecond
        ).filterIsInstance<AdLoadWithTimeout.Listener>(),
        timeout = 10_000L,
    )

    animationView.playAnimation()
    Log.d("ApplyLanguageExtension", "show: play anim")
    // The launch uses the caller's coroutineContext, so its Job becomes a child of the caller's
    // job. Cancelling the caller also cancels the ad wait.
    val adJob = CoroutineScope(kotlin.coroutines.coroutineContext).launch {
        // Suspends until onComplete is called, either on load or after the 10 s timeout.
        suspendCoroutine<Unit> {
            adLoadWithTimeout.load(
                object : AdCallback2 {
                    override fun onComplete() {
                        it.safeResume(Unit)
                    }
                }
            )
        }
    }
    // 1800_000 / 1000 is 1800 ms. On cancellation the rotation animator is stopped so it doesn't
    // keep spinning, and the exception is rethrown so cancellation still propagates.
    try {
        delay(1800_000 / 1000)
    } catch (e: CancellationException) {
        rotateAnimator.cancel()
        throw e
    }
    Log.d("ApplyLanguageExtension", "show: done play anim")
    // The language is applied only after the first delay, so the loading animation plays first.
    applySavedLanguage(context)
    applyText.setText(StringRes.lang_apply)
    // A repeat count of 0 lets the rocket animation finish its current loop and stop.
    animationView.setRepeatCount(0)
    rotateAnimator.cancel()
    // The done icon grows from scale 0 to 1.3. Rotation returns to 0 to clear any angle left by
    // the cancelled animator.
    itemLanguage.languageCheck.scaleX = 0f
    itemLanguage.languageCheck.scaleY = 0f
    itemLanguage.languageCheck.setImageResource(DrawableRes.ic_apply_done)
    // The tint set in applyStyles is cleared so the done icon shows its own colours.
    ImageViewCompat.setImageTintList(itemLanguage.languageCheck, null)
    itemLanguage.languageCheck.animate().scaleY(1.3f).scaleX(1.3f).rotation(0f).start()
    delay(1800_000 / 1000)
    // The function returns no earlier than 3.6 s. If the ad callback has not completed by then, it
    // waits for onComplete.
    adJob.join()
}

/**
 * animatedValue is cast to Float, so animator_rotation must produce float values.
 */
private fun ApplyLanguageBinding.updateRotation(animation: ValueAnimator) {
    itemLanguage.languageCheck.rotation = animation.animatedValue as Float
}
