package app.ui.text

import android.animation.Animator
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * What a registered TextView holds while its text changes: an overlay drawable, the running
 * animators and the callbacks still posted to it.
 */
internal class TextViewState {
    var drawable: Drawable? = null
    val animations = mutableListOf<Animator>()
    val callbacks = mutableListOf<Runnable>()
}

/**
 * TextViews bound to a lifecycle. A registered view fades its text changes; its state is cleared
 * when the owner is destroyed.
 */
object TextViewStateRegistry {
    internal val states = WeakHashMap<TextView, TextViewState>()

    fun register(owner: LifecycleOwner, textView: TextView) {
        states.getOrPut(textView) { TextViewState() }
        owner.lifecycle.addObserver(TextViewLifecycleObserver(WeakReference(textView)))
    }

    fun removeDrawable(textView: TextView) {
        val state = states[textView] ?: return
        state.drawable?.let { textView.overlay.remove(it) }
        state.drawable = null
    }

    fun clearAnimations(textView: TextView) {
        val state = states[textView] ?: return
        state.animations.toList().forEach { it.cancel() }
        state.animations.clear()
    }

    fun clearCallbacks(textView: TextView) {
        val state = states[textView] ?: return
        state.callbacks.forEach { textView.removeCallbacks(it) }
        state.callbacks.clear()
    }
}

internal val TextView.isFadeTextAnimationEnabled: Boolean
    get() = TextViewStateRegistry.states.containsKey(this)

private const val FADE_DURATION = 150L

/**
 * Fades the text out, swaps it, then fades it back in.
 */
internal fun TextView.animateTextChange(value: String?) {
    clearTextAnimation()
    val state = TextViewStateRegistry.states[this] ?: run { text = value; return }
    lateinit var swap: Runnable
    swap = Runnable {
        state.callbacks.remove(swap)
        text = value
        animate().alpha(1f).setDuration(FADE_DURATION).start()
    }
    state.callbacks.add(swap)
    animate().alpha(0f).setDuration(FADE_DURATION).start()
    postDelayed(swap, FADE_DURATION)
}

internal fun TextView.clearTextAnimation() {
    animate().cancel()
    TextViewStateRegistry.clearCallbacks(this)
    alpha = 1f
}
