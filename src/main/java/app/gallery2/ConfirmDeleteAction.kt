/*
 * Asks the user to confirm deleting the given items and, on confirmation, hands their URIs to
 * DeleteService. If a dialog is already registered under "confirm_delete", that instance is reused
 * instead of a new one being built.
 */
package app.gallery2

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.media.util.NativeAdManager
import app.media.util.startActivitySafely
import app.prompt.InputDialogFragment
import com.pritebex.fastlauncher.R.color as Colors
import com.pritebex.fastlauncher.R.string as Strings
import app.ui.showDialogSafely
import com.lanrivio.iosgallery.lib.service.DeleteService
import gallery.model.GalleryModel

internal class ConfirmDeleteAction(
    private val items: List<GalleryModel>,
    private val fragment: GallerySelectionFragment,
    private val activity: FragmentActivity
) : () -> Unit {
    override fun invoke() {
        // A tap that NativeAdManager.allowTap rejects does nothing at all.
        if (!NativeAdManager.allowTap()) return
        val paths = items.map { it.uri }.toTypedArray()
        // With no items, no dialog is shown and the popup menu stays open.
        if (paths.isNotEmpty()) {
            val dialog = (fragment.parentFragmentManager.findFragmentByTag("confirm_delete") as? InputDialogFragment) ?: InputDialogFragment()
            dialog.setLightTheme(true)
            // The title is formatted with the number of items, for example 3 when three items are
            // selected.
            dialog.presentStyled(
                title = fragment.getString(Strings.A, paths.size),
                message = fragment.getString(Strings.H0),
                isInputMode = false,
                confirmText = Strings.u,
                confirmBg = Colors.o,
            ) {
                // This block runs only when the user confirms. The URI array is sent in
                // "extra_uri" on an "action_delete_from_internal" intent, and then the busy flag
                // and popup are cleared.
                val intent = Intent("action_delete_from_internal")
                intent.setClass(fragment.requireContext(), DeleteService::class.java)
                intent.putExtra("extra_uri", paths)
                activity.startService(intent)
                fragment.adapter.isBusy = false
                fragment.popupMenu.dismiss()
                true
            }
            dialog.showDialogSafely(fragment.parentFragmentManager, "confirm_delete")
        }
    }
}
