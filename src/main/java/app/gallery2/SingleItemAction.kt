/*
 * Copies the first given item's URI to the clipboard and confirms this with a toast. The popup is
 * dismissed even when the list is empty.
 */
package app.gallery2

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.media.util.NativeAdManager
import app.media.util.copyPathToClipboard
import app.res.Strings
import gallery.model.GalleryModel

internal class SingleItemAction(
    private val items: List<GalleryModel>,
    private val activity: FragmentActivity,
    private val fragment: GallerySelectionFragment
) : () -> Unit {
    override fun invoke() {
        // A tap that NativeAdManager.allowTap rejects leaves the popup open and copies nothing.
        if (!NativeAdManager.allowTap()) return
        if (items.isNotEmpty()) {
            // When several items are given, only the first one is copied.
            activity.copyPathToClipboard(items[0].uri)
            Toast.makeText(activity, fragment.getString(Strings.q), Toast.LENGTH_SHORT).show()
            fragment.adapter.isBusy = false
        }
        fragment.popupMenu.dismiss()
    }
}
