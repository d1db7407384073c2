package ads

import com.pritebex.fastlauncher.R.color as ColorIds
import com.pritebex.fastlauncher.R.dimen as NativeAdResources
import com.pritebex.fastlauncher.R.id as ResourceIds
import com.pritebex.fastlauncher.R.layout as LayoutIds
import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ads.CrackleAdsManager
import app.ads.Side
import app.banner.BannerConfig
import ads.provider.AdLogger
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.hk.draberex.ads.admob.nativead.NativeAdBinder
import com.hk.draberex.ads.admob.nativead.NativeAdViewHolder
import com.hk.draberex.ads.provider.common.DisplayUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * Shows a native ad inside the given container. load first places a shimmer placeholder, waits for
 * the request job, then either calls show with the loaded data or empties the container. show
 * inflates the ad layout chosen by the collapsed flag, binds the assets and swaps the view in.
 * Whenever content is placed, each anchor view's bottom margin is raised by the expanded ad
 * height. When the ad goes away, the margins go back to their saved values.
 */
class NativeBannerView(
    private val activity: Activity,
    private val container: ViewGroup,
    private val gravity: String,
    private val config: BannerConfig?,
    private val anchorViews: List<View>
) : AdController {

    /**
     * All coroutines here run on the main thread, so they may touch views. destroy cancels this
     * scope, which stops a pending load or bitmap set.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Counts down-button taps that reached pollNextAd. release resets it to zero. Only the first
     * such tap (count 1) can take the first branch of pollNextAd.
     */
    private var loadCount = 0
    /**
     * Set once a touch lands outside the clickable strip. From then on isInClickableArea treats
     * the whole button as clickable, until release clears it.
     */
    private var outsideTouched = false
    /**
     * The ad view currently in the container. show destroys the previous one before replacing it,
     * and destroy clears it.
     */
    private var nativeAdView: NativeAdView? = null


    /**
    true  = large layout (media shown)
    false = small layout
     */
    private var collapsed = true

    /**
     * config.background, when present, is used as a colour resource id (converted with toInt). The
     * defaultBackground colour is used when config is null and also when its background is null.
     */
    init {
        container.setBackgroundColor(
            if (config != null) config.background?.let { activity.getColor(it.toInt()) }
                ?: activity.getColor(ColorIds.defaultBackground)
            else activity.getColor(ColorIds.defaultBackground)
        )
    }

    /**
     * Fills the inflated NativeAdView from data.nativeAd, registers each asset view with it, then
     * attaches the ad. bottomPadding is the expanded ad height passed in by show and is used to
     * size the icon holder.
     */
    private fun bindAdView(
        data: NativeBannerData,
        view: NativeAdView,
        layoutId: Int,
        bottomPadding: Int,
    ) {
        val ad = data.nativeAd

        val headLine = view.findViewById<TextView>(ResourceIds.headlineId)!!
        headLine.text = ad.headline
        view.headlineView = headLine

        val mediaView = view.findViewById<MediaView>(ResourceIds.mediaId)!!

        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Screen width in dp. For example, 1080 px at density 2.75 gives 392 dp.
        val screenWidthDp = (displayMetrics.widthPixels / displayMetrics.density).toInt()
        Log.i("NativeView",
            "screenWidthDp: $screenWidthDp  ${displayMetrics.widthPixels}  ${displayMetrics.density}"
        )

        // Media is hidden when the ad has no media content, or when the screen is under 500 dp
        // wide and collapsed is false. At 392 dp, media therefore shows only while collapsed is
        // true.
        if ((screenWidthDp < 500 && !collapsed) || ad.mediaContent == null) {
            mediaView.visibility = View.GONE
        } else {
            Log.d("NativeView", "bindAdView: visible media" )
            mediaView.visibility = View.VISIBLE
            // The media view is registered with the ad view only in the visible branch, so a
            // hidden one is never handed to it.
            view.mediaView = mediaView
            mediaView.setMediaContent(ad.mediaContent)
        }

        // Set other ad assets.
        val cta = view.findViewById<Button>(ResourceIds.callToActionId)!!
        // A missing call to action hides the button and leaves it unregistered.
        if(ad.callToAction != null) {
            cta.text = ad.callToAction
            view.callToActionView = cta
            cta.visibility = View.VISIBLE
        } else {
            cta.visibility = View.GONE
        }

        val icon = view.findViewById<ImageView>(ResourceIds.imageId)!!
        val roundedImage = view.findViewById<View?>(ResourceIds.sizedContainerId)

        // When the expanded height is below the minAdWidth dimension, the optional sized container
        // is shrunk to a square of 80% of that height. For example, 100 px gives 80x80.
        if(bottomPadding < activity.resources.getDimensionPixelSize(
                NativeAdResources.minAdWidth) && roundedImage != null) {
            roundedImage.apply {
                val size = (0.8f * bottomPadding).toInt()
                val params = layoutParams
                params.width = size
                params.height = size
                layoutParams = params
            }
        }

        if(ad.icon != null) {
            icon.visibility = View.VISIBLE
            roundedImage?.visibility = View.VISIBLE
            val image = ad.icon

            // A ready drawable is used first. Otherwise the uri is loaded with Glide, and any
            // exception is only logged. With neither, the icon and its container are hidden.
            if (image?.drawable != null){
                icon.setImageDrawable(ad.icon?.drawable)
            } else if(ad.icon?.uri != null){
                try {
                    Glide.with(icon).load(ad.icon?.uri).into(icon)
                }catch (e: Exception) {
                    Log.w("NativeBannerView", "bindAdView: ", e)
                }
            } else{
                icon.visibility = View.GONE
                roundedImage?.visibility = View.GONE
            }
        }
        else {
            icon.visibility = View.GONE
            roundedImage?.visibility = View.GONE
        }

        // Both branches look up bodyId with !!, so the layout must contain that view even when the
        // ad has no body.
        if(ad.body != null) {
            val body = view.findViewById<TextView>(ResourceIds.bodyId)!!
            body.text = ad.body
            view.bodyView = body
            body.visibility = View.VISIBLE
        }
        else {
            view.findViewById<View>(ResourceIds.bodyId)!!.visibility = View.GONE
        }

        // use down button as clicker
        bindDownButtonTouch(view, data)

        // set icon
        val appicon = view.findViewById<ImageView>(ResourceIds.iconId)

        Log.d("NativeBannerView", "bindAdView: icon ${hashCode()} ${appicon!=null} ${ad.images.size}")

        // The iconId view is optional. When present, it receives data.blurBitmap asynchronously.
        if (appicon != null ) {
            scope.launch {
                Log.d(
                    "NativeBannerView",
                    "bindAdView: await load bitmap ${data.blurBitmap != null}"
                )

                // If the blurred bitmap is not ready, this waits for blurJob (if there is one) to
                // finish. It then yields once so other coroutines on the main dispatcher can run
                // before the bitmap is read again. If the bitmap is still null, nothing is set.
                if (data.blurBitmap == null) {
                    data.blurJob?.join()
                    yield()
                }

                data.blurBitmap?.let {
                    try {
                        Log.d("NativeBannerView",
                            "bindAdView: start set bitmap ${this@NativeBannerView.hashCode()}"
                        )
                        appicon.setImageBitmap(it)
                        Log.d(
                            "NativeBannerView",
                            "bindAdView: set bitmap  ${this@NativeBannerView.hashCode()} ${it.hashCode()}"
                        )
                    } catch (e: Exception) {
                        Log.w("NativeBannerView", "bindAdView: ", e)
                    }
                }
            }
        }

        //Assign native ad object to the native view.
        view.setNativeAd(ad)

        // Runs after setNativeAd, so it receives the view with the ad already attached, along with
        // the id of the layout that was inflated.
        CrackleAdsManager.bindNativeAd(view,
            activity, ad, layoutId)
    }

    /**
     * Makes the down button react only to touches in a configurable strip.
     * down_btn_clickable_percent (default 100, clamped to 0..100) sets the strip size.
     * down_btn_clickable_direction (default TOP) sets which side it hugs. Both values are read
     * once per bind.
     */
    private fun bindDownButtonTouch(
        rootLayout: NativeAdView,
        data: NativeBannerData
    ) {
        val config = AppConfig.getInstance()
        val clickablePercent =
            config.getLong("down_btn_clickable_percent", 100L)
                .toInt()
                .coerceIn(0, 100)
        val clickableSide =
            Side.parse(
                config.getStringOr("down_btn_clickable_direction", "TOP")
            )

        rootLayout.findViewById<View>(ResourceIds.downButtonId)!!
            ?.setOnTouchListener { view, event ->
                val w = view.width.toFloat()
                val h = view.height.toFloat()

                // Touches whose coordinates fall outside the view's own width and height are not
                // consumed.
                if(!isInsideBounds(event.x, event.y, w, h)) {
                    AdLogger.logDebug(TAG, "bindAdView: outside")
                    return@setOnTouchListener false
                }

                when (event.action) {
                    // A DOWN outside the strip sets outsideTouched and returns false. A DOWN
                    // inside the strip falls through to return true, which consumes it.
                    MotionEvent.ACTION_DOWN -> {
                        if (
                            !isInClickableArea(
                                event.x,
                                event.y,
                                w,
                                h,
                                clickablePercent,
                                clickableSide
                            )
                        ) {
                            outsideTouched = true
                            AdLogger.logDebug(TAG, "bindAdView: outside")
                            return@setOnTouchListener false
                        } else {
                            AdLogger.logDebug(TAG, "bindAdView: in clickable area")
                        }
                    }

                    // An UP inside the strip triggers pollNextAd and consumes the event; once
                    // outsideTouched is set, every UP counts as inside. Any action other than DOWN
                    // or UP, such as MOVE, is left unconsumed.
                    MotionEvent.ACTION_UP -> {
                            if (isInClickableArea(event.x, event.y, w, h, clickablePercent, clickableSide)) {
                                pollNextAd(data)
                            } else {
                                outsideTouched = true
                                AdLogger.logDebug(TAG, "bindAdView: outside")
                                return@setOnTouchListener false
                            }

                    }
                    else -> {
                        AdLogger.logDebug(TAG, "bindAdView: ignored event ${event.action}")
                        return@setOnTouchListener false
                    }
                }
                true
            }
    }

    /**
     * Called on a clickable tap. It requests a banner ad from DisplayUtils, increments loadCount,
     * and picks one of three outcomes from that count and the config flags.
     */
    private fun pollNextAd(data: NativeBannerData) {
        val ad = DisplayUtils.getNativeBannerAd(
            AdManagerProvider.getInstance())

        loadCount++

        AdLogger.logDebug(TAG, "bindAdView: inside $loadCount")


        // Example with load_next_native_banner on: the first tap (loadCount 1) sets collapsed from
        // show_next_native_collapse and releases the fetched ad. A second tap reaches
        // show_next_native_small; if that flag is on, collapsed is forced to false and the ad is
        // released. If the flag is off, collapsed is toggled and the same data is shown again in
        // the other layout.
        when {
            loadCount < 2 && AppConfig.getInstance().getBoolean("load_next_native_banner") -> {
                collapsed = AppConfig.getInstance().getBoolean("show_next_native_collapse")
                ad.release()
                AdLogger.logDebug(TAG, "bindAdView: poll large")
            }

            AppConfig.getInstance().getBoolean("show_next_native_small") -> {
                collapsed = false
                ad.release()
                AdLogger.logDebug(TAG, "bindAdView: poll small")
            }

            else -> {
                collapsed = !collapsed
                show(data)
                AdLogger.logDebug(TAG, "bindAdView: collapsed")

            }
        }

    }

    /**
     * The check is inclusive, so points exactly on an edge (0, width or height) count as inside.
     */
    private fun isInsideBounds(x: Float, y: Float, width: Float, height: Float): Boolean {
        return x in 0f..width && y in 0f..height
    }

    /**
     * With percent 30 and side TOP on a 200 px tall view, y from 0 to 60 is clickable; BOTTOM
     * gives y from 140 to 200. Percent 0 leaves only the edge line, and 100 makes the whole view
     * clickable.
     */
    private fun isInClickableArea(
       x: Float,
       y: Float,
       width: Float,
       height: Float,
       percent: Int,
       side: Side
    ): Boolean {

        //after a touch outside the clickable area, the whole area counts as clickable.
        if(outsideTouched)
            return true
        val ratio = percent / 100f

        return when (side) {
            Side.LEFT -> x <= width * ratio
            Side.RIGHT -> x >= width * (1 - ratio)
            Side.TOP -> y <= height * ratio
            Side.BOTTOM -> y >= height * (1 - ratio)
        }
    }

    /**
     * Sets each anchor view's bottom margin to its first-seen margin plus amount. The original is
     * stored in a view tag on the first call, so repeated calls do not accumulate and amount 0
     * restores it. Each anchor's layoutParams must be MarginLayoutParams, or the cast throws.
     */
    private fun shiftAnchorViews(amount: Int) {
        anchorViews.forEach { view ->
            val params = view.layoutParams as ViewGroup.MarginLayoutParams

            val original = view.getTag(ResourceIds.tagMarginId)
                as? Int ?: run {
                     view.setTag(ResourceIds.tagMarginId, params.bottomMargin)
                        params.bottomMargin
                    }

            params.bottomMargin = original + amount
            view.layoutParams = params
        }
    }

    /**
     * Only changes which layout the next load or show picks; nothing is redrawn here.
     */
    override fun setLoading(loading: Boolean) {
        collapsed = loading
    }

    /**
     * Runs on the main scope. It sizes the container and placeholder for the current collapsed
     * state, shows the shimmer, waits for request, then asks loadedAd for the result.
     */
    override fun load(request: Job?, loadedAd: () -> NativeBannerData?) {

        Log.d("NativeBannerView", "showWithLoading: ${this.hashCode()} ${request?.hashCode() ?: 0}")

        scope.launch {
            val adHeight = DisplayUtils.getAdHeight(activity, collapsed)

            // Layout params are reassigned only when the height actually differs.
            if (container.layoutParams.height != adHeight) {
                container.layoutParams = container.layoutParams.apply {
                    height = adHeight
                }
            }

            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                adHeight
            )

            when (gravity) {
                "top" -> params.gravity = Gravity.BOTTOM
                else -> params.gravity = Gravity.BOTTOM
            }

            val layoutId =
                if (collapsed) {
                    LayoutIds.collapsedShimmerLayout
                } else {
                    LayoutIds.expandedShimmerLayout
                }

            @Suppress("WrongViewCast")
            val shimmerRoot =
                activity.layoutInflater.inflate(
                    layoutId,
                    container,
                    false
                ) as ShimmerFrameLayout

            val expandedAdHeight = DisplayUtils.getAdHeight(activity, false)

            // In the collapsed layout, an inner adContainerId view, if present, is given the
            // expanded height while the outer frame keeps adHeight.
            if (collapsed) {
                if (
                    shimmerRoot.findViewById<View>(ResourceIds.adContainerId) != null
                ) {
                    shimmerRoot
                        .findViewById<View>(ResourceIds.adContainerId)!!
                        .layoutParams.height = expandedAdHeight
                }
            }

            shimmerRoot.layoutParams = params

            // Anchors move by the expanded height whether or not the layout is collapsed.
            shiftAnchorViews(expandedAdHeight)

            if (config != null) {
                NativeAdBinder.bindShimmer(
                    shimmerRoot,
                    config,
                    activity
                )
            }

            // The shimmer runs unless config asks to skip animation. A null config always
            // animates.
            if (config == null || !config.skipAnimation) {
                shimmerRoot.startShimmer()
            }

            container.removeAllViews()
            container.addView(shimmerRoot)

            // When request is null, loadedAd is called without waiting.
            request?.join()

            // With no ad, the container goes back to wrap_content with no children, and the
            // anchors return to their saved margins.
            loadedAd()?.let {
                show(
                    it
                )
            } ?: run {
                container.layoutParams = container.layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                container.removeAllViews()
                shiftAnchorViews(0)
            }

        }

    }

    /**
     * All view work goes through runOnUiThread, which runs the block at once on the UI thread and
     * posts it otherwise. The collapsed flag is read when the block runs.
     */
    override fun show(data: NativeBannerData) {

        val ad = data.nativeAd
        Log.d("NativeBannerView", "show: ${this.hashCode()} ${ad.hashCode()}")

        activity.runOnUiThread {
            val adHeight = DisplayUtils.getAdHeight(activity, collapsed)

            if (container.layoutParams.height != adHeight) {
                container.layoutParams = container.layoutParams.apply {
                    height = adHeight
                }
            }

            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                adHeight
            )

            when (gravity) {
                "top" -> params.gravity = Gravity.BOTTOM
                else -> params.gravity = Gravity.BOTTOM
            }

            val layoutId = if (collapsed) LayoutIds.collapsedLayout else LayoutIds.expandedLayout
            @Suppress("WrongViewCast")
            val nativeAdView =
                activity.layoutInflater.inflate(layoutId, container, false) as NativeAdView

            val expandedAdHeight = DisplayUtils.getAdHeight(activity, false)

            if (collapsed) {
                if (
                    nativeAdView.findViewById<View?>(ResourceIds.adContainerId) != null
                ) {
                    nativeAdView
                        .findViewById<View>(ResourceIds.adContainerId)!!
                        .layoutParams.height = expandedAdHeight
                }
            }

            nativeAdView.layoutParams = params

            // Assets are bound before the view is added to the container, with the expanded height
            // as bottomPadding.
            bindAdView(
                data,
                nativeAdView,
                layoutId,
                expandedAdHeight
            )

            // Config-driven styling is applied after the assets are bound.
            if (config != null) {
                NativeAdBinder.bindBanner(
                    NativeAdViewHolder(
                        nativeAdView
                    ), config, activity)
            }

            // The previous ad view is destroyed before the new one replaces it, so only one is
            // held at a time.
            this.nativeAdView?.destroy()
            this.nativeAdView = nativeAdView
            container.removeAllViews()
            this.nativeAdView?.let {
                container.addView(it)
            }
            shiftAnchorViews(expandedAdHeight)
        }
    }

    /**
     * Resets tap state, so the next ad starts with the strip restriction again and can take the
     * first branch of pollNextAd.
     */
    override fun release() {
        outsideTouched = false
        loadCount = 0
    }

    /**
     * Cancels the scope, which stops pending load or bitmap coroutines, then destroys and removes
     * the ad view. Anchor margins are reset only when keepSpace is true, and the container's own
     * height is left unchanged.
     */
    override fun destroy(keepSpace: Boolean) {
        Log.d("NativeBannerView", "destroy: ${this.hashCode()}")
        scope.coroutineContext.cancel()
        nativeAdView?.destroy()
        nativeAdView?.let {
            container.removeView(it)
        }
        nativeAdView = null
        if(keepSpace) {
            shiftAnchorViews(0)
        }
    }

    companion object {
        private const val TAG = "NativeBannerView"
    }
}
