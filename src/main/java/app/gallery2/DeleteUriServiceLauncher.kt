/*
 * Starts DeleteService with an "action_delete_from_internal" intent that carries the stored URI
 * strings under "extra_uri". It then clears the adapter's busy flag and dismisses the popup menu.
 * The input string is unused.
 */
package app.gallery2

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.media.util.startActivitySafely
import com.lanrivio.iosgallery.lib.service.DeleteService

internal class DeleteUriServiceLauncher(
    private val fragment: GallerySelectionFragment,
    private val urls: Array<String>,
    private val activity: FragmentActivity
) : suspend (String) -> Boolean {
    override suspend fun invoke(input: String): Boolean {
        val intent = Intent("action_delete_from_internal")
        intent.setClass(fragment.requireContext(), DeleteService::class.java)
        intent.putExtra("extra_uri", urls)
        activity.startService(intent)
        fragment.adapter.isBusy = false
        fragment.popupMenu.dismiss()
        // The result is true whatever happens, because the service is only started here and its
        // outcome is not awaited.
        return true
    }
}
