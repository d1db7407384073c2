/*
 * Shared base for gallery fragments that handles deleting media, restoring items from trash and
 * asking for media permissions. Deletion starts in tryDelete, which picks a path by API level: a
 * system delete request whose result reaches handleDeleteResult, or a write-permission request
 * whose grant hands the stored pendingModel to onItemsReady. Restores follow the same pattern,
 * keeping pendingRestoreList until a grant lets restoreItems run again. bindViews ties the item,
 * visibility, empty and updating flows to the empty-state views, and subclasses supply the hooks
 * that react to each step.
 */
package app.gallery2

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.ads.callback.BaseFragment
import app.gallery.repository.GalleryRepository
import app.gallery3.GalleryViewModel
import app.media.util.BaseGalleryActivity
import app.media.util.MediaStoreWriter
import com.pritebex.fastlauncher.R.string as Strings
import app.media.util.canManageAllMedia
import app.media.util.hasPermission
import app.media.util.isSOrLater
import app.media.util.startActivitySafely
import ads.provider.AdManagerProvider
import com.lanrivio.iosgallery.lib.service.DeleteService
import gallery.model.GalleryModel
import gallery.model.MediaType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

abstract class BaseMediaFragment : BaseFragment() {

    /**
     * Scoped to the activity, so every fragment of the same activity shares one GalleryViewModel
     * instance.
     */
    val viewModel by activityViewModels<GalleryViewModel> {
        GalleryViewModel.Factory(requireContext(), GalleryRepository.getInstance(requireContext()))
    }
    /**
     * Copied into viewModel.loading on each onResume, so a subclass overrides it to report whether
     * it has content ready.
     */
    open val isReady: Boolean = false


    open fun onDeleteRequested(model: List<GalleryModel>) {
    }

    open fun onItemsReady(model: List<GalleryModel>) {
    }

    /**
     * Activity-result launchers are registered as property initializers because registration has
     * to happen before the fragment is created; doing it later throws.
     */
    private val deleteLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
            handleDeleteResult(it)
        }

    open fun handleDeleteResult(result: ActivityResult) {
    }
    /**
     * Items waiting for a delete to finish, kept across a permission dialog so the grant callback
     * can use them.
     */
    private var pendingModel: List<GalleryModel>? = null
    fun setPendingModel(pendingModel: List<GalleryModel>?) {
        this.pendingModel = pendingModel
    }

    /**
     * Returns false when there is no context, when all-media management is missing on the newest
     * branch, or when a write-permission dialog had to be shown; true means the request or
     * hand-off went ahead.
     */
    fun tryDelete(model: List<GalleryModel>): Boolean {
        val context = context ?: return false
        pendingModel = model
        if (isSOrLater()) {
            if (canManageAllMedia(context)) {
                deleteItems(model)
            } else {
                deleteItems(model)
                return false
            }
        } else {
            // MediaStore.createDeleteRequest exists from Android R on, so the system confirmation
            // dialog is used there and older versions need the legacy write permission instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                deleteItems(model)
            } else {
                if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestWriteForModel()
                    return false
                } else {
                    // With write permission already held on older versions, the subclass deletes
                    // directly through onItemsReady.
                    onItemsReady(model)
                }
            }
        }
        return true
    }


    protected fun bindViews(
        itemsFlow: Flow<List<*>>,
        updating: Flow<Boolean>,
        emptyText: TextView,
        noPermissionText: View,
        allowButton: TextView
    ) {

        allowButton.setOnClickListener { this@BaseMediaFragment.onAllowClicked(it) }

        viewLifecycleOwner.lifecycleScope.launch {
            combine(
                itemsFlow, viewModel.showVideosFlow,
                viewModel.emptyFlow, updating,
            ) { items, showvideos, emptyItme, updating ->
                if (items.isEmpty()) {
                    // Picks a string resource id for the empty state, in priority order; for
                    // example items empty, showvideos true, emptyItme false, updating false gives
                    // noMedia, while an update still running gives loading.
                    when {
                        !showvideos -> Strings.noPermission
                        (!emptyItme && !updating) -> Strings.noMedia
                        else -> Strings.loading
                    }
                } else {
                    // Null means there are items, so every empty-state view gets hidden.
                    null
                }
            }.collect {
                if (it != null) {
                    // The explanation and the allow button only show for the no-permission case;
                    // every other message shows just the text.
                    noPermissionText.visibility = if (it == Strings.noPermission) View.VISIBLE else View.GONE
                    allowButton.visibility = if (it == Strings.noPermission) View.VISIBLE else View.GONE
                    emptyText.setText(it)
                    emptyText.visibility = View.VISIBLE
                } else {
                    noPermissionText.visibility = View.GONE
                    allowButton.visibility = View.GONE
                    emptyText.visibility = View.GONE
                }
            }
        }

    }


    override fun onResume() {
        super.onResume()
        viewModel.loading = isReady
    }


    /**
     * Paths waiting for a restore, kept across the permission dialog and cleared once the retry
     * has run.
     */
    private var pendingRestoreList: List<String> = emptyList()

    fun restoreItems(url: List<String>) {
        val context = context ?: return
        try {
            this.pendingRestoreList = url
            // A restore may proceed with either the legacy write permission or MediaStoreWriter
            // reporting write access.
            if (hasPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) || MediaStoreWriter.canWrite()
            ) {
                // The action string and the "extra_uri" array are what DeleteService reads to know
                // which items to restore.
                val restoreIntent = Intent("action_restore_from_trash")
                restoreIntent.putExtra(
                    "extra_uri",
                    url.toTypedArray()
                )
                restoreIntent.setClass(context, DeleteService::class.java)
                context.startService(restoreIntent)

            } else {
                requestWriteForRestore()
            }

        } catch (e: Exception) {
            Log.e(this::class.java.simpleName, "saveImage: ", e)
        }
    }

    private val trashPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (permissions.containsValue(true)) {
                restoreItems(pendingRestoreList)
                pendingRestoreList = emptyList()
            }
        }

    private fun requestWriteForRestore() {
        val context = context ?: return
        // Only permissions not yet held are requested; when the list is empty no dialog is
        // launched.
        val permissionsToRequest = mutableListOf<String>()
        if (!hasPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (permissionsToRequest.isNotEmpty()) {
            trashPermissionLauncher.launch(permissionsToRequest.toTypedArray())
        }
    }

    private val writeAccessLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            onDeleteWriteGranted(permissions)
        }

    private fun requestWriteForModel() {
        val permissionsToRequest = mutableListOf<String>()
        val context = context ?: return
        if (!hasPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (permissionsToRequest.isNotEmpty()) {
            writeAccessLauncher.launch(permissionsToRequest.toTypedArray())
        }
    }

    private fun onDeleteWriteGranted(permissions: Map<String, Boolean>) {
        // As with restore, any single grant counts as success.
        val hasPermission = permissions.containsValue(true)
        if (hasPermission) {
            pendingModel?.let {
                // Runs in the fragment's lifecycle scope so the hand-off to onItemsReady stops if
                // the fragment is destroyed; pendingModel is cleared afterwards so it is not
                // handed off twice.
                lifecycleScope.launch {
                    onItemsReady(it)
                    setPendingModel(null)
                }
            }
        }
    }


    /**
     * Does nothing unless the host is a BaseGalleryActivity, since the permission launcher and
     * grant callback live there.
     */
    private fun onAllowClicked(it: View?) {
        val activity = this@BaseMediaFragment.activity as? BaseGalleryActivity ?: return
        val permissionsToRequest = mutableListOf<String>()
        // Add permissions we haven't granted yet
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasPermission(activity, Manifest.permission.READ_MEDIA_VIDEO)) {
                permissionsToRequest.add(Manifest.permission.READ_MEDIA_VIDEO)
            }
            if (!hasPermission(activity, Manifest.permission.READ_MEDIA_IMAGES)) {
                permissionsToRequest.add(Manifest.permission.READ_MEDIA_IMAGES)
            }
        } else {
            if (!hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }

        // Nothing left to request, so the activity is told straight away that access is granted.
        if (permissionsToRequest.isEmpty()) {
            activity.onPermissionsGranted()
        } else {
            // A rationale flag on any missing permission sends the user to the app's settings page
            // rather than showing the request again.
            val shouldShowRationale = permissionsToRequest.any {
                activity.shouldShowRequestPermissionRationale(it)
            }
            if (shouldShowRationale) {
                // Permission was denied before:
                // Show toast and open settings
                Toast.makeText(
                    activity,
                    Strings.permissionSettingsHint,
                    Toast.LENGTH_LONG
                ).show()
                val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", activity.packageName, null)
                // The resume-ads manager is told to skip the next foreground before leaving for
                // settings, so coming back from settings is handled separately.
                AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground()
                activity.startActivity(intent)
            } else {
                // Request the missing permissions
                activity.mediaPermissionLauncher.launch(permissionsToRequest.toTypedArray())
            }
        }

    }

    private fun deleteItems(model: List<GalleryModel>) {
        context?.let { context ->
            try {
                val contentResolver = context.contentResolver
                // Each item becomes a content URI under the images or videos collection; for
                // example a PHOTO with mediaId 42 becomes the images EXTERNAL_CONTENT_URI with
                // "42" appended.
                val uris = model.map {
                    Uri.withAppendedPath(
                        if (it.mediaType == MediaType.PHOTO)
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        it.mediaId.toString()
                    )
                }
                val deleteRequest: PendingIntent = MediaStore.createDeleteRequest(
                    contentResolver,
                    uris
                )

                val intentSenderRequest =
                    IntentSenderRequest.Builder(deleteRequest).build()
                // The subclass hook runs before the system dialog opens; the user's answer arrives
                // later in handleDeleteResult.
                onDeleteRequested(model)
                deleteLauncher.launch(intentSenderRequest)
            } catch (e: Exception) {
                // On any failure the pending items are dropped and a short toast reports it, so a
                // later grant callback will not act on them.
                this.pendingModel = null
                Toast.makeText(context, Strings.deleteFailed, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
