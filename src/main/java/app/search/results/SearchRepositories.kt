/*
 * Holds the app's search sources as late-initialised singletons that init builds once from an
 * application context. Reading any of them before init has run throws
 * UninitializedPropertyAccessException. init builds each source first, then gives
 * GallerySearchManager the gallery source's search algorithm, registers its observer and starts
 * SearchHistoryManager.
 */
package app.search.results

import android.content.Context
import app.search.source.SearchSource as GallerySearchRepository
import app.search.AppSearch
import app.search.CalendarSearch
import app.search.ContactSearch
import app.search.FileSearchSource
import app.suggest.AppSuggestionAlgorithm
import app.usage.UsageProvider
import app.media.GallerySearchManager
import com.pritebex.smartsearch.utils.SearchHistoryManager

object SearchRepositories {
    lateinit var appSuggestionAlgorithm: AppSuggestionAlgorithm
    lateinit var appSearchRepository: AppSearch
    lateinit var gallerySearchRepository: GallerySearchRepository
    lateinit var contactSearchRepoImpl: ContactSearch
    lateinit var calendarSearchRepoImpl: CalendarSearch

    /** The names SearchResultsBuilder reads the two repositories by. */
    val contactSearchRepository: ContactSearch get() = contactSearchRepoImpl
    val calendarSearchRepository: CalendarSearch get() = calendarSearchRepoImpl

    fun init(appContext: Context) {
        appSuggestionAlgorithm = AppSuggestionAlgorithm(
            appContext,
            UsageProvider.get(appContext),
            HashMap()
        )
        appSearchRepository = AppSearch(appContext)
        // The gallery slot holds a FileSearchSource, which the import alias types as SearchSource.
        gallerySearchRepository = FileSearchSource(appContext)
        contactSearchRepoImpl = ContactSearch(appContext)
        calendarSearchRepoImpl = CalendarSearch(appContext)
        // The photo source and the history read these two managers' state.
        GallerySearchManager.initialize(appContext, gallerySearchRepository.searchAlgorithm)
        GallerySearchManager.registerObserver(appContext)
        SearchHistoryManager.init(appContext)
    }
}
