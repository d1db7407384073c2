/*
 * Hosts the photo editing screen. It asks for media read permission, loads the image from the
 * intent data into the photo view, and drives a PhotoEditorImpl through two bottom bars. The draw
 * bar (shape, eraser, text, emoji) swaps lazily inflated tool panels. The adjust bar (adjust,
 * filters, crop) works through EditPhotoViewModel: flows collected in lifecycleScope update the
 * option list and seekbar, seekbar moves write back into the selected property, and the view
 * model's adjust callback rebuilds the editor's effect list. Cropping runs showAdWithConfig, then
 * UCrop, and comes back through onActivityResult. Saving goes from a confirm dialog through
 * SaveFileHelper and ends with the saved Uri as the activity result.
 */
package com.lanrivio.iosgallery.lib.edit

import adapter.ColorPickerAdapter
import adapters.EmojiAdapter
import adapters.StickerAdapter
import app.inter.DefaultAdShower as InterLoadManager
import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.ads.callback.BaseActivity
import com.bumptech.glide.Glide
import com.lanrivio.common.viewlib.view.BottomNavView
import com.lanrivio.common.viewlib.view.FocalSeekbarView
import com.lanrivio.common.viewlib.view.ValueProgressView
import com.lanrivio.iosgallery.lib.edit.editor.CustomEffect
import com.lanrivio.iosgallery.lib.edit.editor.OnPhotoEditorListener
import com.lanrivio.iosgallery.lib.edit.editor.PhotoEditor
import com.lanrivio.iosgallery.lib.edit.editor.PhotoEditorImpl
import com.lanrivio.iosgallery.lib.edit.editor.TextStyleBuilder
import com.lanrivio.iosgallery.lib.edit.editor.ViewType
import app.imageeditor.adjustItems
import app.imageeditor.filterItems
import app.imageeditor.parameters
import app.imageeditor.selectedFilter
import com.hk.draberex.ads.provider.common.showAdWithConfig
import com.yalantis.ucrop.UCrop
import common.showDialogSafely
import ads.provider.AppConfig as RemoteConfigHelper
import databinding.ActivityEditPhotoBinding
import databinding.LayoutEmojiToolBinding
import databinding.LayoutEraserToolBinding
import databinding.LayoutShapeToolBinding
import databinding.LayoutStickerToolBinding
import databinding.LayoutTextToolBinding
import app.prompt.InputDialogFragment
import app.prompt.LoadingDialog
import gallery.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import model.EditMode
import app.filter.FilterType
import screen.ScreenInfo
import app.shapes.ShapeType
import utils.SaveFileHelper
import utils.hasPermission
import utils.setSystemBarColor
import viewmodel.EditPhotoViewModel
import java.io.File
import common.R as CommonR

class EditPhotoActivity : BaseActivity(), OnPhotoEditorListener, ScreenInfo {
    /**
     * Assigned in onCreate before any setup method runs, so none of those methods, and none of the
     * lazy panels, may be used earlier.
     */
    internal lateinit var binding: ActivityEditPhotoBinding
    private lateinit var saveFileHelper: SaveFileHelper
    /**
     * NewInstanceFactory builds the view model with its no-argument constructor.
     */
    internal val viewModel: EditPhotoViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Null until setupPhotoEditor runs; every use goes through ?. so tool actions taken before
     * then do nothing.
     */
    private var editor: PhotoEditorImpl? = null
    /**
     * Set to true only in loadImage; save clicks are ignored while it is false.
     */
    private var isLoaded: Boolean = false
    /**
     * Shared by the discard and save dialogs: a call within 500 ms of the last accepted one is
     * dropped, whichever of the two dialogs it came from.
     */
    private var lastClickTime = 0L
    /**
     * Inflated on the first switchToolPanel(0). The seekbar runs from 0 to 100 and edits
     * shapeBuilder.shapeSize, which the eraser panel also uses.
     */
    private val shapeLayout: LinearLayout by lazy {
        val layoutBinding = LayoutShapeToolBinding.inflate(layoutInflater, null, false)
        layoutBinding.shapeSizeSeekbar.setMin(0f)
        layoutBinding.shapeSizeSeekbar.setMax(100f)
        layoutBinding.shapeSizeSeekbar.setValue(viewModel.shapeBuilder.shapeSize)
        layoutBinding.shapeSizeSeekbar.setOnChangeListener(object : SeekbarChangeListener {
            override fun onStartChange(value: Int) {
            }

            override fun onValueChange(value: Int) {
                // Each move writes the new size and hands the whole builder to the editor again,
                // so dragging to 40 makes shapeSize 40f for the next stroke.
                viewModel.shapeBuilder.shapeSize = value.toFloat()
                editor?.setShape(viewModel.shapeBuilder)
            }

            override fun onStopChange(value: Int) {
            }
        })
        // Started on the first access to the panel; it then lives as long as the activity's
        // lifecycleScope and keeps exactly one shape button selected.
        lifecycleScope.launch {
            // Highlights the button of the currently selected shape
            viewModel.shapeType.collectLatest { type ->
                layoutBinding.btnBrush.isSelected = type is ShapeType.Brush
                layoutBinding.btnLine.isSelected = type is ShapeType.Line
                layoutBinding.btnArrow.isSelected = type is ShapeType.Arrow
                layoutBinding.btnOval.isSelected = type is ShapeType.Oval
                layoutBinding.btnRectangle.isSelected = type is ShapeType.Rectangle
            }
        }
        layoutBinding.btnBrush.setOnClickListener { viewModel.setShapeType(ShapeType.Brush) }

        layoutBinding.btnLine.setOnClickListener { viewModel.setShapeType(ShapeType.Line) }

        layoutBinding.btnArrow.setOnClickListener {
            viewModel.setShapeType(ShapeType.Arrow())
        }
        layoutBinding.btnOval.setOnClickListener { viewModel.setShapeType(ShapeType.Oval) }
        layoutBinding.btnRectangle.setOnClickListener { viewModel.setShapeType(ShapeType.Rectangle) }
        layoutBinding.root
    }
    /**
     * Shares shapeBuilder.shapeSize with the shape panel, so an eraser size of 25 also leaves the
     * brush at 25 until one of them is moved again.
     */
    private val eraserLayout: LinearLayout by lazy {
        val layoutBinding = LayoutEraserToolBinding.inflate(layoutInflater, null, false)
        layoutBinding.eraserValueView.setDrawValue(true)
        layoutBinding.eraserSizeSeekbar.setMin(0f)
        layoutBinding.eraserSizeSeekbar.setMax(100f)
        layoutBinding.eraserSizeSeekbar.setValue(viewModel.shapeBuilder.shapeSize)
        layoutBinding.eraserValueView.setValue(viewModel.shapeBuilder.shapeSize.toInt())
        layoutBinding.eraserSizeSeekbar.setOnChangeListener(object : SeekbarChangeListener {
            override fun onStartChange(value: Int) {
            }

            override fun onValueChange(value: Int) {
                // The number view mirrors the seekbar before the size goes to the builder and the
                // editor.
                layoutBinding.eraserValueView.setValue(value)
                viewModel.shapeBuilder.shapeSize = value.toFloat()
                editor?.setShape(viewModel.shapeBuilder)
            }

            override fun onStopChange(value: Int) {
            }
        })
        layoutBinding.root
    }
    /**
     * On first inflation the shared text style is reset to size 18 and white, then the seekbar and
     * its number are filled from that size.
     */
    private val textLayout: LinearLayout by lazy {
        val layoutBinding = LayoutTextToolBinding.inflate(layoutInflater, null, false)
        viewModel.textStyleBuilder.setTextSize(18f)
        viewModel.textStyleBuilder.setTextColor(Color.WHITE)
        layoutBinding.textSizeValue.setDrawValue(true)
        layoutBinding.textSizeSeekbar.setMin(0f)
        layoutBinding.textSizeSeekbar.setMax(100f)
        val textSize = viewModel.textStyleBuilder.values[TextStyleBuilder.TextStyle.SIZE] as Float
        layoutBinding.textSizeSeekbar.setValue(textSize)
        layoutBinding.textSizeValue.setValue(textSize.toInt())
        layoutBinding.textSizeSeekbar.setOnChangeListener(object : SeekbarChangeListener {
            override fun onStartChange(value: Int) {
            }

            override fun onValueChange(value: Int) {
                layoutBinding.textSizeValue.setValue(value)
                // Only the builder is updated; a text view picks the size up when it is added or
                // edited with this builder.
                viewModel.textStyleBuilder.setTextSize(value.toFloat())
            }

            override fun onStopChange(value: Int) {
            }
        })
        // Tapping the size number shows the seekbar and hides the colour list, and the colour
        // button does the reverse, so only one of the two is visible at a time.
        layoutBinding.textSizeValue.setOnClickListener {
            layoutBinding.textSizeSeekbar.visibility = View.VISIBLE
            layoutBinding.colorList.visibility = View.GONE
        }
        layoutBinding.btnTextColor.setOnClickListener {
            layoutBinding.textSizeSeekbar.visibility = View.GONE
            layoutBinding.colorList.visibility = View.VISIBLE
        }
        // The picked colour goes into the shared textStyleBuilder, which switchToolPanel(2) and
        // onEditTextChange pass to the editor.
        val colorAdapter = ColorPickerAdapter { color -> viewModel.textStyleBuilder.setTextColor(color) }
        layoutBinding.colorList.adapter = colorAdapter
        layoutBinding.root
    }
    /**
     * Inflated on first use; each tapped emoji is added to the photo by the editor.
     */
    private val emojiView: RecyclerView by lazy {
        val layoutBinding = LayoutEmojiToolBinding.inflate(layoutInflater, null, false)
        layoutBinding.root.adapter = EmojiAdapter(context = this, { emoji -> editor?.addEmoji(emoji) })
        layoutBinding.root
    }
    /**
     * The sticker list is filled once, asynchronously, from viewModel.loadStickers on the first
     * access to this panel.
     */
    private val stickerView: RecyclerView by lazy {
        val layoutBinding = LayoutStickerToolBinding.inflate(layoutInflater, null, false)
        val adapter = StickerAdapter { sticker -> editor?.addImage(sticker) }
        layoutBinding.root.adapter = adapter
        lifecycleScope.launch {
            adapter.setStickers(viewModel.loadStickers(this@EditPhotoActivity))

        }
        layoutBinding.root
    }

    /**
     * Passed to interLoadManager.setScreen in onResume.
     */
    override fun getScreen(): String = "gallery_photo_editor"
    /**
     * Points to the latest saving dialog; showSavingDialog replaces it and dismissSavingDialog
     * clears it.
     */
    private var savingDialog: LoadingDialog? = null

    /**
     * The index is the draw bar position. The container is cleared first so only one tool panel is
     * shown. Shape (0) shows the shape options and turns on brush drawing. Eraser (1) switches the
     * editor to erasing. Text (2), emoji (3) and sticker (4) hide the shape options.
     */
    fun switchToolPanel(index: Int) {
        binding.toolContainer.removeAllViews()
        when (index) {
            0 -> {
                binding.toolContainer.addView(shapeLayout)
                binding.shapeOptions.visibility = View.VISIBLE
                // Re-read on every switch, because the eraser panel may have changed the shared
                // size since this seekbar last moved.
                val sb = shapeLayout.findViewById<FocalSeekbarView>(R.id.shape_size_seekbar)
                sb.setValue(viewModel.shapeBuilder.shapeSize)
                editor?.setBrushDrawingMode(true)
            }
            1 -> {
                binding.toolContainer.addView(eraserLayout)
                binding.shapeOptions.visibility = View.INVISIBLE
                val sb = eraserLayout.findViewById<FocalSeekbarView>(R.id.eraser_size_seekbar)
                sb.setValue(viewModel.shapeBuilder.shapeSize)
                editor?.brushEraser()
            }
            2 -> {
                binding.toolContainer.addView(textLayout)
                binding.shapeOptions.visibility = View.INVISIBLE
                val text = getString(R.string.hover_to_edit)
                // Each time the text tool is chosen, a new text view with the placeholder string
                // is added using the current text style.
                editor?.addText(text, viewModel.textStyleBuilder)
            }
            3 -> {
                binding.toolContainer.addView(emojiView)
                binding.shapeOptions.visibility = View.INVISIBLE

            }
            4 -> {
                binding.toolContainer.addView(stickerView)
                binding.shapeOptions.visibility = View.INVISIBLE

            }
        }
    }
    /**
     * Both launchers are registered as fields because registerForActivityResult has to be called
     * before the activity reaches STARTED.
     */
    private val mediaPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            handleMediaPermissions(results)
        }
    private val storagePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            handleSavePermissions(results)
        }
    /**
     * Called after a grant; saveImage checks the permission again before saving.
     */
    private fun saveWithPermission() {
        saveImage()
    }
    private fun saveImage() {
        try {
            // The name is the current time in milliseconds plus .png, so two saves get different
            // names unless they happen in the same millisecond.
            val fileName = "${System.currentTimeMillis()}.png"
            // Saving goes ahead if the legacy write permission is held or scoped storage applies.
            // Otherwise the permission request leads back here through handleSavePermissions.
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || SaveFileHelper.isScopedStorage()) {
                showSavingDialog()
                saveFileHelper.saveFile(fileName, object : SaveFileHelper.OnSaveListener {
                    override fun onResult(isSuccess: Boolean, imagePath: String?, error: String?, uri: Uri?) {
                        // onSaveFinished runs in lifecycleScope, on the main dispatcher, and does
                        // not run if the activity is destroyed first.
                        lifecycleScope.launch {
                            onSaveFinished(isSuccess, error, uri)
                        }
                    }
                })
            } else {
                requestStoragePermission()
            }
        } catch (e: Exception) {
            // An exception is only logged; no toast or result follows.
            Log.e(EditPhotoActivity::class.java.simpleName, "saveImage: ", e)
        }
    }

    /**
     * Reuses a dialog already added under the "confirm_dialog" tag, the same tag the save dialog
     * uses, so the two share one fragment. The lambda passed as onDismiss finishes the activity
     * and returns true.
     */
    private fun showDiscardDialog() {
        val now = System.currentTimeMillis()
        // With the last accepted call at t, a call at t+300 gives 300, which is in 0..500, so it
        // is dropped. A negative difference falls outside the range and passes.
        if (now - lastClickTime in 0..500) return
        lastClickTime = now
        val existing = supportFragmentManager.findFragmentByTag("confirm_dialog") as? InputDialogFragment
        val dialog = existing ?: InputDialogFragment()
        dialog.setLightTheme(true)
        dialog.presentStyled(
            title = getString(R.string.discard_changes),
            subtitle = getString(R.string.you_have_unsaved_changes),
            titleBold = false,
            positiveLabel = R.string.discard,
            positiveTextColor = R.color.dialog_positive_text,
            negativeLabel = R.string.cancel,
            negativeTextColor = R.color.dialog_negative_text,
            onDismiss = {
                finish()
                true
            },
            positiveBackgroundResId = R.drawable.bg_dialog_discard,
            negativeBackgroundResId = R.drawable.bg_dialog_cancel
        )
        showDialogSafely(dialog, supportFragmentManager, "confirm_dialog")
    }
    /**
     * Same debounce and tag as the discard dialog; the lambda passed as onDismiss starts saveImage
     * and returns true.
     */
    private fun showSaveDialog() {
        val now = System.currentTimeMillis()
        if (now - lastClickTime in 0..500) return
        lastClickTime = now
        val existing = supportFragmentManager.findFragmentByTag("confirm_dialog") as? InputDialogFragment
        val dialog = existing ?: InputDialogFragment()
        dialog.setLightTheme(true)
        dialog.presentStyled(
            title = getString(R.string.save_image) + "?",
            subtitle = getString(R.string.you_can_save_your_edited_image),
            titleBold = false,
            positiveLabel = CommonR.string.save,
            positiveTextColor = R.color.dialog_positive_text,
            negativeLabel = R.string.cancel,
            negativeTextColor = R.color.dialog_negative_text,
            onDismiss = {
                saveImage()
                true
            },
            positiveBackgroundResId = R.drawable.bg_dialog_save,
            negativeBackgroundResId = R.drawable.bg_dialog_cancel
        )
        showDialogSafely(dialog, supportFragmentManager, "confirm_dialog")
    }

    /**
     * Created on first use. onCreate preloads an ad unless the remote flag is set, and onResume
     * reports the screen name to it.
     */
    private val interLoadManager: InterLoadManager by lazy {
        InterLoadManager()
    }
    /**
     * The crop starts only inside onGetResponse. The remote key is the same flag that decides the
     * preload in onCreate.
     */
    private fun launchCrop(uri: Uri) {
        showAdWithConfig(
            interstitialLoadingManager = interLoadManager,
            activity = this,
            remoteKey = "disable_gallery_inter_crop",
            isPrivacyCall = true,
            screen = "gallery",
            onGetResponse = {
                startCrop(uri, context as EditPhotoActivity)

            }
        )
    }
    /**
     * Output always goes to the same file name in cacheDir, so each crop overwrites the last one.
     * withCropOptions sets JPEG at quality 90 with free-style cropping.
     */
    private fun startCrop(uri: Uri, activity: EditPhotoActivity) {
        val destinationFileName = SAMPLE_CROPPED_IMAGE_NAME
        val uCrop = UCrop.of(uri, Uri.fromFile(File(activity.cacheDir, destinationFileName)))
        val cropActivity = activity.withCropOptions(uCrop)
        cropActivity.start(activity)
    }

    private fun withCropOptions(uCrop: UCrop): UCrop {
        val options = UCrop.Options()
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        options.setFreeStyleCropEnabled(true)
        options.setCompressionQuality(90)
        return uCrop.withOptions(options)
    }

    /**
     * A null intent, or one with no UCrop output, leaves the image as it is.
     */
    private fun handleCropResult(result: Intent?) {
        result?.let { UCrop.getOutput(it)?.let {
            // The view model keeps the cropped Uri; loadImage prefers it over the intent data.
            viewModel.onImageCropped(it)
            // Clearing first makes the view load again even though the crop output keeps the same
            // file Uri each time.
            binding.photoView.source.setImageURI(null)
            binding.photoView.source.setImageURI(it)

        }}

    }

    /**
     * Swaps the undo and redo icons between enabled and disabled to match the editor's history.
     * Editor callbacks call it after views are added, removed, changed or edited.
     */
    private fun updateUndoRedo() {
        val editor = this.editor ?: return
        binding.btnUndo.setImageResource(if (editor.isUndoAvailable()) R.drawable.ic_undo_enabled else R.drawable.ic_undo_disabled)
        binding.btnRedo.setImageResource(if (editor.isRedoAvailable()) R.drawable.ic_redo_enabled else R.drawable.ic_redo_disabled)
    }

    private fun onRedoClick(v: View) {
        editor?.redo()
    }

    private fun onUndoClick(v: View) {
        editor?.undo()
    }

    /**
     * Setup order matters: binding must exist before anything touches views, and setupPhotoEditor
     * creates the editor that later listeners reach through editor?.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditPhotoBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        applyEdgeToEdge()
        binding.root.applyLangFont()
        setSystemBarColor(R.color.ios_app_out, false)
        // The crop ad is preloaded only when the remote flag is false.
        if (!RemoteConfigHelper.getInstance().getBoolean("disable_gallery_inter_crop"))
            interLoadManager.loadAd(null)
        // Written after setSystemBarColor, so this value is the last one written to the status bar
        // colour.
        window.statusBarColor = Color.BLACK
        saveFileHelper = SaveFileHelper(this)
        setupPhotoEditor()
        bindTopBarClicks()
        bindClickListeners()
        setupAdjustToolbar()
        observeViewModel()
        setupShapeToolbar()
        registerBackPressed()
    }
    /**
     * An empty result does nothing. The first granted entry resumes saving, and if all entries are
     * denied nothing further happens.
     */
    private fun handleSavePermissions(results: Map<String, Boolean>) {
        if (results.isEmpty()) return
        // Saving goes on as soon as one of the requested permissions was granted
        for ((_, isGranted) in results) {
            if (isGranted) {
                saveWithPermission()
                return
            }
        }
    }

    /**
     * Only request code 69 is handled here. RESULT_OK applies the crop. In every case the adjust
     * bar is set to the item for the current editMode, since the crop item does not change
     * editMode. This needs EditMode's declaration order to match the order of the adjust bar
     * items.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 69) {
            if (resultCode == RESULT_OK) {
                handleCropResult(data)
            }
            binding.adjustNav.setSelectedIndex(EditMode.values().indexOf(viewModel.editMode.value))

        }
    }

    /**
     * Ignored until loadImage has run.
     */
    private fun onSaveClick(v: View) {
        if (!isLoaded) return
        showSaveDialog()
    }

    private fun onBackClick(v: View) {
        if (isLoaded) onBackPressed() else super.onBackPressed()
    }
    private fun onNoOpClick(v: View) {
    }
    /**
     * Any dialog still showing is dismissed before a new one is made, so only one saving dialog is
     * on screen.
     */
    fun showSavingDialog() {
        savingDialog?.let { if (it.isShowing) it.dismiss() }
        savingDialog = LoadingDialog(this, "Saving...")
        savingDialog!!.show()
    }

    private fun onPanelCloseClick(v: View) {
        // panelVisible is collected in setupShapeToolbar, which swaps the open and close buttons.
        viewModel.panelVisible.value = false
    }
    private fun onPanelOpenClick(v: View) {
        viewModel.panelVisible.value = true
    }

    fun bindClickListeners() {
        binding.btnUndo.setOnClickListener { onUndoClick(it) }
        binding.btnRedo.setOnClickListener { onRedoClick(it) }
        binding.btnPanelOpen.setOnClickListener { onPanelOpenClick(it) }
        binding.btnPanelClose.setOnClickListener { onPanelCloseClick(it) }
    }

    /**
     * The callback is always enabled, so every back press shows the discard dialog; the activity
     * finishes only from that dialog's lambda.
     */
    private fun registerBackPressed() {
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showDiscardDialog()
            }
        })
    }

    fun bindTopBarClicks() {
        binding.btnBack.setOnClickListener { onBackClick(it) }
        binding.btnSave.setOnClickListener { onSaveClick(it) }
    }

    /**
     * Hides the overlay shown by requestMediaPermissions. isLoaded is set before the intent data
     * check, so with no Uri the screen counts as loaded but the photo view is left unchanged.
     */
    private fun loadImage() {
        binding.deferView.setOnClickListener(null)
        binding.deferView.visibility = View.GONE
        isLoaded = true
        val dataUri = intent.data ?: return
        lifecycleScope.launch {
            val uri = viewModel.croppedUri ?: if (dataUri.scheme == null) Uri.parse("file://$dataUri") else dataUri
            val size = viewModel.getImageSize(uri, contentResolver)
            // A size under 100 is set on the view directly; anything larger goes through Glide
            // with the memory cache skipped. If either call throws, the activity finishes.
            if (size < 100.0) {
                try { binding.photoView.source.setImageURI(uri) } catch (e: Exception) { finish() }
            } else {
                try { Glide.with(this@EditPhotoActivity).load(uri).skipMemoryCache(true).into(binding.photoView.source) } catch (e: Exception) { finish() }
            }

        }

    }
    /**
     * The first granted entry loads the image. An empty result, or one where every permission was
     * denied, finishes the activity.
     */
    private fun handleMediaPermissions(results: Map<String, Boolean>) {
        if (results.isNotEmpty()) {
            // Loading goes on as soon as one of the requested permissions was granted
            for ((_, isGranted) in results) {
                if (isGranted) {
                    loadImage()
                    return
                }
            }
            finish()
        } else {
            finish()
        }
    }
    private fun requestMediaPermissions() {
        // While permission is pending, the overlay is visible and given a click listener, which
        // makes it clickable, so taps stop there instead of reaching the editor below.
        binding.deferView.setOnClickListener(::onNoOpClick)
        binding.deferView.visibility = View.VISIBLE
        val perms = mutableListOf<String>()
        // On Android 13 and later, the media read permissions are checked; below that,
        // READ_EXTERNAL_STORAGE is. Only the missing ones are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasPermission(Manifest.permission.READ_MEDIA_VIDEO)) perms.add(Manifest.permission.READ_MEDIA_VIDEO)
            if (!hasPermission(Manifest.permission.READ_MEDIA_IMAGES)) perms.add(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) perms.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (perms.isNotEmpty()) {
            // If the system would show a rationale, a toast explains it before the request is
            // launched.
            if (perms.any { shouldShowRequestPermissionRationale(it) }) {
                Toast.makeText(this, R.string.permission_required, Toast.LENGTH_LONG).show()
            }
            mediaPermissionLauncher.launch(perms.toTypedArray())
        } else {
            // With nothing left to ask for, the image loads at once, which can happen before
            // setupPhotoEditor has built the editor.
            loadImage()
        }


    }
    private fun requestStoragePermission() {
        val perms = mutableListOf<String>()
        // Only WRITE_EXTERNAL_STORAGE is asked for, and only when it is missing.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (perms.isNotEmpty()) {

            storagePermissionLauncher.launch(perms.toTypedArray())

        }
    }
    /**
     * Builds the adjust bar with Adjust, Filters and Crop in that order; onActivityResult relies
     * on this order matching EditMode.
     */
    fun setupAdjustToolbar() {
        binding.adjustNav.colors[0] = Color.parseColor("#919191")
        binding.adjustNav.colors[1] = Color.WHITE
        binding.adjustNav.setTextSize(resources.getDimension(R.dimen.bottom_nav_text_size))
        binding.adjustNav.setDrawableSize(resources.getDimensionPixelSize(R.dimen.adjust_nav_icon_size))
        val spacing = resources.getDimensionPixelSize(R.dimen.bottom_nav_item_padding)
        binding.adjustNav.setItemPadding(intArrayOf(spacing, spacing, spacing, spacing))
        val items = mutableListOf<BottomNavView.MenuItem>()
        // Choosing Adjust switches the mode and selects the first adjust item, index 0.
        items.add(BottomNavView.MenuItem(getString(R.string.adjust), ContextCompat.getDrawable(this, R.drawable.ic_adjust)!!, onClick = { _, _ ->
            viewModel.editMode.value = EditMode.ADJUST
            val propertyData = (viewModel.editState.value.adjustItems[0])
            viewModel.selectedProperty.value = 0 to propertyData
        }))
        items.add(BottomNavView.MenuItem(getString(R.string.filters), ContextCompat.getDrawable(this, R.drawable.ic_filters)!!, onClick = { _, _ ->
            viewModel.editMode.value = EditMode.FILTERS
            val filterData = viewModel.editState.value
            if (filterData.selectedFilter != null) {
                // The selected filter's position becomes the selection index, so the third filter
                // gives 2 paired with that item. With no filter selected, the first filter is
                // used.
                val index = filterData.filterItems.indexOf(filterData.selectedFilter)
                viewModel.selectedProperty.value = index to filterData.filterItems[index]
            } else {
                viewModel.selectedProperty.value = 0 to filterData.filterItems[0]
            }
        }))
        items.add(BottomNavView.MenuItem(getString(R.string.crop), ContextCompat.getDrawable(this, R.drawable.ic_crop)!!, onClick = onSelected@{ _, _ ->
            var uri = intent.data ?: return@onSelected
            if (uri.scheme == null) uri = Uri.parse("file://$uri")
            launchCrop(uri)
        }))
        binding.adjustNav.setListItems(items)
    }
    fun observeViewModel() {
        lifecycleScope.launch {
            // The mode's row of adjustments or filters is built anew (OptionsListCoroutine). Only the
            // mode decides the seekbar's visibility.
            combine(viewModel.editState, viewModel.editMode) { state, mode -> state to mode }
                .collectLatest { pair ->
                    showOptionsList(this@EditPhotoActivity, pair)
                    // The seekbar is visible only in ADJUST mode; in other modes it stays
                    // INVISIBLE, so its space is kept.
                    binding.adjustSeekbar.visibility = if (pair.second == EditMode.ADJUST) View.VISIBLE else View.INVISIBLE
                }
        }
        lifecycleScope.launch {
            // The seekbar takes the chosen property's range and value and its item is highlighted
            // (SliderStateUpdater). A cleared selection leaves the seekbar where it is.
            viewModel.selectedProperty.collectLatest { SliderStateUpdater(this@EditPhotoActivity).runWithPair(it) }
        }
        // A move updates the selected property and shows the new value on the child of
        // adjustValueContainer at the pair's index. Nothing happens with no selection, or when
        // that child is not a ValueProgressView.
        binding.adjustSeekbar.setOnChangeListener(object : SeekbarChangeListener {
            override fun onStartChange(value: Int) {

            }

            override fun onValueChange(value: Int) {
                viewModel.selectedProperty.value?.let {
                    val property = it.second
                    property.updateValue(value)
                    (binding.adjustValueContainer.getChildAt(it.first) as? ValueProgressView)?.apply {
                        setDrawValue(true)
                        setValue(property.value)
                    }
                }

            }

            override fun onStopChange(value: Int) {
            }


        }
        )
    }
    /**
     * The draw bar's menu positions are passed straight to switchToolPanel, so the order shape,
     * eraser, text, emoji must stay aligned with its cases 0 to 3.
     */
    fun setupShapeToolbar() {
        binding.drawNav.colors[0] = Color.parseColor("#919191")
        binding.drawNav.colors[1] = Color.WHITE
        binding.drawNav.setTextSize(resources.getDimension(R.dimen.bottom_nav_text_size))
        binding.drawNav.setDrawableSize(resources.getDimensionPixelSize(R.dimen.draw_nav_icon_size))
        binding.drawNav.setAllowClickMultiTime(true)
        val spacing = resources.getDimensionPixelSize(R.dimen.bottom_nav_item_padding)
        binding.drawNav.setItemPadding(intArrayOf(spacing, spacing, spacing, spacing))
        val menuItems = mutableListOf<BottomNavView.MenuItem>()
        menuItems.add(BottomNavView.MenuItem(getString(R.string.shape), ContextCompat.getDrawable(this, R.drawable.ic_shape)!!, onClick = { m, pos ->
            switchToolPanel(pos)
        }))
        menuItems.add(BottomNavView.MenuItem(getString(R.string.eraser), ContextCompat.getDrawable(this, R.drawable.ic_eraser)!!, onClick = { m, pos ->
            switchToolPanel(pos)
        }))
        menuItems.add(BottomNavView.MenuItem(getString(R.string.text), ContextCompat.getDrawable(this, R.drawable.ic_text)!!, onClick = { m, pos ->
            switchToolPanel(pos)
        }))
        menuItems.add(BottomNavView.MenuItem(getString(R.string.emoji), ContextCompat.getDrawable(this, R.drawable.ic_emoji)!!, onClick = { m, pos ->
            switchToolPanel(pos)
        }))
        binding.drawNav.setListItems(menuItems)
        lifecycleScope.launch {
            // Exactly one of the open and close buttons is visible: close while the panel is
            // visible, open otherwise.
            viewModel.panelVisible.collectLatest { visible ->
                binding.btnPanelOpen.visibility = if (visible) View.GONE else View.VISIBLE
                binding.btnPanelClose.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // A dialog still showing when the activity is destroyed is dismissed here, so its window
        // is not left attached.
        if (savingDialog?.isShowing == true) {
            savingDialog?.dismiss()
        }

    }

    override fun onResume() {
        super.onResume()
        // Tells the ad manager which screen is in front each time the activity resumes.
        interLoadManager.setScreen(getScreen())
    }

    /**
     * Only runs when an intent is present. The permission request goes first and may load the
     * image at once; the editor is then built on the photo view, given the shared shape builder
     * and an empty effect list, and set to report changes to this activity.
     */
    fun setupPhotoEditor() {
        if (intent != null) {
            requestMediaPermissions()
            editor = PhotoEditor.Builder(this, binding.photoView).build() as PhotoEditorImpl
            editor?.setShape(viewModel.shapeBuilder)
            editor?.setFilterEffects(emptyList())
            editor?.setOnPhotoEditorListener(this)
            // Each change rebuilds the whole effect list. Every adjust item with a non-zero value
            // becomes one effect with all its parameters set to (value + offset) / 100, so a value
            // of 30 with offset 0 gives 0.3f. The selected filter is appended last, unless it is
            // ORIGINAL.
            viewModel.setOnAdjustChanged {
                val effects = ArrayList<CustomEffect>()
                viewModel.editState.value.adjustItems.forEachIndexed { _, property ->
                    if (property.value != 0) {
                        val builder = CustomEffect.Builder(property.effectName)
                        for (parameter in property.parameters) {
                            builder.setParameter(parameter, (property.value + property.offset) / 100f)
                        }
                        effects.add(builder.build())
                    }
                }
                val filter = viewModel.editState.value.selectedFilter
                if (filter != null && FilterType.ORIGINAL.toString() != filter.name) {
                    val builder = CustomEffect.Builder(filter.effectName)
                    for (parameter in filter.parameters) {
                        val type = filter.name
                        builder.setParameter(
                            parameter,
                            when (type) {
                                FilterType.DUE_TONE.toString() -> if (parameter == "first_color") Color.YELLOW else Color.DKGRAY
                                FilterType.TINT.toString() -> Color.MAGENTA
                                FilterType.BLACK_WHITE.toString() -> if (parameter == "black") 0.1f else 0.7f
                                else -> (filter.value + filter.offset) / 100f
                            }
                        )
                    }
                    effects.add(builder.build())
                }
                // The list replaces the editor's previous effects in full.
                editor?.setFilterEffects(effects)
            }
        }
    }

    /**
     * The saving dialog is closed either way. On success with a Uri, the Uri becomes the RESULT_OK
     * data and the activity finishes. Otherwise a toast shows the error, or a default message, and
     * the screen stays open.
     */
    private fun onSaveFinished(isSuccess: Boolean, error: String?, imagePath: Uri?) {
        dismissSavingDialog()
        if (isSuccess && imagePath != null) {
            setResult(RESULT_OK, Intent().setData(imagePath))
            finish()
        } else {
            Toast.makeText(this, error ?: "Failed to save image", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * The reference is cleared only when the dialog was still showing.
     */
    fun dismissSavingDialog() {
        savingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                savingDialog = null
            }
        }
    }

    companion object {
        /**
         * Fixed name for the crop output in cacheDir, overwritten on every crop.
         */
        const val SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage.jpeg"
    }

    override fun onTouchSource(event: MotionEvent) {

    }

    /**
     * Change-end, add and remove events from the editor all refresh the undo and redo icons.
     */
    override fun onViewChangeEnd(viewType: ViewType) {
        updateUndoRedo()
    }

    override fun onViewAdded(viewType: ViewType, numberOfAddedViews: Int) {
        updateUndoRedo()
    }
    override fun onViewChangeStart(viewType: ViewType) {

    }
    override fun onViewRemoved(viewType: ViewType, numberOfAddedViews: Int) {
        updateUndoRedo()
    }

    /**
     * Also used by launchCrop, which casts this value back to EditPhotoActivity.
     */
    override fun getContext(): Context {
        return this
    }

    /**
     * Called when a text view on the photo is to be edited. The dialog under the "edit_text" tag
     * is reused and opens prefilled with the current text. On dismiss, the entered text is applied
     * to the same view with the current textStyleBuilder, so the size and colour in effect then
     * are used.
     */
    override fun onEditTextChange(rootView: View, text: String, colorCode: Int) {
        updateUndoRedo()
        val existing = supportFragmentManager.findFragmentByTag("edit_text") as? InputDialogFragment
        val dialog = existing ?: InputDialogFragment()
        dialog.setLightTheme(true)
        dialog.presentInput(
            title = getString(R.string.edit_text),
            subtitle = "",
            showInput = true,
            inputHint = R.string.enter_text,
            inputDefaultText = text,
            positiveLabel = R.string.done,
            onDismiss = { inputText ->
                editor?.editText(rootView, inputText, viewModel.textStyleBuilder)
                true
            }
        )
        showDialogSafely(dialog, supportFragmentManager, "edit_text")
    }
}
