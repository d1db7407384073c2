package app.ui.fragment

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.ui.showDialogSafely as showDialogSafelyImpl

/**
 * DialogFragment 扩展函数
 */

/**
 * 安全地关闭 DialogFragment
 * 仅在 Fragment 可见时关闭，并忽略关闭过程中的异常
 */
fun DialogFragment.dismissSafely() {
    // Dismissing only when visible skips a dialog that is not showing, and any exception from
    // dismiss is swallowed.
    if (isVisible) {
        try {
            dismiss()
        } catch (e: Exception) {
            // 忽略关闭时的异常
        }
    }
}

/**
 * 安全地显示 DialogFragment
 * @param fragmentManager FragmentManager 引用
 * @param tag Fragment 标签
 */
fun DialogFragment.showDialogSafely(fragmentManager: FragmentManager, tag: String) {
    showDialogSafelyImpl(fragmentManager, tag)
}
