/*
 * Lets the user pick a photo for an app widget and stores it for that widget. On first creation it
 * launches PhotoSelectActivity, and the returned URI goes to handlePickResult. That method decodes
 * the image with Glide on the IO dispatcher and writes it as a PNG under filesDir/photo_widget. It
 * then saves the file path in the launcher prefs under a key built from the widget id that
 * CustomWidgetColors derives from this activity. Finally it broadcasts a widget update, sets the
 * activity result and finishes.
 */
package com.pritebex.fastlauncher.widget.photo

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.android.launcher3.LauncherFlags
import com.pritebex.fastlauncher.feature.photo.PhotoSelectActivity
import com.pritebex.fastlauncher.widget.custom.CustomWidgetColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

class PhotoWidgetConfigActivity : AppCompatActivity() {
    companion object

    /**
     * This is registered as a field initializer because registerForActivityResult must be called
     * before the activity reaches STARTED.
     */
    private val photoPicker = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it != null) {
            handlePickResult(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The picker is launched only on a fresh start, so a recreation such as a rotation does
        // not open it a second time. The pending result still reaches the registered callback.
        if (savedInstanceState == null) {
            photoPicker.launch(Intent(this, PhotoSelectActivity::class.java))
        }
    }

    private fun createPhotoFile(): File {
        val photoFolder = File(filesDir, "/photo_widget")

        if (!photoFolder.exists()) {
            photoFolder.mkdir()
        }

        // Naming the file by the current time in milliseconds gives each pick its own file instead
        // of overwriting an earlier one.
        return File(photoFolder, "/${System.currentTimeMillis()}.png")
    }

    private fun handlePickResult(result: ActivityResult) {
        val uri = result.data?.data
        // A non-OK result code or a missing URI ends the flow at once with RESULT_CANCELED.
        if (result.resultCode == RESULT_OK && uri != null) {
            lifecycleScope.launch {
                val file = createPhotoFile()

                // Decode the picked image and store it as PNG in app storage
                val result = withContext(Dispatchers.IO) {
                    try {
                        // submit().get() blocks until the image is decoded, which is why it runs
                        // inside withContext(Dispatchers.IO). skipMemoryCache keeps the decoded
                        // bitmap out of Glide's memory cache.
                        val bitmap = Glide.with(applicationContext)
                            .asBitmap()
                            .skipMemoryCache(true)
                            .load(uri)
                            .submit()
                            .get()

                        val outputStream = FileOutputStream(file)
                        // PNG is lossless, so the quality value 100 has no effect. compress
                        // returns false if writing fails.
                        val result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)

                        outputStream.close()

                        result
                    } catch (e: Exception) {
                        Log.w("PhotoWidgetConfig", "onPhotoPicked: could not store image", e)
                        false
                    }
                }

                if (result) {
                    // The key embeds the widget id, so widget 42 reads its photo from
                    // "photo_widget_path_42".
                    LauncherFlags.getPrefs(applicationContext).edit().putString(
                        "photo_widget_path_${
                            CustomWidgetColors.getAppWidgetId(
                                this@PhotoWidgetConfigActivity
                            )
                        }", file.absolutePath
                    ).apply()

                    Log.d(
                        "PhotoWidgetConfig",
                        "onPhotoPicked: ${
                            CustomWidgetColors.getAppWidgetId(
                                this@PhotoWidgetConfigActivity
                            )
                        }"
                    )

                    // The update broadcast carries the same widget id that was used in the prefs
                    // key.
                    sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).apply {
                        putExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            CustomWidgetColors.getAppWidgetId(this@PhotoWidgetConfigActivity)
                        )
                    })

                    setResult(RESULT_OK)
                } else {
                    setResult(RESULT_CANCELED)
                }

                finish()
            }
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }
}
