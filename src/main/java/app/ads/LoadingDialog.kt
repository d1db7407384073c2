/*
 * onCreate must run before the text view exists: it inflates dialog_loading, looks up loading_text
 * and then styles the window. dismiss drops that reference, so textView is null both before the
 * dialog is first shown and after it is dismissed.
 */
package app.ads

import com.pritebex.fastlauncher.R.color as ColorIds
import com.pritebex.fastlauncher.R.id as ResourceIds
import com.pritebex.fastlauncher.R.layout as LayoutIds
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView

/**
 * Full-screen dialog whose window, status bar and navigation bar share one
 * background colour.
 */
class LoadingDialog(context: Context) : Dialog(
    context,
    android.R.style.Theme_Material_NoActionBar_Fullscreen
) {

    private var textView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.dialog_loading)
        textView = findViewById(ResourceIds.loading_text)

        window?.apply {
            // Let the window draw the system bar backgrounds itself.
            addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT)

            // One colour read from resources fills the window background and both system bars.
            val grayColor = context.getColor(ColorIds.loading_background)
            setBackgroundDrawable(ColorDrawable(grayColor))
            setNavigationBarColor(grayColor)
            setStatusBarColor(grayColor)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // This field exists only from API 28 (P). On older versions the default cutout
                // handling stays.
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        textView = null
    }
}
