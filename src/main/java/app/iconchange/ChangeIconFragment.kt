/*
 * Lets the user replace or reset the icon of the launcher item held by the activity-scoped
 * ChangeIconViewModel. Tapping the title checks the image permission, opens PhotoSelectActivity,
 * and passes the picked image to UCrop, which writes a square crop of at most 512 px to
 * cropped.jpg in the cache directory. onActivityResult reads that file back and turns it into a
 * bitmap. applyBitmap then stores the bitmap in IconConfigRepository, reloads the preview and
 * pushes the change to the launcher icon cache. Tapping the reset view clears the stored custom
 * icon instead. onCreateView sets the binding, repository, app state and icon size, and every
 * later step reads them.
 */
package app.iconchange

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.ads.callback.BaseFragment
import app.iconchange.viewmodel.ChangeIconViewModel
import app.iconconfig.IconConfig
import app.iconconfig.IconConfigRepository
import icons.IconFactory as BitmapCreator
import app.ui.binding.CardListItemBinding
import ads.provider.AdManagerProvider
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherFlags
import com.android.launcher3.IconProvider as SectionBinding
import com.lanrivio.ralvetra.view.trackClick
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.ext.ImagePicker
import com.pritebex.fastlauncher.feature.photo.PhotoSelectActivity
import com.yalantis.ucrop.UCrop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import launcher.icons.AppIconRepository
import launcher.items.AppItem
import java.io.File
import ui.ads.AdScreen
import ui.ads.NativeAds

class ChangeIconFragment : BaseFragment(){
    /**
     * Registered as a field initializer. A granted result continues to the photo picker through
     * onPermissionResult, and a denial ends the flow silently.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        onPermissionResult(granted)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the UCrop crop activity. A cancelled or failed crop leaves the icon as it is.
        if (requestCode == 69 && resultCode == Activity.RESULT_OK) {
            // This is the same fixed file that cropToCache gives UCrop as its destination, so the
            // crop is read from here and the data intent is not used.
            val file = File(context?.cacheDir, "cropped.jpg")
            if (file.exists()) file.deleteOnExit()
            val croppedFileUri = Uri.fromFile(file)
            croppedFileUri?.let {
                processCroppedImage(croppedFileUri)
            }
        }
    }

    companion object {
        fun newInstance() = ChangeIconFragment()
    }
    /**
     * Scoped to the activity, so the item being edited is whatever the activity's
     * ChangeIconViewModel holds. The factory is only used when no instance exists yet.
     */
    private val viewModel: ChangeIconViewModel by activityViewModels {
        ChangeIconViewModel.Factory(AppIconRepository(requireContext()))
    }
    override fun getScreen(): String = "change_icon_edit"
    private lateinit var binding: CardListItemBinding

    private lateinit var resultImageChoose: ActivityResultLauncher<Intent>

    private lateinit var iconConfigRepository: IconConfigRepository

    private lateinit var appState: LauncherAppState

    /**
     * Both are filled in onCreateView. While either is null, applyBitmap and onResetClick save the
     * config but skip reloading the preview and setting the CHANGED state.
     */
    private var iconCache: SectionBinding? = null
    private var iconSize: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupFragment()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        iconSize =
            LauncherAppState.getInstance(context).invariantDeviceProfile.iconBitmapSize

        iconCache =
            SectionBinding.getInstance(context)

        iconConfigRepository = IconConfigRepository.getInstance(requireContext())

        appState = LauncherAppState.getInstance(context)
        binding = CardListItemBinding.inflate(inflater, container, false)
        NativeAds.showFragmentNativeAdForScreen(
            this,
            AdScreen.CHANGE_APP_ICON,
            binding.nativeAdFrame
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initImagePicker()
        bindCurrentIcon()
    }

    private fun initImagePicker() {
        // If the fragment is detached this returns before the title gets its click listener, so
        // resultImageChoose can never be launched before it is assigned.
        val ctx = context ?: return
        resultImageChoose =
            ImagePicker.registerImagePicker(this) { uri ->
                cropToCache(ctx, uri)
            }
        binding.title.setOnClickListener { v -> onChooseImageClick(ctx, v) }
    }

    private fun cropToCache(context: Context, uri: Uri) {
        // The destination matches the file onActivityResult reads. Starting UCrop with this
        // fragment routes the crop result to this fragment's onActivityResult.
        val file = File(context.cacheDir, "cropped.jpg")
        if (file.exists()) file.deleteOnExit()
        val destUri = Uri.fromFile(file)

        try {
            UCrop.of(uri, destUri)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(512, 512)
                .start(context, this)
        } catch (_: Exception) {
            // Fallback: resolve the picked image to its MediaStore content URI and crop that
            lifecycleScope.launch {
                // Queries the picked URI for its _ID column on the IO dispatcher and rebuilds it
                // as an external MediaStore images URI; for example, id 42 becomes the images
                // media URI ending in 42. A null cursor or any exception ends the fallback without
                // cropping.
                val mediaUri = withContext(Dispatchers.IO) {
                    try {
                        val cursor = context.contentResolver.query(
                            uri,
                            arrayOf(MediaStore.Images.ImageColumns._ID),
                            null, null, null
                        ) ?: return@withContext null
                        cursor.moveToFirst()
                        val id = cursor.getLong(0)
                        cursor.close()
                        ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id
                        )
                    } catch (_: Exception) { null }
                } ?: return@launch

                UCrop.of(mediaUri, destUri)
                    .withAspectRatio(1f, 1f)
                    .withMaxResultSize(512, 512)
                    .start(context, this@ChangeIconFragment)
            }
        }
    }

    private fun onChooseImageClick(context: Context, view: View) {
        // LauncherFlags.USE_MEDIA_IMAGES_PERMISSION decides which read permission is checked and
        // requested.
        val permission =
            if (LauncherFlags.USE_MEDIA_IMAGES_PERMISSION
            ) Manifest.permission.READ_MEDIA_IMAGES
            else Manifest.permission.READ_EXTERNAL_STORAGE
        val granted =
            ContextCompat.checkSelfPermission(
                view.context,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        if (granted) {
            resultImageChoose.launch(Intent(context, PhotoSelectActivity::class.java))
            return
        }
        val activity = activity ?: return
        // When a rationale should be shown, the fragment does not ask again. It shows a toast and
        // opens this app's details page in system settings, calling suppressNextResumeAd just
        // before leaving. Otherwise it requests the permission, and onPermissionResult continues
        // the flow.
        val shouldShow = activity.shouldShowRequestPermissionRationale(permission)
        if (shouldShow) {
            Toast.makeText(
                view.context,
                R.string.error_permission_write,
                Toast.LENGTH_SHORT
            ).show()
            val intent = Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            )
            intent.setData(
                Uri.fromParts(
                    "package",
                    activity.getPackageName(),
                    null
                )
            )
            AdManagerProvider.getInstance()
                .getResumeAdsManager()
                .suppressNextResumeAd()
            activity.startActivity(intent)
        } else {
            permissionLauncher.launch(permission)
        }
    }

    private fun onResetClick(view: View) {
        // The reset view is disabled at once. It stays disabled if there is no current item or no
        // stored config, and is enabled again only by refreshResetButton or processCroppedImage.
        binding.image.setEnabled(false)
        trackClick("click", "reset")
        val currentIcon = getCurrentIcon()
        if (currentIcon == null) return
        lifecycleScope.launch {
            val componentName = currentIcon.activityInfo.componentName
            LauncherFlags.launchIntentFor(componentName)
            // Only an existing config is changed: its customIcon is set to null and saved back
            // with insertConfig. No new config is created.
            val config = iconConfigRepository.findConfig(componentName) ?: return@launch
            config.customIcon = null
            iconConfigRepository.insertConfig(config)
            val cache = iconCache
            val size = iconSize
            if (cache != null && size != null) {
                // The icon is reloaded through iconCache off the main thread, then shown. The view
                // model's changeState is set so that observers see the edit.
                val newIcon = withContext(Dispatchers.IO) {
                    cache.loadIconFromInfo(currentIcon.activityInfo, size, true)
                }
                currentIcon.icon = newIcon
                currentIcon.isCustom = true
                updatePreviewScale()
                binding.icon.setImageDrawable(currentIcon.icon)
                viewModel.changeState.value = ChangeIconViewModel.State.CHANGED
            }
            // On the IO dispatcher, the package's entries for the current user are removed from
            // the launcher icon cache, and the package callbacks are told that the package
            // changed.
            withContext(Dispatchers.IO) {
                appState.getIconCache().removePackage(
                    componentName.getPackageName(),
                    Process.myUserHandle()
                )
                appState.getPackageCallbacks().onPackageChanged(
                    componentName.getPackageName(),
                    Process.myUserHandle()
                )
            }
        }
    }

    private fun bindCurrentIcon() {
        // updatePreviewScale runs before the drawable is set. With no current item, only the reset
        // listener and the reset state refresh are applied.
        updatePreviewScale()
        val currentIcon = getCurrentIcon()
        if (currentIcon != null) {
            binding.icon.setImageDrawable(currentIcon.icon)
            binding.subtitle.text = currentIcon.activityInfo.label.toString()
        }
        binding.image.setOnClickListener { v -> onResetClick(v) }
        refreshResetButton()
    }

    private fun initToolbar() {
        binding.header.headerContent.setOnClickListener { v -> onBackClick(v) }
        // The callback is bound to viewLifecycleOwner, so it is removed with the view. System back
        // and a tap on the header both end in NativeAds.closeScreen.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(
                true
            ) {
                override fun handleOnBackPressed() {
                    NativeAds.closeScreen(this@ChangeIconFragment)
                }
            })
        val currentIcon = getCurrentIcon()
        if (currentIcon != null) {
            binding.header.title.text = currentIcon.activityInfo.label.toString()
        }
    }


    private fun onBackClick(view: View?) {
        NativeAds.closeScreen(this)
    }
    private fun applyBitmap(bitmap: Bitmap) {
        // Without a current item nothing is saved, and the bitmap is dropped.
        val currentIcon = getCurrentIcon() ?: return
        lifecycleScope.launch {
            val componentName = currentIcon.activityInfo.componentName
            val launchIntent = LauncherFlags.launchIntentFor(componentName)
            val existingConfig = iconConfigRepository.findConfig(componentName)
            // An existing config keeps its other fields; only customIcon is replaced and saved
            // with insertConfig. Otherwise a new IconConfig is built from the component's launch
            // intent and stored with upsertConfig.
            if (existingConfig != null) {
                existingConfig.customIcon = bitmap
                    iconConfigRepository.insertConfig(
                    existingConfig
                )
            } else {
                val config = IconConfig(launchIntent, null, bitmap, false)
                iconConfigRepository.upsertConfig(config)
            }
            val cache = iconCache
            val size = iconSize
            if (cache != null && size != null) {
                val newIcon = withContext(Dispatchers.IO) {
                    cache.loadIconFromInfo(
                        currentIcon.activityInfo,
                        size,
                        true
                    )
                }
                currentIcon.icon = newIcon
                currentIcon.isCustom = false
                updatePreviewScale()
                binding.icon.setImageDrawable(currentIcon.icon)
                viewModel.changeState.value = ChangeIconViewModel.State.CHANGED
            }
            // After the preview, the launcher icon cache receives the bitmap directly for this
            // component, and the package callbacks are notified for the current user.
            appState.getIconCache().updateIcon(
                componentName,
                bitmap
            )
            appState.getPackageCallbacks().onPackageChanged(
                componentName.getPackageName(),
                Process.myUserHandle()
            )
        }
    }

    /**
     * A custom icon, or a missing item, is previewed at 1x. Otherwise the preview is scaled by the
     * on-screen icon size over the bitmap size; for example, iconSizePx 168 over iconBitmapSize
     * 192 gives 0.875 on both axes.
     */
    private fun updatePreviewScale() {
        val currentIcon = getCurrentIcon()
        val isCustom = (currentIcon == null || currentIcon.isCustom)
        var scale = 1f
        if (!isCustom) {
            val deviceProfile = LauncherAppState.getInstance(context).invariantDeviceProfile
                .getDeviceProfile(context)
            scale = deviceProfile.iconSizePx / deviceProfile.inv.iconBitmapSize.toFloat()
        }
        binding.icon.scaleX = scale
        binding.icon.scaleY = scale
    }

    /**
     * The reset view is enabled only when the stored config for the current component has a
     * non-null customIcon. No item, or no config, leaves it disabled.
     */
    private fun refreshResetButton() {
        lifecycleScope.launch {
            val currentIcon = getCurrentIcon()
            val hasCustom = if (currentIcon != null) {
                val config = iconConfigRepository.findConfig(currentIcon.activityInfo.componentName)
                config?.customIcon != null
            } else false
            binding.image.setEnabled(hasCustom)
        }
    }

    private fun getCurrentIcon(): AppItem? {
        return viewModel.currentItem()
    }

    /**
     * Only the URI's path is used, which fits the file URI built in onActivityResult. A null path,
     * an unloadable file, or a detached fragment yields null, and processCroppedImage then stops
     * without changing anything.
     */
    private suspend fun loadBitmap(uri: Uri): Bitmap? {
        return withContext(Dispatchers.IO) {
            val path = uri.path ?: return@withContext null
            val drawable = LauncherFlags.loadDrawableFromFile(File(path)) ?: return@withContext null
            val ctx = context ?: return@withContext null
            BitmapCreator.obtain(ctx).createBitmap(drawable, 1f, true)
        }
    }
    private fun onPermissionResult(granted: Boolean) {
        // A denied permission ends the flow here with no message.
        if (granted) {
            resultImageChoose.launch(Intent(context, PhotoSelectActivity::class.java))
        }
    }

    private fun processCroppedImage(uri: Uri) {
        lifecycleScope.launch {
            val bitmap = loadBitmap(uri) ?: return@launch
            applyBitmap(bitmap)
            // applyBitmap only launches its own coroutine, so the reset view is enabled right
            // away, before the config has been saved.
            binding.image.isEnabled = true
        }
    }
}
