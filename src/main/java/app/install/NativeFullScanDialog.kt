/*
 * Shows a full-screen progress dialog whose bar animates from 0 to 100 percent while a cached
 * native banner is loaded into the layout and a full-screen native ad waits in its own frame.
 * onCreate inflates the binding, sizes the window, builds the animator, calls the subclass's
 * setupContent, then starts the banner. Subclasses call showAdThenContinue to show the full-screen
 * ad, when remote config enables it, before their next step runs. Detaching cancels both jobs and
 * the animator, then asks the presenter to prepare another ad. The alias members are other names
 * for the same two jobs and presenter.
 */
package app.install

import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Property
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import app.ads.callback.AdCallback
import app.ads2.FullScreenAdPresenter
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.coroutineScope
import app.analytics3.ScreenTracker
import app.banner.AdSize2
import app.banner.BannerConfig
import app.banner.BannerHost
import app.onboarding3.trackScreen
import app.banner.Orientation
import app.ui.binding.ProgressItemBinding
import com.android.launcher3.Launcher
import com.android.launcher3.R
import com.android.launcher3.LauncherFlags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class NativeFullScanDialog(val launcher: Launcher, themeId: Int) : ScannerBaseDialog(launcher, themeId), ScreenTracker {

    lateinit var binding: ProgressItemBinding
    var job: Job? = null
    protected var prepareScannerAdJob: Job? = null
    protected lateinit var objectAnimator: ObjectAnimator

    protected lateinit var nativeFull: FullScreenAdPresenter

    // The names the install, uninstall and optimize dialogs use for the same animator, jobs and ad.
    protected val progressAnimator: ObjectAnimator get() = objectAnimator
    /**
     * Reads and writes the same field as job, so a job stored through loadJob or setContentJob is
     * still cancelled on detach.
     */
    var loadJob: Job?
        get() = job
        set(value) { job = value }
    /**
     * Shares its field with prepareScannerAdJob, which onDetachedFromWindow also cancels.
     */
    var showJob: Job?
        get() = prepareScannerAdJob
        set(value) { prepareScannerAdJob = value }
    fun loadBannerAd(): Job? = loadJob
    fun adJob(): Job? = showJob
    fun setContentJob(job: Job?) { loadJob = job }
    fun setAdLoadJob(job: Job?) { showJob = job }
    protected val nativeAdManager: FullScreenAdPresenter get() = nativeFull
    protected val interstitialAd: FullScreenAdPresenter get() = nativeFull
    protected val owner: Launcher get() = launcher
    val lifecycleScope: LifecycleCoroutineScope get() = lifecycle.coroutineScope
    /**
     * The getter is renamed because its default JVM name would clash with the function of the same
     * name below.
     */
    @get:JvmName("getFullScannerEnabled")
    val isFullScannerEnabled: Boolean get() = isFullScannerEnabled()

    protected fun FullScreenAdPresenter.showAdWithCallback(activity: Activity, container: ViewGroup, callback: AdCallback) =
        showAd(activity, container, callback)

    /**
     * The setter also writes the bar and the label, so the binding must exist before the first
     * assignment; a value of 42 shows "42%".
     */
    protected var progress: Int = 0
        set(value) {
            field = value
            binding.progress.progress = value
            binding.unit.text = "$value%"
        }

    /**
     * Gives ObjectAnimator typed access to progress, so each animation frame goes through the
     * setter above. A null dialog reads as 0, and a null value is written as 0.
     */
    private class ProgressProperty(valueType: Class<Int>) : Property<NativeFullScanDialog, Int>(valueType, "progress") {
        override fun get(dialog: NativeFullScanDialog?): Int = dialog?.progress ?: 0
        override fun set(dialog: NativeFullScanDialog?, value: Int?) {
            dialog?.progress = value ?: 0
        }
    }

    /**
     * Built on first use and bound to the main dispatcher, so continuations launched here run on
     * the UI thread.
     */
    val scope: CoroutineScope by lazy { createScope() }

    private fun createScope() : CoroutineScope {
        return CoroutineScope(Dispatchers.Main)
    }

    abstract fun setupContent()

    fun isFullScannerEnabled(): Boolean {
        return AppConfig.getInstance().getBoolean("enable_native_full_scanner")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is set here before anything that writes progress or reads binding views.
        binding = ProgressItemBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(false)
        trackScreen()
        nativeFull = AdManagerProvider.getInstance().getNativeFull()
        nativeFull.setScreen(screen)

        // When this flag is set, the root is padded by the launcher drag layer's top and bottom
        // insets so content clears the system bars.
        if(LauncherFlags.ATLEAST_V) {
            binding.root.setPadding(
                binding.root.paddingLeft,
                launcher.dragLayer.insets.top,
                binding.root.paddingRight,
                launcher.dragLayer.insets.bottom
            )
        }

        // Runs from 0 to 100 over delayTime, 6000 ms by default, with one of three timing curves
        // picked at random each time the dialog is created.
        objectAnimator = ObjectAnimator.ofInt(this, ProgressProperty(Int::class.javaPrimitiveType!!), 0, 100).apply {
            duration = delayTime
            interpolator = when ((0..2).random()) {
                0    -> PathInterpolator(0.710f, 0.230f, 0.300f, 0.800f)
                1    -> PathInterpolator(0.810f, 0.900f, 0.930f, 0.230f)
                else -> PathInterpolator(0.020f, 0.690f, 0.890f, 0.310f)
            }
        }
        configureWindow()
        setupContent()

        // Comes after setContentView because the banner looks up container_layout in this dialog's
        // view.
        showNativeScanAd()
    }

    private fun onLandscapeLayout() {
    }

    /**
     * With the flag off, nextBlock runs at once on the caller's thread. With it on, the ad frame
     * is shown and nextBlock runs only once the ad callback fires.
     */
    protected fun showAdThenContinue(nextBlock: () -> Unit) {
        if(isFullScannerEnabled()) {
            binding.fullNativeAdFrame.visibility = View.VISIBLE
            nativeFull.onPause(launcher)
            nativeFull.showAdWithCallback(launcher, binding.fullNativeAdFrame) { success ->
                launchNextAction(this, nextBlock, success)
            }
        } else {
            nextBlock()
        }
    }

    /**
     * The success flag is not read, so the block runs whether or not the ad was shown.
     */
    private fun launchNextAction(scannerBaseDialog: NativeFullScanDialog, block: () -> Unit, success: Boolean) {
        scannerBaseDialog.scope.launch {

            block()

        }
    }

    /**
     * Fills the screen in the base colour and, on API 28 and later, lets the window extend into
     * short-edge display cutouts.
     */
    fun configureWindow() {
        val color = context.getColor(R.color.base_color)
        window!!.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(color))
            navigationBarColor = color
            statusBarColor = color
            addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            if (Build.VERSION.SDK_INT >= 28) {
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        job?.cancel()
        if(objectAnimator.isRunning) objectAnimator.cancel()
        prepareScannerAdJob?.cancel()
        // Runs after the cancellations, so the next dialog can reuse an ad loaded into the same
        // frame.
        nativeFull.prepareAd(launcher, binding.fullNativeAdFrame)
    }

    open fun showNativeScanAd() {
        val layerSpace = context.getColor(R.color.layer_space_160)
        val idSpace = Launcher.getLauncher(context).deviceProfile
        val cacheAd = AdManagerProvider.getInstance().getCacheNative("install_app")
        cacheAd.setScreen(screen)
        cacheAd.loadAd(Orientation.LANDSCAPE) { onLandscapeLayout() }
        // The banner is 40 percent of the device height; on a 2400 px tall screen that is 960 px.
        val configNative = BannerConfig.Builder().setHeight((idSpace.heightPx * 0.4f).toInt())
            .setAdSize(AdSize2.CLASSIC_AUTO_LAYOUT)
            .setVerticalAlign(0)
            .setLoadOnStart(AppConfig.getInstance().getBoolean("show_stroke_native_scan"))
            .setAutoHeight(true)
            .setOffsetX(context.getColor(R.color.mask_transform_width))
            .setOffsetY(context.getColor(R.color.n_2_layout_ignore_left_padding))
            .setMarginBottom(layerSpace)
            .setAccentColor(context.getColor(R.color.numpad_height_v_ofs2))
            .setMaxWidth(context.getColor(R.color.container_corner_radius_max))
            .build()
        // Throws if the content view has no container_layout.
        cacheAd.showBanner(findViewById<FrameLayout>(R.id.container_layout)!!, configNative)
    }
}

/**
 * Suspends until the job finishes and returns no result.
 */
internal suspend fun Job.await() = join()

private fun FullScreenAdPresenter.setScreen(screen: String) = setScreenName(screen)

private fun BannerHost.setScreen(screen: String) = setCategory(screen)

/** The accent of a native banner is its call-to-action tint. */
private fun BannerConfig.Builder.setAccentColor(color: Int) = setBackgroundTint(ColorStateList.valueOf(color))
