package app.install

import ads.provider.AppConfig
import android.app.Dialog
import android.content.Context

abstract class ScannerBaseDialog(context: Context, themeId: Int) : Dialog(context, themeId) {

    private var _cancelable = false
    /**
     * Read once per instance from config, defaulting to 6000 ms; subclasses use it as the progress
     * animation length.
     */
    private val _delayTime = AppConfig.getInstance().getLong("time_scanner_native_show", 6_000)

    protected val delayTime: Long
        get() = _delayTime

    override fun setCancelable(flag: Boolean) {
        // Keeps a local copy of the flag alongside the Dialog's own.
        super.setCancelable(flag)
        this._cancelable = flag
    }
}
