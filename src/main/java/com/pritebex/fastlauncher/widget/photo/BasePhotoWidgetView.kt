/*
 * Draws a chosen photo into the launcher widget's background and, on tap, opens either a photo
 * viewer or a cropper. On attach, the view reads the stored cropped and original URIs from the
 * launcher prefs and passes the cropped one to updateUri, which triggers a redraw. The redraw
 * loads the photo with Glide on the IO dispatcher, center-crops it into dstRect, overlays a border
 * and hands the result to backgroundImage. A cropper result arrives through onDataReceived, which
 * saves both URIs to prefs and redraws. The two local broadcast receivers are registered in
 * onAttachedToWindow and removed in onDetachedFromWindow.
 */
package com.pritebex.fastlauncher.widget.photo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.launcher3.LauncherFlags
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherWidgetInfo
import com.bumptech.glide.Glide
import com.lanrivio.iosgallery.lib.details.PhotoDetailsActivity
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.widget.custom.CustomWidgetView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import java.io.File
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.widget4.WidgetProviderInfo
import app.widget4.AppWidgetCache

/**
 * Subclasses only supply getDefaultBitmap; the drawing, the click handling and the URI state all
 * live here.
 */
abstract class BasePhotoWidgetView constructor(context: Context, attrs: AttributeSet?) : CustomWidgetView(context, attrs) {

    /**
     * Picks READ_MEDIA_IMAGES on API 33 and above, otherwise READ_EXTERNAL_STORAGE, and checks it
     * on every call, so a grant made while the view exists shows up on the next redraw or tap.
     */
    private fun hasStoragePermission(): Boolean {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Both receivers hold this view and only get broadcasts while it is attached.
     */
    private val permissionReceiver = PhotoResetReceiver(this)

    private val resumeReceiver = PhotoRefreshReceiver(this)

    /**
     * Its visibility is set both on attach and on every redraw, from the permission and preview
     * state.
     */
    private val placeholderText = TextView(context).apply {
        gravity = Gravity.CENTER
        setPadding(context.resources.getDimensionPixelSize(R.dimen.widget_padding))
        setText(R.string.photo_widget)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.widget_text_size).toFloat())
        setTextColor(ContextCompat.getColor(context, R.color.widget_text_color))
    }

    /**
     * Other code can read it; it is written only here and by assignPhotoUri, and assignPhotoUri
     * does not redraw.
     */
    var photoUri: Uri? = null
        private set

    /**
     * When set, a tap opens this URI in the viewer instead of the cropped photo.
     */
    private var originalUri: Uri? = null

    init {
        initViews()
    }

    private fun initViews() {
        // The placeholder is added after the inflated layout, so by default child drawing order it
        // is drawn on top of it.
        LayoutInflater.from(context).inflate(R.layout.widget_view_photo, this, true)
        addView(placeholderText)
    }

    /**
     * Skipping both the memory and disk caches makes Glide read the file again, so a new crop
     * written to the same path appears. Passing one size to override bounds both dimensions.
     * Returns null when photoUri is null or loading throws.
     */
    private suspend fun loadBitmap(size: Int): Bitmap? = withContext(Dispatchers.IO) {
        var bitmap: Bitmap? = null
        photoUri?.let {
            try {
                bitmap = Glide.with(context)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(photoUri)
                    .override(size)
                    .submit()
                    .get()
            } catch (exception: Exception) {
                Log.e("BasePhotoWidgetView", "loadBitmap: ", exception)
            }
        }
        bitmap
    }

    /**
     * Used only when loading fails; that case gets neither the white fill nor the border.
     */
    protected abstract fun getDefaultBitmap(): Bitmap

    /**
     * Checks run in order: editing mode does nothing, a missing permission triggers a request, and
     * only then does the tap open the viewer or the cropper. When the context is not an Activity,
     * no permission request is made and the tap does nothing.
     */
    private fun onWidgetClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (isEditing()) return

        if (!hasStoragePermission()) {
            val activity = context as? android.app.Activity
            if (activity != null) {
                val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
                LauncherFlags.requestPermissions(activity, arrayOf(permission), 102)
            }
            return
        }

        try {
            val uri = photoUri
            if (uri != null) {
                // Cho đã cắt -> Mở trình xem ảnh IosGallery
                val intent = Intent()
                intent.setClass(context, PhotoDetailsActivity::class.java)
                // NEW_TASK lets startActivity run from a non-Activity context; CLEAR_TASK clears
                // any existing task of the viewer first.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                val origUri = originalUri
                // With an original, only that URI is sent. Without one, the cropped URI is sent
                // both as data and as the extra_widget_uri string.
                if (origUri != null) {
                    intent.setDataAndType(origUri, "image/*")
                } else {
                    intent.putExtra("extra_widget_uri", uri.toString())
                    intent.setDataAndType(uri, "image/*")
                }
                context.startActivity(intent)
            } else {
                // Chưa cắt -> Mở trình cắt
                openPhotoCropper()
            }
        } catch (e: Exception) {
            // Bỏ qua
        }
    }

    /**
     * Returns without doing anything when any of these is missing: item info, provider, configure
     * component or crop support.
     */
    private fun openPhotoCropper() {
        val launcher = com.android.launcher3.Launcher.getLauncher(context)
        var itemInfo: LauncherWidgetInfo? = widgetInfo ?: (tag as? LauncherWidgetInfo)
        itemInfo ?: return

        val providerInfo: WidgetProviderInfo? = AppWidgetCache.findProvider(launcher, itemInfo.appWidgetId)
        providerInfo ?: return

        val cropIntent = providerInfo.configure
        if (cropIntent == null || !providerInfo.supportsCrop) return

        val intent = Intent()
        intent.component = cropIntent
        // Providers with customId 10 or 12 ask for a 1:1 crop; every other provider asks for 2:1.
        if (providerInfo.customId == 10 || providerInfo.customId == 12) {
            intent.putExtra("extra_crop_aspect_ratio_x", 1.0f)
            intent.putExtra("extra_crop_aspect_ratio_y", 1.0f)
        } else {
            intent.putExtra("extra_crop_aspect_ratio_x", 2.0f)
            intent.putExtra("extra_crop_aspect_ratio_y", 1.0f)
        }

        // Container 0 gets one target file per item id. Any other container gets one per
        // containerId and position, so containerId 5 at position 3 writes
        // zero_page_photo_widget_5_3.jpg.
        if (container == 0) {
            intent.putExtra("item_id", itemInfo.id)
            intent.putExtra("extra_crop_target", "file://" + File(launcher.filesDir, "photo_widget_" + itemInfo.id + ".jpg").absolutePath)
            launcher.startActivityForResult(intent, 100)
        } else {
            intent.putExtra("item_id", itemInfo.containerId)
            intent.putExtra("item_position", itemInfo.position)
            intent.putExtra("extra_crop_target", "file://" + File(launcher.filesDir, "zero_page_photo_widget_" + itemInfo.containerId + "_" + itemInfo.position + ".jpg").absolutePath)
            launcher.startActivityForResult(intent, 2000)
        }
    }

    /**
     * Receivers are registered on each attach, to pair with the unregister in
     * onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super<CustomWidgetView>.onAttachedToWindow()
        LocalBroadcastManager.getInstance(context).registerReceiver(permissionReceiver, android.content.IntentFilter("ACTION_PHOTO_PERMISSION_GRANTED"))
        LocalBroadcastManager.getInstance(context).registerReceiver(resumeReceiver, android.content.IntentFilter("ACTION_APP_RESUMED"))
        
        if (!isPreview()) {
            setOnClickListener { v -> onWidgetClick(v) }
        }
        
        if (!hasStoragePermission() && !isPreview()) {
            placeholderText.visibility = View.VISIBLE
        } else {
            placeholderText.visibility = View.GONE
            // Stored URIs are read only for container 0; in other containers photoUri keeps
            // whatever was last assigned.
            if (container == 0) {
                updateUri(LauncherFlags.getPrefs(context).getString("photo_widget_" + widgetInfo?.id, null))
                val originalStr = LauncherFlags.getPrefs(context).getString("original_photo_widget_" + widgetInfo?.id, null)
                originalUri = if (originalStr != null) Uri.parse(originalStr) else null
            }
        }
    }

    override fun onDetachedFromWindow() {
        super<CustomWidgetView>.onDetachedFromWindow()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(permissionReceiver)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(resumeReceiver)
    }

    /**
     * Saving to prefs first means a later reattach reloads these same values. The crop target path
     * is fixed per item, so the returned URI can match the current one; force makes the redraw
     * happen anyway.
     */
    override fun onDataReceived(data: Intent) {
        LauncherFlags.getPrefs(context).edit()
            .putString("original_photo_widget_" + widgetInfo?.id, data.getStringExtra("extra_original_uri"))
            .putString("photo_widget_" + widgetInfo?.id, data.dataString)
            .apply()
        updateUri(data.dataString, true)
        setOriginalUri(data.getStringExtra("extra_original_uri"))
    }

    override fun updateBackground(width: Int, height: Int) {
        // Returns early on a zero size, because Bitmap.createBitmap rejects zero dimensions.
        if (width == 0 || height == 0) return

        placeholderText.visibility = if (hasStoragePermission() || isPreview()) View.GONE else View.VISIBLE

        // Cancelling the previous job means only the newest size's render reaches backgroundImage.
        updateBackgroundJob?.cancel()
        updateBackgroundJob = scope.launch {
            val renderedBitmap = withContext(Dispatchers.IO) {
                val outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(outputBitmap)

                // Stays true when the permission is missing, so the white fill and border are still drawn
                var hasImage = true
                val photoBitmap: Bitmap?

                if (!hasStoragePermission() && !isPreview()) {
                    photoBitmap = null
                } else {
                    val loaded = loadBitmap(canvas.width)
                    if (loaded == null) {
                        photoBitmap = getDefaultBitmap()
                        hasImage = false
                    } else {
                        photoBitmap = loaded
                    }
                }

                // Each yield lets a cancelled render stop between drawing steps.
                yield()
                if (hasImage) {
                    canvas.drawColor(Color.WHITE)
                }

                photoBitmap?.let { bitmap ->
                    // Center-crop the photo to the widget's aspect ratio
                    var wNew = bitmap.width
                    // Example: a 1000x800 photo in a 400x200 widget gives hNew 500, so the source
                    // is (0,150,1000,650). For a 200x400 widget hNew would be 2000, so it becomes
                    // 800 with wNew 400, and the source is (300,0,700,800).
                    var hNew = bitmap.width * height / width
                    if (hNew > bitmap.height) {
                        hNew = bitmap.height
                        wNew = bitmap.height * width / height
                    }
                    canvas.drawBitmap(
                        bitmap,
                        Rect((bitmap.width - wNew) / 2, (bitmap.height - hNew) / 2, (bitmap.width + wNew) / 2, (bitmap.height + hNew) / 2),
                        dstRect,
                        Paint()
                    )
                }

                yield()
                // The default-image case leaves without the border.
                if (!hasImage) return@withContext outputBitmap

                // With no border bitmap, the photo is returned without a border.
                val borderBitmap = getBorderBackground() ?: return@withContext outputBitmap
                yield()
                canvas.drawBitmap(borderBitmap, Rect(0, 0, borderBitmap.width, borderBitmap.height), dstRect, borderPain)
                yield()
                outputBitmap
            }
            // Runs back on the scope's own dispatcher once the IO work returns.
            backgroundImage.setImageBitmap(renderedBitmap)
        }
    }

    override fun updateUri(uri: String?, force: Boolean) {
        // The same string without force skips the redraw.
        if (uri == photoUri.toString() && !force) return
        photoUri = uri?.let { Uri.parse(it) }
        updateBackground()
    }

    /**
     * Changes only what a tap opens; it does not redraw.
     */
    fun setOriginalUri(uri: String?) {
        originalUri = if (uri != null) Uri.parse(uri) else null
    }

    // The receivers' calls: the refresh after a resume, and the reset after the permission changes.
    fun refresh(w: Int, h: Int) = updateBackground(w, h)

    companion object {
        // These accessors let code outside the class reach private members; assignPhotoUri sets
        // the URI without going through updateUri, so nothing is redrawn.
        @JvmStatic
        fun placeholderTextOf(view: BasePhotoWidgetView): TextView = view.placeholderText

        @JvmStatic
        fun hasPermissionOf(view: BasePhotoWidgetView): Boolean = view.hasStoragePermission()

        @JvmStatic
        fun assignPhotoUri(view: BasePhotoWidgetView, uri: Uri?) {
            view.photoUri = uri
        }
    }
}
