/*
 * Holds the photo editor's state as flows: the adjustment and filter property lists, the selected
 * property with its index, the active tab, a loading flag, the chosen shape and the current image
 * URI. On creation a coroutine fills both lists from the enum types, keeping only effects the
 * device supports, then selects the first adjustment. Every property's change hook goes through
 * the replaceable callback, so a handler the screen sets later is still reached. Alias members
 * expose the same state under the screen's names.
 */
package app.imageeditor

import android.content.ContentResolver
import android.graphics.Bitmap
import android.media.effect.EffectFactory
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.filter.AdjustmentType
import app.filter.EditorTab
import app.filter.FilterType
import app.filter.Properties
import app.filter.Property2
import app.imagesettings.ImageSettings
import app.shapes.ShapeAdjuster
import app.shapes.ShapeType
import com.lanrivio.iosgallery.lib.edit.EditPhotoActivity
import com.lanrivio.iosgallery.lib.edit.loadStickers as readStickers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditorViewModel : ViewModel() {
    /**
     * Starts as a default Properties and is replaced once the init coroutine has built both lists.
     */
    private val _filters = MutableStateFlow(Properties())
    val filters: StateFlow<Properties>
        get() = _filters

    var imageUri: Uri? = null

    /**
     * Holds the property's index in adjustProperties together with the property. It stays null
     * until init picks an entry, and stays null if no adjustment is supported.
     */
    val selection: MutableStateFlow<Pair<Int, Property2>?> = MutableStateFlow(null)
    val tool: MutableStateFlow<EditorTab> = MutableStateFlow(EditorTab.ADJUST)
    /**
     * Each property's lambda reads this field only when it fires, so a handler assigned later
     * through setOnAdjustChanged also reaches properties built earlier.
     */
    var callback: () -> Unit = {}
    val loading: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Kept in step with shapeState by setShape.
     */
    val shapeProcessor = ShapeAdjuster().withAlpha(255)
    val settings = ImageSettings()

    private val _shapeState = MutableStateFlow<ShapeType>(ShapeType.Default)
    val shapeState: StateFlow<ShapeType> get() = _shapeState

    init {
        viewModelScope.launch {
            // Read before the lists are built so that the other fields of the current Properties
            // carry over into the copy.
            val selectedProperties: Properties = _filters.value
            val adjustmentProperties = AdjustmentType.values()
                .filter { EffectFactory.isEffectSupported(it.effectName) }
                .map {
                    Property2(
                        it.toString(), it.titleRes, it.defaultValue.toInt(), EditorTab.ADJUST, it.effectName, it.parameterNames,
                        it.startValue, it.minValue, it.maxValue, { callback() }
                    )
                }
            val filtersProperties = FilterType.values()
                .filter { EffectFactory.isEffectSupported(it.effectName) || it.name == FilterType.ORIGINAL.toString() }
                .map {
                    Property2(
                        it.toString(), it.titleRes, it.defaultValue.toInt(), EditorTab.FILTERS, it.effectName, it.parameterNames, it.startValue,
                        it.minValue, it.maxValue, { callback() }
                    )
                }
            _filters.value = selectedProperties.copy(
                adjustProperties = adjustmentProperties,
                filterProperties = filtersProperties
            )

            // Index 0 matches the first element of adjustProperties. An empty list leaves the
            // selection null.
            selection.value = _filters.value.adjustProperties.firstOrNull()?.let { 0 to it }
        }
    }

    class EditorViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = EditorViewModel() as T
    }

    /**
     * Returns the size in mebibytes, so 3,145,728 bytes gives 3.0. It runs on the IO dispatcher
     * and gives 0.0 when the file is missing, the cursor has no row, or any exception is thrown.
     */
    suspend fun readFileSizeMb(uri: Uri, resolver: ContentResolver): Double {
        return withContext(Dispatchers.IO) {
            try {
                val size: Long = if (uri.scheme != "content") {
                    // A null path becomes an empty path, which does not exist, so the result is
                    // 0.0.
                    val file = File(uri.path ?: "")
                    if (!file.exists()) return@withContext 0.0
                    file.length()
                } else {
                    var s: Long = 0
                    resolver.query(uri, null, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            // getColumnIndex returns -1 when SIZE is absent, and any exception
                            // that follows is caught and yields 0.0.
                            s = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE))
                        }
                        cursor.close()
                    }
                    s
                }
                size.toDouble() / (1024.0 * 1024.0)
            } catch (e: Exception) {
                0.0
            }
        }
    }

    fun setShape(shape: ShapeType) {
        // Updates the observable shape and the adjuster together so that the screen and the drawn
        // shape agree.
        _shapeState.value = shape
        shapeProcessor.setShape(shape)
    }

    // The editor screen's names for the state above.
    val editState: StateFlow<Properties> get() = filters
    val selectedProperty get() = selection
    val editMode get() = tool
    val shapeBuilder get() = shapeProcessor
    val textStyleBuilder get() = settings
    val shapeType: StateFlow<ShapeType> get() = shapeState
    fun setShapeType(shape: ShapeType) = setShape(shape)
    fun setOnAdjustChanged(onChanged: () -> Unit) {
        callback = onChanged
    }

    /** The adjust / draw panel is open. */
    val panelVisible = MutableStateFlow(true)

    /** The last crop's output, which the editor shows instead of the opened photo. */
    val croppedUri: Uri? get() = imageUri
    /**
     * Overwrites imageUri, which croppedUri reads back.
     */
    fun onImageCropped(uri: Uri) {
        imageUri = uri
    }

    /**
     * Gives the same figure as readFileSizeMb, including 0.0 on failure.
     */
    suspend fun getImageSize(uri: Uri, resolver: ContentResolver): Double = readFileSizeMb(uri, resolver)

    /**
     * Moves the imported loader off the main thread and passes the activity straight through to
     * it.
     */
    suspend fun loadStickers(activity: EditPhotoActivity): List<Bitmap> = withContext(Dispatchers.IO) { readStickers(activity) }
}

// The adjustments and filters in the form the editor shows them.
val Properties.adjustItems: List<Property2> get() = adjustProperties
val Properties.filterItems: List<Property2> get() = filterProperties
/**
 * Null when the Properties holds no selecting filter.
 */
val Properties.selectedFilter: Property2? get() = selectingFilter
val Property2.parameters: Array<String> get() = params
