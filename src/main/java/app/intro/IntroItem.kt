/*
 * Page models for the onboarding pager; type is the view type the adapter switches on.
 */
package app.intro

import app.onboarding2.ButtonPadding
import app.onboarding2.IntroDefaults

sealed interface IntroItem {
    val type: Int

    /**
     * Image page; shader holds title gradient colours, used only when two or more are given.
     */
    data class Intro(
        val imageRes: Int,
        val title: String,
        val backgroundRes: Int? = null,
        val description: String = "",
        val shader: List<Int> = emptyList(),
        val paddings: ButtonPadding = IntroDefaults.createPadding(),
        val positionIndex: Int
    ) : IntroItem {
        override val type: Int
            get() = 0
    }

    data class NativeFull(val key: String?) : IntroItem {
        override val type: Int
            get() = 2
    }
}
