/*
 * Holds the gallery's loaded media and turns it into lists the screens can draw: an all-photos
 * grid, year, month and day timelines, favorites and an album overview. The source state lives in
 * private MutableStateFlows: the media list, wallpaper files, album filter and the compact-layout
 * switch. Each derived list combines these with the repository's favorite or album flows, builds
 * its rows on Dispatchers.IO and is shared through stateIn in viewModelScope. Loading starts in
 * init, and each later loadMedia call replaces the load still running. setWallpaper reports its
 * progress through status, and the end of the class exposes the same flows again under other
 * names.
 */
package app.gallery3

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import ads.provider.AppConfig
import app.gallery.repository.GalleryRepository
import app.media.util.AppInfo
import app.media.util.getWallpaperFiles
import app.ui.R
import app.ui.toDayIndex as toDayKey
import gallery.model.AlbumModel
import gallery.model.GalleryModel
import gallery.model.MediaType
import gallery.model.groupIntoAlbums
import gallery.model.isMarked
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Calendar

class GalleryViewModel(
	private val appContext: Context,
	private val repository: GalleryRepository
) : ViewModel() {
	/**
	 * The media load in flight; loadMedia cancels it before starting a new one, so an older,
	 * slower load cannot overwrite a newer list.
	 */
	private var reloadJob: Job? = null

	private val _mediaItems = MutableStateFlow<List<GalleryModel>>(emptyList())
	val mediaItems: StateFlow<List<GalleryModel>> get() = _mediaItems

	private val _wallpaperFiles = MutableStateFlow<List<File>>(emptyList())
	val wallpaperFiles: StateFlow<List<File>> get() = _wallpaperFiles

	private val _filter = MutableStateFlow<AlbumKind>(AlbumKind.Idle)
	val filter: StateFlow<AlbumKind> get() = _filter

	private val _pickerOpen = MutableStateFlow(false)
	val pickerOpen: StateFlow<Boolean> get() = _pickerOpen

	/**
	 * Has no replay or buffer, so a scroll index emitted while no collector is active is dropped.
	 */
	private val _scrollRequests = MutableSharedFlow<Int>()
	val scrollRequests: SharedFlow<Int> get() = _scrollRequests

	private val _isMediaLoading = MutableStateFlow(false)
	val isMediaLoading: StateFlow<Boolean> get() = _isMediaLoading

	private val _loading = MutableStateFlow(false)
	/**
	 * The setter is renamed on the JVM because the property setter would otherwise clash with the
	 * setLoading(Boolean) function below.
	 */
	@set:JvmName("setLoadingValue")
	var loading: Boolean
		get() = _loading.value
		set(value) { _loading.value = value }

	private var _showVideos = MutableStateFlow(false)
	val showVideos: StateFlow<Boolean> get() = _showVideos

	/**
	 * The setter is private, but the flow itself is public, so callers write multiSelect.value
	 * directly; nothing in this class changes it.
	 */
	var multiSelect = MutableStateFlow(false)
		private set
	val multiSelectFlow: StateFlow<Boolean> get() = multiSelect

	/**
	 * These four flags are read once, when the view model is created, and decide whether a
	 * NativeAd row leads the matching non-empty list.
	 */
	private val nativeYearEnabled = AppConfig.getInstance().getBoolean("enable_gallery_native_year")
	private val nativeMonthEnabled = AppConfig.getInstance().getBoolean("enable_gallery_native_month")
	private val nativeDayEnabled = AppConfig.getInstance().getBoolean("enable_gallery_native_day")
	private val nativeAllPhotosEnabled = AppConfig.getInstance().getBoolean("enable_gallery_native_all_photos")

	/**
	 * Each flag is set to true at the start of its list's rebuild and back to false once the final
	 * list is ready, from code running on Dispatchers.IO.
	 */
	val allPhotosLoading = MutableStateFlow(false)
	val yearLoading = MutableStateFlow(false)
	val monthLoading = MutableStateFlow(false)
	val dayLoading = MutableStateFlow(false)

	val allPhotos: Flow<List<GalleryItem>> =
		combine(
			_mediaItems,
			repository.observeFavorites(),
			_filter,
			_wallpaperFiles
		) { all, favorites, kind, files ->
			allPhotosLoading.value = true
			// The branches are checked in order: the wallpaper filter shows files, an album
			// carrying explicit items shows exactly those items, "Recents" shows everything, and
			// only the remaining kinds filter the full list.
			val source: List<GalleryModel> = when {
				// Wallpaper files are wrapped as GalleryModel with isFile = true, using the file
				// path as uri and the last-modified time for both timestamps.
				kind is AlbumKind.Wallpaper -> files.map { file ->
					GalleryModel(
						fileName = file.name ?: "",
						albumName = file.parent ?: "",
						uri = file.path,
						createdTime = file.lastModified(),
						modifiedTime = file.lastModified(),
						isFile = true
					)
				}
				kind is AlbumKind.Album && kind.items.isNotEmpty() -> kind.items
				kind is AlbumKind.Album && kind.name == "Recents" -> all
				else -> all.filter { media ->
					when (kind) {
						is AlbumKind.Album -> media.albumName == kind.name
						// Favorites and Marked are enum-like objects; any other kind, including
						// Idle, keeps every item.
						AlbumKind.Favorites -> media.mediaId in favorites
						AlbumKind.Marked -> media.isMarked
						else -> true
					}
				}
			}
			// Every item is copied with isFavorite refreshed from the favorites flow; anything
			// that is not a PHOTO becomes a VideoItem.
			source.map { media ->
				val withFavorite = media.copy(isFavorite = media.mediaId in favorites)
				if (media.mediaType == MediaType.PHOTO) {
					GalleryItem.PhotoItem(withFavorite)
				} else {
					GalleryItem.VideoItem(withFavorite)
				}
			}
		}.map { items ->
			val result = ArrayList<GalleryItem>(items)
			// The header is inserted last, so it ends up ahead of the ad. With 3 photos, 2 videos
			// and the ad enabled, the list is CountHeader(3, 2), NativeAd, then the 5 items. An
			// empty list gets neither.
			if (result.isNotEmpty()) {
				if (nativeAllPhotosEnabled) {
					result.add(0, GalleryItem.NativeAd)
				}
				val photoCount = items.count { it is GalleryItem.PhotoItem }
				val videoCount = items.count { it is GalleryItem.VideoItem }
				result.add(0, GalleryItem.CountHeader(photoCount, videoCount))
			}
			allPhotosLoading.value = false
			result
		}.flowOn(Dispatchers.IO)
			.stateIn(
				viewModelScope,
				SharingStarted.WhileSubscribed(300_000L),
				emptyList()
			)

	val yearItems: Flow<List<GalleryItem>> =
		combine(
			_mediaItems.map { all ->
				yearLoading.value = true
				// groupBy keeps the order in which each year first appears in the media list, so
				// the years follow the repository's ordering. Each year is shown by its oldest
				// item's uri.
				all.groupBy { media ->
					val calendar = Calendar.getInstance()
					calendar.timeInMillis = media.createdTime
					calendar.get(Calendar.YEAR)
				}.map { (year, group) ->
					GalleryItem.YearItem(group.minBy { it.createdTime }.uri, year)
				}
			},
			_loading
		) { items, compact ->
			if (compact) {
				// Reverse every row of three and pad the incomplete row with spacers
				val rows = items.chunked(3).map { it.reversed() }.flatten().toMutableList<GalleryItem>()
				// The 3 - remainder spacers are inserted at index remainder, counted from the
				// start of the list. Example: [A, B, C, D] becomes [C, B, A, D], and the two
				// spacers at index 1 give [C, Spacer, Spacer, B, A, D].
				if (rows.isNotEmpty() && rows.size % 3 != 0) {
					val remainder = rows.size % 3
					repeat(3 - remainder) { rows.add(remainder, GalleryItem.Spacer) }
				}
				rows
			} else {
				items
			}
		}.map { items ->
			val result = ArrayList<GalleryItem>(items)
			if (result.isNotEmpty() && nativeYearEnabled) {
				result.add(0, GalleryItem.NativeAd)
			}
			yearLoading.value = false
			result
		}.flowOn(Dispatchers.IO)
			.stateIn(
				viewModelScope,
				SharingStarted.WhileSubscribed(300_000L),
				emptyList()
			)

	val monthItems: Flow<List<GalleryItem>> =
		combine(
			_mediaItems.map { all ->
				monthLoading.value = true
				val result = ArrayList<GalleryItem>()
				// The key packs year and month into one Int as year * 12 + month, with month
				// 0-based as Calendar returns it. Year 10, month 11 gives 131, and 131 / 12 = 10,
				// 131 % 12 = 11 recover both.
				val byMonth = all.groupBy { media ->
					val calendar = Calendar.getInstance()
					calendar.timeInMillis = media.createdTime
					calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH)
				}
				for ((key, group) in byMonth) {
					val year = key / 12
					val month = key % 12
					// Weeks are grouped by WEEK_OF_YEAR inside one month, and each week is
					// represented by its oldest item's uri and time.
					val weeks = group.groupBy { media ->
						val calendar = Calendar.getInstance()
						calendar.timeInMillis = media.createdTime
						calendar.get(Calendar.WEEK_OF_YEAR)
					}.map { (_, week) ->
						val first = week.minBy { it.createdTime }
						GalleryItem.WeekItem(first.uri, first.createdTime)
					}
					// The month header follows the weeks of its month
					result.addAll(weeks + listOf(GalleryItem.MonthHeader(month, year, key)))
				}
				result
			},
			_loading
		) { items, compact ->
			if (compact) {
				// Weeks collect in pending until a PeriodItem closes them. They are then
				// row-reversed and padded like the year list, and written out before that item.
				val result = ArrayList<GalleryItem>()
				var pending: MutableList<GalleryItem> = ArrayList()
				for (item in items) {
					if (item is GalleryItem.PeriodItem) {
						// Reverse every row of three of the finished month and pad it with spacers
						pending = pending.chunked(3).map { it.reversed() }.flatten().toMutableList()
						if (pending.size % 3 != 0) {
							val remainder = pending.size % 3
							repeat(3 - remainder) { pending.add(remainder, GalleryItem.Spacer) }
						}
						result.addAll(pending)
						result.add(item)
						pending = ArrayList()
						continue
					}
					pending.add(item)
				}
				// Weeks left over after the last PeriodItem get at most one leading spacer,
				// whatever the remainder.
				if (pending.isNotEmpty()) {
					if (pending.size % 3 != 0) {
						pending.add(0, GalleryItem.Spacer)
					}
					result.addAll(pending)
				}
				result
			} else {
				items
			}
		}.map { items ->
			val result = ArrayList<GalleryItem>(items)
			if (result.isNotEmpty() && nativeMonthEnabled) {
				result.add(0, GalleryItem.NativeAd)
			}
			monthLoading.value = false
			result
		}.flowOn(Dispatchers.IO)
			.stateIn(
				viewModelScope,
				SharingStarted.WhileSubscribed(300_000L),
				emptyList()
			)

	val dayItems: Flow<List<GalleryItem>> =
		combine(
			_mediaItems.map { all ->
				dayLoading.value = true
				// Day groups follow the order in which each day first appears in the media list,
				// and no group is empty, so buildDayRow always gets at least one item.
				all.groupBy { media ->
					val calendar = Calendar.getInstance()
					calendar.timeInMillis = media.createdTime
					calendar.toDayKey()
				}
			},
			_loading
		) { groups, compact ->
			val columns = if (compact) 5 else 3
			val result = ArrayList<GalleryItem>()
			for ((_, group) in groups) {
				result.addAll(buildDayRow(group, compact, columns))
			}
			result
		}.map { items ->
			val result = ArrayList<GalleryItem>(items)
			if (result.isNotEmpty() && nativeDayEnabled) {
				result.add(0, GalleryItem.NativeAd)
			}
			dayLoading.value = false
			result
		}.flowOn(Dispatchers.IO)
			.stateIn(
				viewModelScope,
				SharingStarted.WhileSubscribed(300_000L),
				emptyList()
			)

	val favoriteItems: Flow<List<GalleryItem>> =
		combine(
			_mediaItems,
			repository.observeFavorites()
		) { all, favorites ->
			val favoriteItems = all.filter { it.mediaId in favorites }.map { GalleryItem.FavoriteItem(it) }
			// When nothing is a favorite, the list holds the single NoFavorites placeholder
			// instead of being empty.
			if (favoriteItems.isEmpty()) listOf(GalleryItem.NoFavorites) else favoriteItems
		}

	val sections: Flow<List<GalleryItem>> =
		combine(
			_mediaItems,
			repository.observeCustomAlbums(),
			_wallpaperFiles,
			favoriteItems
		) { all, customAlbums, files, favorites ->
			val albumList = ArrayList<AlbumModel>()
			// groupedNames lets custom albums that already have media be skipped below, so no
			// album name appears twice.
			val grouped = groupIntoAlbums(all)
			val groupedNames = grouped.map { it.albumName }.toSet()
			albumList.addAll(grouped)
			// mapNotNull drops the NoFavorites placeholder, so the favorite album gets an empty
			// photo list when there are no favorites.
			val favoriteMedia = favorites.mapNotNull { (it as? GalleryItem.FavoriteItem)?.media }
			albumList.add(
				AlbumModel(
					albumName = appContext.getString(R.string.favorite),
					photos = favoriteMedia,
					isAlbumFavorite = true
				)
			)
			// Custom albums without media are added by name only, with the AlbumModel defaults for
			// everything else.
			albumList.addAll(customAlbums.filter { it !in groupedNames }.map { AlbumModel(albumName = it) })
			// The "Recents" album is given the whole media list. sortedWith is stable, so albums
			// of equal priority keep the order they were added in.
			val sortedAlbums = albumList.map { album ->
				if (album.albumName == "Recents") album.copy(photos = all) else album
			}.sortedWith(AlbumOrderComparator)
			val photos = all.filter { it.mediaType == MediaType.PHOTO }
			val videos = all.filter { it.mediaType == MediaType.VIDEO }
			// A screenshot is any item whose file name or uri contains "screenshot", in any letter
			// case.
			val screenshots = all.filter {
				it.fileName.contains("screenshot", ignoreCase = true) ||
						it.uri.contains("screenshot", ignoreCase = true)
			}
			buildSections(sortedAlbums, photos, videos, screenshots, wallpapers = files)
		}.flowOn(Dispatchers.IO)
			.stateIn(
				viewModelScope,
				SharingStarted.WhileSubscribed(300_000L),
				emptyList()
			)

	private val mediaChanges: Flow<Unit> = _mediaItems.map { }

	private var _selectedIndex = -1
	val selectedIndex: Int get() = _selectedIndex

	private val _columnCount = MutableStateFlow(0)
	val columnCount: StateFlow<Int> get() = _columnCount

	private val _spanCount = MutableStateFlow(2)
	val spanCount: StateFlow<Int> get() = _spanCount

	/**
	 * Initializers and init blocks run in declaration order, so everything loadMedia and
	 * loadWallpapers touch must be declared above this block; the fields declared below are
	 * initialized only after it.
	 */
	init {
		loadMedia()
		loadWallpapers()
	}

	private val _status = MutableStateFlow(Status.IDLE)
	val status: MutableStateFlow<Status> = _status

	private var _albumName: String = ""
	val albumName: String get() = _albumName

	private var _selectedItems: List<GalleryModel> = emptyList()
	val selectedItems: List<GalleryModel> get() = _selectedItems

	/**
	 * Lays out the media of one day, oldest item first. Larger days show a cover
	 * and up to [columns] thumbnails, the last one carrying the count of hidden items.
	 */
	private fun buildDayRow(
		items: List<GalleryModel>,
		compact: Boolean,
		columns: Int
	): List<GalleryItem> {
		// Sorting puts the oldest item at index 0. It always becomes the last element, a DayCover,
		// in both layouts.
		val sorted = items.sortedBy { it.createdTime }
		return if (compact) {
			// In compact mode, 2 to columns + 1 items show two covers, the newer one counting the
			// rest. For example, 6 items give DayCover(sorted[1], false, 4).
			when (sorted.size) {
				1 -> listOf(GalleryItem.DayCover(sorted[0], true, 0))
				in 2..columns + 1 -> listOf(
					GalleryItem.DayCover(sorted[1], false, sorted.size - 2),
					GalleryItem.DayCover(sorted[0], true, 0)
				)
				else -> sorted.takeLast(sorted.size - 1).take(columns).mapIndexed { index, media ->
					GalleryItem.DayThumb(
						media,
						if (index == columns - 1) (sorted.size - columns - 1).coerceAtLeast(0) else 0
					)
				} + GalleryItem.DayCover(sorted[0], true, 0)
			}
		} else {
			when (sorted.size) {
				1 -> listOf(GalleryItem.DayCover(sorted[0], true, 0))
				2 -> listOf(
					GalleryItem.DayCover(sorted[1], false, 0),
					GalleryItem.DayCover(sorted[0], true, 0)
				)
				// Exactly three items show two half tiles above the oldest item's cover.
				3 -> listOf(
					GalleryItem.DayHalf(sorted[2], false),
					GalleryItem.DayHalf(sorted[1], true),
					GalleryItem.DayCover(sorted[0], true, 0)
				)
				else -> sorted.takeLast(sorted.size - 1).take(columns).mapIndexed { index, media ->
					GalleryItem.DayThumb(
						media,
						if (index == columns - 1) (sorted.size - columns - 1).coerceAtLeast(0) else 0
					)
				} + GalleryItem.DayCover(sorted[0], true, 0)
			}
		}
	}

	private fun buildSections(
		albums: List<AlbumModel> = emptyList(),
		photos: List<GalleryModel> = emptyList(),
		videos: List<GalleryModel> = emptyList(),
		screenshots: List<GalleryModel> = emptyList(),
		others: List<GalleryModel> = emptyList(),
		wallpapers: List<File> = emptyList()
	): List<GalleryItem> {
		return listOf(
			GalleryItem.SectionTitle(
				R.string.gallery,
				false,
				true,
				R.color.text_primary,
				R.dimen.text_title
			),
			GalleryItem.Divider(true),
			GalleryItem.SectionTitle(
				R.string.albums,
				showMore = false,
				colorRes = R.color.text_secondary,
				textSizeRes = R.dimen.text_subtitle
			),
			GalleryItem.AlbumRow(albums),
			GalleryItem.Divider(true),
			GalleryItem.SectionTitle(
				R.string.media_types,
				showMore = false,
				colorRes = R.color.text_secondary,
				textSizeRes = R.dimen.text_subtitle
			),
			GalleryItem.MediaTypeEntry(R.string.photos, R.drawable.ic_photos, photos, position = 1),
			GalleryItem.MediaTypeEntry(R.string.videos, R.drawable.ic_videos, videos, position = 2),
			GalleryItem.MediaTypeEntry(R.string.screenshots, R.drawable.ic_screenshots, screenshots, false, 3)
		)
	}

	fun loadMedia() {
		// The spinner flag goes up only when nothing has been loaded yet, so a reload keeps the
		// current list on screen without a spinner.
		reloadJob?.cancel()
		_isMediaLoading.value = _mediaItems.value.isEmpty()
		reloadJob = viewModelScope.launch {
			_mediaItems.value = repository.getMedia()
			_isMediaLoading.value = false
		}
	}

	fun loadWallpapers() {
		viewModelScope.launch {
			// Wallpaper files are read once per call and are not cancelled or replaced by later
			// calls.
			_wallpaperFiles.value = getWallpaperFiles(repository.context)
		}
	}

	/** Emits [globalIndex] as a scroll request */
	fun requestScroll(globalIndex: Int) {
		// Launched so the caller does not wait for collectors to receive the index.
		viewModelScope.launch { _scrollRequests.emit(globalIndex) }
	}

	/** Move [items] to [album] */
	fun assignAlbum(items: List<GalleryModel>, album: String) {
		// Changes only the in-memory media list, which makes allPhotos, sections and the timelines
		// rebuild. Items are matched by mediaId, so duplicates in items are harmless.
		val ids = items.map { it.mediaId }.toSet()
		_mediaItems.update { list ->
			list.map { item ->
				if (item.mediaId in ids) item.copy(albumName = album) else item
			}
		}
	}

	/** Drops the items of the current album filter that are no longer in the loaded media */
	suspend fun pruneAlbumItems() {
		withContext(Dispatchers.IO) {
			val current = _filter.value
			if (current is AlbumKind.Album) {
				// Each kept item must equal an entry in the current media list. The check scans
				// the whole media list for every item.
				_filter.value = current.copy(
					items = current.items.filter { _mediaItems.value.contains(it) }
				)
			}
		}
	}

	fun clearAlbumSelection() {
		val current = _filter.value
		// Emptying the items of a custom album makes allPhotos fall back to filtering the full
		// media list by the album's name.
		if (current is AlbumKind.Album && current.isCustom) {
			_filter.value = current.copy(items = emptyList())
		}
	}

	fun clearAlbumName() {
		_albumName = ""
	}

	fun clearSelection() {
		_selectedItems = emptyList()
	}

	fun acknowledgeSuccess() {
		// Only SUCCESS is reset; LOADING and FAILED are left for the caller to handle.
		if (_status.value == Status.SUCCESS) {
			_status.value = Status.IDLE
		}
	}

	fun setSelectedIndex(index: Int) {
		_selectedIndex = index
	}

	fun setColumnCount(count: Int) {
		_columnCount.value = count
	}

	fun setSpanCount(count: Int) {
		_spanCount.value = count
	}

	fun setFilter(filter: AlbumKind) {
		_filter.value = filter
	}

	fun setShowVideos(show: Boolean) {
		_showVideos.value = show
	}

	fun setLoading(load: Boolean) {
		_loading.value = load
	}

	fun setAlbumName(name: String) {
		_albumName = name
	}

	fun setSelection(items: List<GalleryModel>) {
		_selectedItems = items
	}

	fun setPickerOpen(open: Boolean) {
		_pickerOpen.value = open
	}

	fun setWallpaper(pathGallery: String) {
		viewModelScope.launch {
			_status.value = Status.LOADING
			// A failure is reported no earlier than 500 ms after the start
			val minimumDelay = launch { delay(500) }
			val wallpaper = withContext(Dispatchers.IO) {
				try {
					// The provider address is built from the application id. The provider is
					// expected to answer with a uri whose last segment is "success".
					appContext.contentResolver.insert(
						Uri.parse("content://" + AppInfo.applicationId() + ".theme.provider/wallpaper_pack"),
						ContentValues().apply {
							put("path", pathGallery)
						}
					)
				} catch (e: Exception) {
					Log.e(TAG, "setWallpaper: ", e)
					// Any exception while inserting counts as a failure, the same as an unexpected
					// result uri.
					null
				}
			}
			if (wallpaper?.lastPathSegment == "success") {
				_status.value = Status.SUCCESS
			} else {
				minimumDelay.join()
				_status.value = Status.FAILED
			}
		}
	}

	class Factory(
		private val context: Context,
		private val repository: GalleryRepository
	) : ViewModelProvider.Factory {
		@Suppress("UNCHECKED_CAST")
		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			// Ignores modelClass and always builds a GalleryViewModel, so the unchecked cast only
			// holds when this factory is asked for that class.
			return GalleryViewModel(context, repository) as T
		}
	}

	/** Orders "Recents" first, then favorite albums, then the rest */
	private object AlbumOrderComparator : Comparator<AlbumModel> {
		override fun compare(a: AlbumModel, b: AlbumModel): Int {
			// Ranks are 1, 2 and 3; compareValues returns a negative number when a ranks lower, so
			// lower ranks sort first.
			val priorityA = if (a.albumName == "Recents") 1 else if (a.isAlbumFavorite) 2 else 3
			val priorityB = if (b.albumName == "Recents") 1 else if (b.isAlbumFavorite) 2 else 3
			return compareValues(priorityA, priorityB)
		}
	}

	/**
	 * setWallpaper moves the status from LOADING to SUCCESS or FAILED, and acknowledgeSuccess
	 * moves SUCCESS back to IDLE.
	 */
	enum class Status { IDLE, LOADING, SUCCESS, FAILED }

	// The state above under the names the gallery screens read it by.

	/** Whether the timeline shows as a grid (and the time tabs are shown). */
	val loadingFlow: StateFlow<Boolean> get() = _loading
	/**
	 * gridWide, isGridMode and denseGrid return the same _loading flow. A write through loading,
	 * setLoading or setLoadingValue therefore reaches all of them and switches the year, month and
	 * day lists between their compact and plain layouts.
	 */
	val gridWide: StateFlow<Boolean> get() = _loading
	fun isGridMode(): StateFlow<Boolean> = _loading
	fun denseGrid(): StateFlow<Boolean> = _loading

	val albumFilter: StateFlow<AlbumKind> get() = _filter
	val filterFlow: StateFlow<AlbumKind> get() = _filter
	fun albumKind(): StateFlow<AlbumKind> = _filter
	fun selectAlbum(kind: AlbumKind) = setFilter(kind)

	/**
	 * Kotlin allows a property and a function with the same name: the items property is the
	 * all-photos grid, while items() returns the day timeline.
	 */
	val items: Flow<List<GalleryItem>> get() = allPhotos
	fun items(): Flow<List<GalleryItem>> = dayItems
	/**
	 * Renamed on the JVM because the yearItems property getter already compiles to getYearItems().
	 */
	@JvmName("yearItemsFlow")
	fun getYearItems(): Flow<List<GalleryItem>> = yearItems
	fun getGalleryMonthsFlow(): Flow<List<GalleryItem>> = monthItems
	fun favoritesFlow(): Flow<List<GalleryItem>> = favoriteItems
	fun albums(): Flow<List<GalleryItem>> = sections

	/** The all-photos grid is being rebuilt. */
	val emptyState: StateFlow<Boolean> get() = allPhotosLoading
	/**
	 * loadingState follows only the day timeline's rebuild flag.
	 */
	fun loadingState(): StateFlow<Boolean> = dayLoading
	/**
	 * True only while a load runs and no media has been loaded yet.
	 */
	val emptyFlow: StateFlow<Boolean> get() = _isMediaLoading
	val showVideosFlow: StateFlow<Boolean> get() = _showVideos
	/**
	 * Returns the same flow as showVideosFlow, which setShowVideos writes.
	 */
	fun isPermissionGranted(): StateFlow<Boolean> = _showVideos
	fun isPartialAccessGranted(): StateFlow<Boolean> = _partialAccess
	/**
	 * Computed once, at construction. It is true only on API 34 or newer when user-selected media
	 * access is granted but full image access is not; later permission changes are not picked up.
	 */
	private val _partialAccess = MutableStateFlow(
		android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
			appContext.checkSelfPermission("android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == android.content.pm.PackageManager.PERMISSION_GRANTED &&
			appContext.checkSelfPermission("android.permission.READ_MEDIA_IMAGES") != android.content.pm.PackageManager.PERMISSION_GRANTED
	)

	val selectionMode: StateFlow<Boolean> get() = multiSelect
	val resultsFlow: StateFlow<List<GalleryModel>> get() = _mediaItems
	suspend fun pruneSelection() = pruneAlbumItems()
	fun refreshAlbums() = loadMedia()
	fun loadThumbnailSettings() = loadMedia()

	/** The bottom-navigation tab (library, for you, albums). */
	val selectedTabFlow: StateFlow<Int> get() = _columnCount

	/** The time tab (year, month, day) that the tab view scrolls to. */
	val scrollFlow: StateFlow<Int> get() = _spanCount
	/**
	 * albumsFlow and scrollFlow share _spanCount, which starts at 2; setTimelineLevel and
	 * onClickItem both write it through setSpanCount.
	 */
	val albumsFlow: StateFlow<Int> get() = _spanCount
	fun setTimelineLevel(level: Int) = setSpanCount(level)
	fun onClickItem(level: Int) = setSpanCount(level)

	/**
	 * Stays -1 until setSelectedIndex is called.
	 */
	val scrollPosition: Int get() = selectedIndex

	/**
	 * Renamed on the JVM so the setter does not clash with the setPickerOpen(Boolean) function it
	 * calls.
	 */
	@set:JvmName("setPickerOpenValue")
	var isPickerOpen: Boolean
		get() = _pickerOpen.value
		set(value) = setPickerOpen(value)

	/** A banner ad is shown at the bottom of the gallery. */
	val adsVisible = MutableStateFlow(false)

	companion object {
		// Tag used when logging the failure in setWallpaper.
		private const val TAG = "GalleryViewModel"
	}
}

/** Where a long gallery job (setting a wallpaper) stands. */
typealias ProgressState = GalleryViewModel.Status
