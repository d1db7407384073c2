/*
 * Shows a full-screen dialog over a splash layout and hides the system bars. The window background
 * and system bar colours come from the layout or from a splash colour. In onCreate the layout is
 * inflated, with a fixed layout used instead if inflation throws, and then the window is sized,
 * coloured and set to draw into the display cutout.
 */
package ads.open

import com.pritebex.fastlauncher.R.color as ColorIds
import com.pritebex.fastlauncher.R.layout as LayoutIds
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class ResumeSplashDialog (
    context: Context,
    private val layoutRes: Int,
) : Dialog(context, android.R.style.Theme_Material_NoActionBar_Fullscreen) {
    companion object {
        private const val TAG = "ResumeSplashDialog"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any exception from inflating layoutRes is logged and replaced by LayoutIds.fallback
        // rather than failing onCreate.
        val root = try {
            LayoutInflater.from(context).inflate(layoutRes, null, false)
        } catch (e: Exception) {
            Log.w(TAG, "onCreate: ", e)
            LayoutInflater.from(context).inflate(LayoutIds.fallback, null, false)
        }
        setContentView(root)
        val window = window
        window?:return
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setLayout(MATCH_PARENT, MATCH_PARENT)
        val privacyBgColor = context.getColor(ColorIds.splashBackground)
        // A background set on the root is moved to the window so it covers the whole window, and
        // the root is left without one; otherwise the splash colour fills the window.
        if (root.background != null) {
            Log.d(TAG, "onCreate: custom background")
            val background = root.background
            root.background = null
            window.setBackgroundDrawable(background)
        } else {
            window.setBackgroundDrawable(ColorDrawable(privacyBgColor))
        }
        window.navigationBarColor = privacyBgColor
        window.statusBarColor = privacyBgColor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        val controller = WindowInsetsControllerCompat(window, root)
        // The bars are hidden, but a swipe shows them briefly.
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
