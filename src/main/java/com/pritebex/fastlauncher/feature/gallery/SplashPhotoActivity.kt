/*
 * Shows the gallery splash screen and then forwards the launch intent to the gallery screen that
 * matches its action. When getGalleryType() returns 5 or 4, a native banner is requested early and
 * handed to the base splash as an extra ad. The splash ad type comes from a remote config key.
 */
package com.pritebex.fastlauncher.feature.gallery

import android.content.Intent
import app.ads2.AdShowable
import app.media.util.getGalleryType
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import com.lanrivio.iosgallery.lib.details.PhotoDetailsActivity
import com.lanrivio.iosgallery.lib.edit.EditPhotoActivity
import com.lanrivio.iosgallery.lib.list.GalleryActivity
import com.pritebex.fastlauncher.feature.photo.PhotoSelectActivity
import ui.splash.BaseSplashActivity

class SplashPhotoActivity : BaseSplashActivity() {

    /**
     * Starts the banner load before returning it, so the base class gets an ad that is already
     * loading. For any other gallery type it returns an empty list.
     */
    override fun getExtraLoaders(): List<AdShowable> {
        val types = listOf(5, 4)
        val list = mutableListOf<AdShowable>()
        if (types.contains(getGalleryType())) {
            AdManagerProvider.getInstance().nativeBanner.load(
                getScreen()
            )
            list.add(AdManagerProvider.getInstance().nativeBanner)
        }
        return list.toList()
    }

    override fun getScreen() = "gallery_splash"

    override fun readSplashAdsType(): Int {
        // Uses the base class default when the key is absent, then narrows the Long to Int.
        return AppConfig.getInstance().getLong("splash_gallery_ads_type", getDefaultAdsType().toLong()).toInt()
    }

    override fun openMainScreen() {
        val intent = intent
        val action = intent.action
        // A null or unknown action falls through to the gallery list.
        val targetClass: Class<*> = when (action) {
            Intent.ACTION_PICK -> PhotoSelectActivity::class.java
            Intent.ACTION_GET_CONTENT -> PhotoSelectActivity::class.java
            Intent.ACTION_VIEW -> PhotoDetailsActivity::class.java
            Intent.ACTION_EDIT -> EditPhotoActivity::class.java
            else -> GalleryActivity::class.java
        }

        // Retargeting the launch intent keeps its data and extras. If that throws, the fallback
        // starts a bare intent to the same class, so that data is dropped.
        try {
            intent.setClass(this@SplashPhotoActivity, targetClass)
            // CLEAR_TASK together with NEW_TASK clears the current task, so Back does not return
            // to the splash.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            val newIntent = Intent(this@SplashPhotoActivity, targetClass)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(newIntent)
        }
        finish()
    }

}
