/*
 * Bundles what an action page needs: a target intent, optional resources and text styles, texts,
 * extra ad loaders, tracking names and a next-action callback. Only targetIntent has no default,
 * so every other field may be left out.
 */
package app.onboarding2

import android.content.Intent
import app.ads.callback.LoadAd

data class ActionPageUiConfig(
    val targetIntent: Intent?,
    val backgroundColorRes: Int? = null,
    val backgroundImageRes: Int? = null,
    val backgroundActionButton: Int? = null,
    val backgroundActionButtonDisabled: Int? = null,
    val backgroundSkipButton: Int? = null,
    val getTitleText: String = "",
    val getDescriptionText: String = "",
    val getActionText: String = "",
    val getSkipText: String = "",
    val itemTitle: TextUiConfig? = null,
    val itemDescription: TextUiConfig? = null,
    val itemAction: TextUiConfig? = null,
    val itemActionDisabled: TextUiConfig? = null,
    val itemSkip: TextUiConfig? = null,
    val onePadding: Int = -1,
    val additionalLoaders: List<LoadAd> = emptyList(),
    val trackingConfig: ActionPageTrackingConfig = ActionPageTrackingConfig(),
    val onNextActionCalled: ((Any?) -> Unit)? = null,
) {
    /**
     * Each text getter returns its get-prefixed constructor field unchanged, so both names always
     * read the same value.
     */
    val titleText get() = getTitleText
    val descriptionText get() = getDescriptionText
    val actionText get() = getActionText
    val skipText get() = getSkipText
}
