/*
 * Abstract onboarding screen that subclasses fill with a UI config and a first fragment, then
 * leaves once the user moves on and the ads have run. A Next click checks the view model's active
 * state, lets the hosted fragment handle its result while optional extra ad loaders run, then
 * stores an intent updater and sets the result to true. The result collector waits 500 ms, shows
 * the start interstitial or the start-page ad, and each path ends in finishOnboarding. That method
 * starts the configured target intent, passing it through the stored updater first, and closes the
 * activity.
 */
package app.onboarding

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import ads.core.AdEventLogger
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import app.ads.callback.AdLoadWithTimeout
import app.analytics3.ScreenTracker
import app.onboarding.ui.R
import app.onboarding.ui.databinding.ActivityOnboardingBinding
import app.onboarding2.ActionPageUiConfig
import app.style.ViewStyles
import com.hk.draberex.ads.provider.common.DisplayUtils
import com.hk.draberex.ads.provider.common.applySavedLanguage
import com.hk.draberex.ads.provider.common.incrementStartPageCount
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class OnboardingActivity : AppCompatActivity(), ScreenTracker {
    /**
     * Built on first use, which is the background check in onCreate, so a subclass must be able to
     * build its config by then.
     */
    private val config by lazy { createConfig() }
    private val viewModel: IntentViewModel by viewModels()
    private lateinit var binding: ActivityOnboardingBinding
    /**
     * Fetched lazily from the ad provider under "native_start_page", so no lookup happens until a
     * start-page ad is actually shown.
     */
    val startPage by lazy { loadStartPage() }

    override fun getContext(): Context = this

    abstract fun createConfigInstance(): ActionPageUiConfig
    protected abstract fun createStartFragment(): IntentHostFragment

    private fun createConfig() = createConfigInstance()

    private fun loadStartPage() = AdManagerProvider.getInstance().getNativeFullFor("native_start_page")

    /**
     * Default updater that leaves the target intent unchanged, for exits where no fragment adds
     * anything.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun ignoreIntent(intent: Intent) {}

    /**
     * The updater is stored before the result is set, so finishOnboarding later reads the updater
     * for this exit and not an older one.
     */
    private fun actionNextWithAds(updater: (Intent) -> Unit = ::ignoreIntent) {
        viewModel.setIntentUpdater(updater)
        viewModel.setResult(true)
    }

    /**
     * Resets the result first, then runs the config callback or, only without one, bumps the
     * start-page count.
     */
    private fun finishOnboarding(updater: (Intent) -> Unit) {
        viewModel.setResult(false)

        // Ejecuta callback de onboarding completado (si existe)
        val callback = config.onNextActionCalled
        if (callback != null) {
            callback.invoke(this)
        } else {
            // Incrementa solo si no hay callback
            incrementStartPageCount(this)
        }

        // With no target intent the activity just finishes; otherwise the updater may change the
        // intent before it is started.
        config.targetIntent?.let {
            updater(it)
            startActivity(it)
        }
        finish()
    }

    open fun onDiscoveryViewReady(parentView: ViewGroup) {}

    /**
     * While loading, Next is INVISIBLE so it keeps its space under the discovery view; otherwise
     * the discovery view is GONE.
     */
    private fun updateButtons(isLoading: Boolean) {
        if (isLoading) {
            binding.viewActionDiscovery.visibility = View.VISIBLE
            binding.btnNext.visibility = View.INVISIBLE
        } else {
            binding.viewActionDiscovery.visibility = View.GONE
            binding.btnNext.visibility = View.VISIBLE
        }
        onNextStateChanged(isLoading, binding.btnNext)
    }

    open fun onNextStateChanged(loading: Boolean, buttonNext: View) {}

    private fun onNextClicked(view: View) {
        onButtonTracked(config.trackingConfig.nextButtonName)
        // An inactive state stops here with a toast, after the tracking hook has already run.
        if (!viewModel.activeState.value) {
            Toast.makeText(getContext(), R.string.select_option_to_continue, Toast.LENGTH_SHORT).show()
            return
        }

        pushAction("click", ("btn_" + config.trackingConfig.nextButtonName))
        // Only the first attached fragment is checked; if it is not an IntentHostFragment, the
        // flow moves on with the no-op updater.
        val page = supportFragmentManager.fragments.firstOrNull() as? IntentHostFragment
        if (page == null) {
            actionNextWithAds()
            return
        }

        // The loading view stays up until the activity leaves. The loader job runs beside
        // handleResult, and join waits for both: if handleResult takes 1 s and the ads take 3 s,
        // the flow goes on at about 3 s.
        lifecycleScope.launch {
            binding.loadingView.visibility = View.VISIBLE
            val loaderJob = if (config.additionalLoaders.isNotEmpty()) {
                launch {
                    AdLoadWithTimeout(
                        loaders = config.additionalLoaders,
                        timeout = 5000L
                    ).awaitLoaded()
                }
            } else {
                null
            }

            page.handleResult()
            loaderJob?.join()
            // The fragment's own method becomes the updater, so it can edit the target intent when
            // onboarding finishes.
            actionNextWithAds(page::onUpdateTargetIntent)
        }
    }

    open fun onButtonTracked(buttonName: String) {}

    /**
     * Only tracks and calls the skip hook; moving on is left to subclasses.
     */
    private fun onDiscoveryClicked(view: View) {
        onButtonTracked(config.trackingConfig.discoveryButtonName)
        onActionSkipped()
    }

    open fun onActionSkipped() = Unit

    /**
     * Unlike Next, Skip ignores the active state. With extra loaders it waits on them (5000 ms
     * timeout) before moving on; without them it moves on at once.
     */
    private fun onSkipClicked(view: View) {
        onButtonTracked(config.trackingConfig.skipButtonName)
        pushAction("click", ("btn_" + config.trackingConfig.skipButtonName))
        if (config.additionalLoaders.isNotEmpty()) {
            binding.loadingView.visibility = View.VISIBLE
            AdLoadWithTimeout(config.additionalLoaders, 5000L).loadThen {
                onLoadingTimeout()
            }
        } else {
            actionNextWithAds()
        }
    }

    private fun onLoadingTimeout() = actionNextWithAds()

    @Suppress("UNUSED_PARAMETER")
    private fun ignoreClick(view: View) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applySavedLanguage(this)

        // Dark bars only when a background color is set and judged dark; no color means light
        // bars.
        val isDark = config.backgroundColorRes?.let {
            ViewStyles.isDarkColor(getColor(it))
        } == true

        val style = if (isDark) {
            SystemBarStyle.dark(Color.TRANSPARENT)
        } else {
            SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        }
        // The same transparent style is used for the status and navigation bars.
        enableEdgeToEdge(style, style)

        // Inicializa el binding y usa su root como contentView
        binding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            applyInsets(v, insets)
        }

        // Carga primer fragmento si es nuevo
        if (savedInstanceState == null) {
            // Runs only on a fresh start; after recreation the fragment manager restores the
            // fragment, and impression and screen are not logged again.
            val startFragment = createStartFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, startFragment)
                .commit()
            trackImpression()
            AdEventLogger.logScreen(screen)
        }

        bindBackground()
        bindTitle()

        bindDescription()
        bindNextButton()
        bindSkipButton()

        ViewStyles.setThrottledClickListener(binding.btnNext, ::onNextClicked)
        ViewStyles.setThrottledClickListener(binding.viewActionDiscovery, ::onDiscoveryClicked)
        ViewStyles.setThrottledClickListener(binding.btnSkip, ::onSkipClicked)
        // Catches taps on the loading overlay so they never reach the views below it.
        binding.loadingView.setOnClickListener(::ignoreClick)
        onDiscoveryViewReady(binding.viewActionDiscovery)

        // Observadores con lifecycle
        lifecycleScope.launch {
            // Collects while the activity is at least CREATED, so button state keeps updating when
            // the activity is stopped.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.visibleState.collect {
                    updateButtons(it)
                }
            }
        }

        lifecycleScope.launch {
            // collectLatest cancels a pending 500 ms delay if a new result comes in first.
            viewModel.resultState.collectLatest { state ->
                if (state) {
                    delay(500)
                    // Skips showing ads if the activity ended during the delay.
                    if (isFinishing || isDestroyed) return@collectLatest

                    // If the start interstitial is already showing, this result does nothing.
                    if (!AdManagerProvider.getInstance().getDefaultStartInter()
                            .isShowing) {
                        // The interstitial path shows the start-page ad once it ends; the disabled
                        // path shows the start-page ad directly. Both reach finishOnboarding.
                        if (!DisplayUtils.isInterAfterDisabled(AppConfig.getInstance())) {
                            AdManagerProvider.getInstance().getDefaultStartInter()
                                .showAd(this@OnboardingActivity) {
                                    observeStartPage()
                                }
                        } else {
                            startPage.showAdDefault(this@OnboardingActivity) {
                                onStartPageUpdated(it)
                            }
                        }
                    }
                }
            }
        }

    }

    private fun applyInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        // A negative onePadding means use 16 dp. At density 2 that gives basePadding 32 px,
        // baseMargin 16 px and minBottom 16 px, so the bottom margin is bars.bottom + 16. With
        // onePadding 10 px, baseMargin 5 is raised to 16.
        val basePadding = if (config.onePadding >= 0) {
            config.onePadding
        } else {
            DisplayUtils.dpToPx(16, getContext())
        }
        val baseMargin = basePadding / 2

        val minBottom = DisplayUtils.dpToPx(8, getContext())
        val bottomInset = bars.bottom + (baseMargin.coerceAtLeast(minBottom))

        // Título con margen superior + inicio
        (binding.title.layoutParams as ViewGroup.MarginLayoutParams).let {
            it.topMargin = bars.top + basePadding
            it.marginStart = basePadding
            binding.title.layoutParams = it
        }

        // Barra inferior con margen inferior + ambos laterales
        (binding.btnNext.layoutParams as ViewGroup.MarginLayoutParams).let {
            it.bottomMargin = bottomInset
            it.marginStart = basePadding
            it.marginEnd = basePadding
            binding.btnNext.layoutParams = it
        }

        (binding.viewActionDiscovery.layoutParams as ViewGroup.MarginLayoutParams).let {
            it.bottomMargin = bottomInset
            binding.viewActionDiscovery.layoutParams = it
        }

        (binding.description.layoutParams as ViewGroup.MarginLayoutParams).let {
            it.topMargin = basePadding
            it.marginStart = basePadding
            it.marginEnd = basePadding
            binding.description.layoutParams = it
        }

        (binding.fragmentContainer.layoutParams as ConstraintLayout.LayoutParams).let {
            it.topMargin = baseMargin
            it.marginStart = basePadding
            binding.fragmentContainer.layoutParams = it
        }

        // Consumed here because the bar insets are already folded into the margins, so children
        // get none.
        return WindowInsetsCompat.CONSUMED
    }

    private fun bindNextButton() {
        config.backgroundActionButton?.let {
            binding.btnNext.setBackgroundResource(it)
        }
        config.itemAction?.let {
            ViewStyles.applyTextStyle(binding.btnNext, it)
        }
        if (config.actionText.isNotEmpty()) {
            binding.btnNext.text = config.actionText
        }

        lifecycleScope.launch {
            // With a disabled background configured, enabling applies the normal background (true
            // only if one exists) and disabling applies the disabled one.
            viewModel.activeState.collectLatest { enabled ->
                val appliedBackground = config.backgroundActionButtonDisabled?.let {
                    if (enabled) {
                        config.backgroundActionButton?.also { fallback ->
                            binding.btnNext.setBackgroundResource(fallback)
                        } != null
                    } else {
                        binding.btnNext.setBackgroundResource(it)
                        true
                    }
                } ?: false

                // isEnabled changes only when no background swap happened, so a styled inactive
                // button stays clickable and shows the toast on click.
                if (!appliedBackground) {
                    binding.btnNext.isEnabled = enabled
                }

                // Text styles switch only when a disabled style is set; without one, the initial
                // style stays.
                config.itemActionDisabled?.let { disabledStyle ->
                    if (!enabled) {
                        ViewStyles.applyTextStyle(binding.btnNext, disabledStyle)
                    } else {
                        config.itemAction?.let { activeStyle ->
                            ViewStyles.applyTextStyle(binding.btnNext, activeStyle)
                        }
                    }
                }
            }
        }
    }

    private fun bindBackground() {
        // Color goes on the root and the image on its own view, so both can be applied together.
        config.backgroundColorRes?.let {
            binding.root.setBackgroundColor(resources.getColor(it, null))
        }
        config.backgroundImageRes?.let {
            binding.background.setBackgroundResource(it)
        }
    }

    private fun bindDescription() {
        // An empty description is GONE and takes no space, unlike an empty title.
        if (config.descriptionText.isEmpty()) {
            binding.description.visibility = View.GONE
            return
        }
        binding.description.visibility = View.VISIBLE
        binding.description.text = config.descriptionText
        config.itemDescription?.let {
            ViewStyles.applyTextStyle(binding.description, it)
        }
    }

    private fun bindSkipButton() {
        config.backgroundSkipButton?.let {
            binding.btnSkip.setBackgroundResource(it)
        }
        config.itemSkip?.let {
            ViewStyles.applyTextStyle(binding.btnSkip, it)
        }
        if (config.skipText.isNotEmpty()) {
            binding.btnSkip.text = config.skipText
        }
    }

    private fun bindTitle() {
        config.itemTitle?.let {
            ViewStyles.applyTextStyle(binding.title, it)
        }
        if (config.titleText.isNotEmpty()) {
            binding.title.text = config.titleText
            binding.title.visibility = View.VISIBLE
        } else {
            // An empty title stays INVISIBLE, keeping its space for the views laid out below it.
            binding.title.visibility = View.INVISIBLE
        }
    }

    private fun observeStartPage() {
        startPage.showAdDefault(this, ::onStartPageChanged)
    }

    /**
     * The ad result flag is ignored; both start-page callbacks finish with the stored updater.
     */
    private fun onStartPageChanged(value: Boolean) =
        finishOnboarding(viewModel.intentUpdaterState.value)

    private fun onStartPageUpdated(value: Boolean) =
        finishOnboarding(viewModel.intentUpdaterState.value)
}
