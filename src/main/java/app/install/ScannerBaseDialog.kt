/*
 * Dialog base that keeps its own copy of the cancelable flag and reads the scan duration from
 * remote config when it is constructed.
 */
package app.install

import ads.provider.AppConfig
import androidx.activity.ComponentDialog
import android.content.Context

abstract class ScannerBaseDialog(context: Context, themeId: Int) : ComponentDialog(context, themeId) {

    private var _cancelable = false
    /**
     * Read once per instance, with 6000 ms as the default.
     */
    private val _delayTime = AppConfig.getInstance().getLong("time_scanner_native_show", 6_000)

    protected val delayTime: Long
        get() = _delayTime

    /** The cancelable flag as a property, read back from the local copy. */
    var isCancelable: Boolean
        @JvmName("isCancelableFlag") get() = _cancelable
        @JvmName("setCancelableFlag") set(value) = setCancelable(value)

    /**
     * Every call, including the one in onCreate, also updates the copy that isCancelable reads.
     */
    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        this._cancelable = flag
    }
}
