/*
 * Builds the language screen from a subclass's LanguageUiConfig: the background, title, list and
 * done button, then the first cached native under "start-language". When the subclass enables it,
 * the first tap on a language swaps in the "start-language-second" native, and that fact travels
 * to ApplyLanguageActivity as an extra. Tapping done with a selection saves the language, switches
 * the application's locale where it is LocaleAware, stores the config in StartFlowHolder and
 * finishes this screen. Subclasses steer ads and preselection through the open methods, which
 * default to a bottom native, no preselection and no second placement.
 */
package ui.language

import ads.provider.AdManagerProvider
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.callback.AdManagerHolder
import app.ads.callback.BaseActivity
import app.banner.BannerConfig
import app.onboarding2.LanguageUiConfig
import app.onboarding2.StartFlowHolder
import app.style.applyBackground
import app.style.applyTextStyle
import com.hk.draberex.ads.provider.common.LocaleAware
import com.hk.draberex.ads.provider.common.loadLanguageItem
import com.hk.draberex.ads.provider.common.saveLanguage
import com.hk.draberex.startpage.language.ApplyLanguageActivity
import com.pritebex.fastlauncher.R

/**
 * Language list: the user picks a language, which is saved and then applied by
 * ApplyLanguageActivity before the config's target screen opens.
 */
abstract class BaseLanguageActivity : BaseActivity() {

    /**
     * Holds the list's selection; applySelected reads it back, so it must be set in onCreate
     * before the done button can be tapped.
     */
    private lateinit var adapter: LanguageAdapter

    // Set once the second native has replaced the first, after the first tap.
    private var secondAdShown = false

    /**
     * Called once per onCreate; its config drives every view here and is later handed to
     * StartFlowHolder.
     */
    abstract fun createState(): LanguageUiConfig

    /**
     * False skips both natives, because showNative returns before touching any container.
     */
    open fun isNativeEnabled(): Boolean = true

    /**
     * True puts natives in language_top_ads, false in language_bottom_ads; both natives use the
     * same container.
     */
    open fun isTopAdEnabled(): Boolean = false

    open fun getLanguageScreenVariant(): Int = 0

    /**
     * When true, the list opens with the saved language selected, or the first item if the saved
     * one is not in the list.
     */
    open fun isPointerAllowed(): Boolean = false

    /**
     * Allows one swap to the second native on the first language tap.
     */
    open fun isSecondPlacementEnabled(): Boolean = false

    open fun getPrimaryAdType(): BannerConfig = AdManagerHolder.ImageRequestBuilder.defaultConfig()

    /**
     * Defaults to the primary config, so both natives share it unless overridden.
     */
    open fun getSecondaryAdType(): BannerConfig = getPrimaryAdType()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        val state = createState()
        // The background is only set when the config names a colour resource; otherwise the
        // layout's own stays.
        state.backgroundColorRes?.let { requireViewById<View>(R.id.language_root).setBackgroundColor(getColor(it)) }
        requireViewById<TextView>(R.id.language_title).apply {
            text = state.title.orEmpty()
            state.titleConfig?.let { applyTextStyle(it) }
        }
        adapter = LanguageAdapter(state) { onLanguageSelected() }
        if (isPointerAllowed()) {
            val saved = loadLanguageItem(this)
            adapter.setSelectedItem(state.languageItems.firstOrNull { it == saved } ?: state.languageItems.firstOrNull())
        }
        requireViewById<RecyclerView>(R.id.language_list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        requireViewById<TextView>(R.id.language_done).apply {
            text = state.buttonText.orEmpty()
            state.buttonConfig?.normalConfig?.let {
                applyTextStyle(it.text)
                applyBackground(it.background, state.getOneRadiusPx(context))
            }
            setOnClickListener { applySelected(state) }
        }
        // The first native goes out at once, before any tap.
        showNative("start-language", getPrimaryAdType())
    }

    private fun onLanguageSelected() {
        // secondAdShown makes this fire at most once, however many languages are tapped.
        if (!secondAdShown && isSecondPlacementEnabled()) {
            secondAdShown = true
            showNative("start-language-second", getSecondaryAdType())
        }
    }

    private fun showNative(key: String, config: BannerConfig) {
        if (!isNativeEnabled()) return
        val container = requireViewById<FrameLayout>(if (isTopAdEnabled()) R.id.language_top_ads else R.id.language_bottom_ads)
        AdManagerProvider.getInstance().getCacheNative(key).showBanner(container, config)
    }

    // Nothing happens until a language is picked.
    private fun applySelected(state: LanguageUiConfig) {
        val item = adapter.getSelectedItemAtPosition() ?: return
        saveLanguage(this, item)
        // The application's resources follow the pick from here on (BaseAdsApplication.getResources).
        (application as? LocaleAware)?.setLocale(item.toLocale())
        // The config is kept in StartFlowHolder before this screen finishes, so it outlives this
        // activity.
        StartFlowHolder.setConfig(state)
        // The extra tells ApplyLanguageActivity whether the second native already replaced the
        // first.
        startActivity(
            Intent(this, ApplyLanguageActivity::class.java)
                .putExtra("extra_replace_by_second_language", secondAdShown)
        )
        // Finishing removes the language screen, so back does not return to it.
        finish()
    }
}
