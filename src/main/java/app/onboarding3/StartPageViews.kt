/*
 * Sets up and shows an onboarding action page through extensions on ActionPageBinding.
 * bindActionPage fills in the background, image, text colour, typeface and text from optional
 * resources, treating null or 0 as "keep the layout's value". It then picks the dark or light
 * animation from how dark the background is. showActionPage plays whatever animation was set,
 * reveals the page, loads ads, and waits for both a minimum delay and the ad loading before
 * stopping the animation.
 */
package app.onboarding3

import databinding.ActionPageBinding
import ads.provider.AdLogger
import ads.provider.AdManagerProvider
import android.graphics.Typeface
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.core.graphics.Insets
import app.ads.callback.AdLoadWithTimeout
import app.ads.callback.LoadAd
import app.style.isDarkColor
import app.ui.context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext

fun ActionPageBinding.bindActionPage(
    viewInsets: Insets,
    @ColorRes backgroundColorRes: Int? = null,
    @DrawableRes imageRes: Int? = null,
    @ColorRes textColorRes: Int? = null,
    typeface: Typeface? = null,
    text: String = "",
    @RawRes darkAnimationRes: Int? = null,
    @RawRes lightAnimationRes: Int? = null
) {
    // Stays false when no background is given, so the light animation is used.
    var isDark = false
    if (backgroundColorRes != null && backgroundColorRes != 0) {
        val color = context.getColor(backgroundColorRes)
        root.setBackgroundColor(color)
        isDark = isDarkColor(color)
    }
    
    imageRes?.takeIf{it != 0}?.let {
        imageView.setImageResource(it)
    }
    
    textColorRes?.takeIf{it != 0}?.let {
        textView.setTextColor(context.getColor(it))
    }
    
    if(text.isNotEmpty()) {
        textView.text = text
    }
    
    typeface?.let { textView.typeface = it }
    
    // When the chosen animation resource is null, the view keeps its current animation.
    if (isDark) {
        darkAnimationRes?.let { animationView.setAnimation(it) }
    } else {
        lightAnimationRes?.let { animationView.setAnimation(it) }
    }
}

suspend fun ActionPageBinding.showActionPage(
    isNative: Boolean,
    timeLoadInter: Long
) {
    animationView.playAnimation()
    if(isNative)  {
        root.translationY = context.resources.displayMetrics.heightPixels.toFloat()
        root.visibility = View.VISIBLE
        root.animate().y(0f).start()
    } else {
        root.visibility = View.VISIBLE
    }
    
    // Uses the caller's context, so the loading job is a child of the caller's job and is
    // cancelled with it.
    val job = CoroutineScope(coroutineContext).launch {
        val listToLoad = mutableListOf<LoadAd>()
        // The full native ad is requested only when the start interstitial manager is already
        // ready. The interstitial manager is always added.
        if (AdManagerProvider.getInstance().startInterLoadManager.isReady) {
            AdLogger.logDebug(TAG, "handleGetStarted: load native full")
            listToLoad.add(AdManagerProvider.getInstance().nativeFull)
        }
        listToLoad.add(AdManagerProvider.getInstance().startInterLoadManager)
        AdLoadWithTimeout(listToLoad.toList(),  5000L).load()
    }

    // The delay and the load run at the same time, so the total wait is the longer of the two.
    // With timeLoadInter 2000 and a load of 3500 ms the wait is about 3500 ms; with a load of 1000
    // ms it is 2000 ms.
    delay(timeLoadInter)
    job.join()
    animationView.cancelAnimation()
}


private const val TAG = "LoadActionPage"
