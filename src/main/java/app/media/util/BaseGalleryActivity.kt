package app.media.util

import android.Manifest
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import ads.nativecache.NativeCacheType
import app.ads.callback.BaseActivity
import app.ads.callback.NativeAdType

/**
 * Base of the gallery screens: asks for read access to photos and videos and tells the screen the
 * outcome, and shows the gallery's native ads.
 */
abstract class BaseGalleryActivity : BaseActivity() {

    /** Asks for the missing media permissions; the fragments' allow button launches it too. */
    val mediaPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result.containsValue(true)) onPermissionsGranted()
            onPermissionRequestFinished()
        }

    /** The permissions that read the device's photos and videos on this release. */
    fun mediaPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Reports whether the media can be read; when some permission is missing it is asked for, and
     * the answer arrives through onPermissionsGranted and onPermissionRequestFinished.
     */
    fun requestMediaPermissions() {
        val missing = mediaPermissions().filter { !hasPermission(it) }
        onPermissionStateChanged(missing.isEmpty())
        if (missing.isNotEmpty()) {
            mediaPermissionLauncher.launch(missing.toTypedArray())
        }
    }

    /** Sets up the screen's own ads at start; the interstitials are loaded by the screens. */
    open fun initAds() {}

    fun loadNativeAds(
        container: FrameLayout,
        adType: NativeAdType,
        style: NativeCacheType,
        anchorViews: List<View> = emptyList(),
    ) = renderNativeAds(container, adType, style, nativeRefLayouts = anchorViews)

    /** Whether the photos and videos can be read when the screen starts. */
    open fun onPermissionStateChanged(hasPermission: Boolean) {}

    /** Read access was given. */
    open fun onPermissionsGranted() {}

    /** The permission dialog was answered, either way. */
    open fun onPermissionRequestFinished() {}
}
