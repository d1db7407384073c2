/*
 * Adapts a page-numbered BaseResponse endpoint to Paging 3 with Int keys starting at 1. Subclasses
 * supply loadPage. load maps each response to a Page or an Error and treats a blank or failed
 * first page separately from later pages. getRefreshKey picks the page nearest the anchor.
 */
package app.paging3

import android.util.Log
import com.lanrivio.ralvetra.base.model.BaseResponse
import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlin.coroutines.cancellation.CancellationException

abstract class BasePagingSource<T : Any> : PagingSource<Int, T>() {

    abstract suspend fun loadPage(page: Int): BaseResponse<List<T>>?

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        return try {
            // Start refresh at page 1 if undefined.
            var nextPage = params.key ?: 1
            val response = loadPage(nextPage)
            Log.d("BasePagingSource",
                "load: response $nextPage ${response?.page} ${response?.status}")

            // A successful but empty first page becomes PagingLoadException with the server
            // message, or an empty string.
            if (nextPage == 1 && response?.status == true && response.data?.isEmpty() == true) {
                //Blank
                return LoadResult.Error(PagingLoadException(response.message ?: ""))
            }
            // On later pages, a null or failed response does not take this branch. It yields a
            // Page with no next key.
            if (nextPage == 1 && response?.status != true) {
                //Error
                return LoadResult.Error(ServerErrorState)
            }

            // The server page overrides the requested key. For example, key 2 returning page 3
            // with 24 items gives prevKey 2 and nextKey 4. Fewer than 24 items ends paging.
            nextPage = response?.page ?: nextPage

            //Success
            LoadResult.Page(
                response?.data ?: emptyList(),
                (nextPage - 1).takeIf { it >= 1 },
                if (response == null || response.status == false ||
                    response.data.isNullOrEmpty() ||
                    response.data!!.size < 24) null else ((response.page ?: nextPage) + 1)
            )
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of becoming an error result.
            throw e
        } catch (e: Exception) {
            // Other exceptions are logged and returned, never rethrown.
            Log.w("BasePagingSource", "load: ", e)
            LoadResult.Error(e)
        }
    }

    /**
     * Example: closest page prevKey 2 gives 3. The first page, with prevKey null and nextKey 2,
     * gives 1. No anchor gives null.
     */
    override fun getRefreshKey(state: PagingState<Int, T>): Int? {
        return state.anchorPosition?.let { closestItemToPosition ->
            state.closestPageToPosition(closestItemToPosition)?.let { closestPageToPosition ->
                closestPageToPosition.prevKey?.plus(1) ?: closestPageToPosition.nextKey?.minus(1)
            }
        }
    }
}
