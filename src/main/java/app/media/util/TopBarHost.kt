package app.media.util

import app.viewbinding.TopBarBinding

/** A gallery page with its own top bar (back, title, more). */
interface TopBarHost {
    val topBar: TopBarBinding
}
