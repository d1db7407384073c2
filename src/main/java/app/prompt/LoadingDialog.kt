/*
 * Shows a non-cancelable dialog with a title and a spinning image. The rotation animator is
 * inflated at construction, but its update listener writes to the image view, which is only
 * assigned in onCreate. show() calls super.show() first, which builds the content on the first
 * showing, and only then starts the animator; dismiss() cancels it.
 */
package app.prompt

import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.ui.AnimatorRes
import app.ui.IdRes
import app.ui.LayoutRes
import app.ui.StyleRes

class LoadingDialog(
    context: Context,
    private val title: String,
) : Dialog(context, StyleRes.loadingDialogStyle) {
    private lateinit var loadingView: ImageView
    private val rotationAnimator: ObjectAnimator

    init {
        rotationAnimator = AnimatorInflater.loadAnimator(context, AnimatorRes.loadingAnimator) as ObjectAnimator
        rotationAnimator.addUpdateListener {
            // Each frame's animated value is cast to Float, so the inflated animator must animate
            // float values.
            loadingView.rotation = it.animatedValue as Float
        }
    }

    override fun dismiss() {
        super.dismiss()
        rotationAnimator.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.loadingDialog)
        loadingView = findViewById(IdRes.loadingView)!!
        findViewById<TextView>(IdRes.title)!!.text = title
        val params = WindowManager.LayoutParams()
        window?.also {
            params.copyFrom(it.attributes)
            params.gravity = Gravity.CENTER
            it.attributes = params
        }
        // Back presses and outside taps do not close the dialog; only dismiss() does.
        setCancelable(false)
    }

    override fun show() {
        super.show()
        rotationAnimator.start()
    }
}
