package app.paging2

import androidx.paging.LoadType

/**
 * [LoadStates] holds the [LoadState] for refresh, prepend and append and has helpers to
 * update them in a type safe way.
 */
data class LoadStates(
    val refresh: LoadState,
    val prepend: LoadState,
    val append: LoadState,
) {
    /**
     * Returns a copy; the receiver is left unchanged.
     */
    fun withLoadState(loadType: LoadType, newState: LoadState): LoadStates {
        return when (loadType) {
            LoadType.REFRESH -> copy(refresh = newState)
            LoadType.APPEND -> copy(append = newState)
            LoadType.PREPEND -> copy(prepend = newState)
        }
    }

    /**
     * True only when none of the three states is Loading or Error.
     */
    val allNotLoading = refresh is LoadState.NotLoading &&
        append is LoadState.NotLoading &&
        prepend is LoadState.NotLoading

    val hasError = refresh is LoadState.Error ||
        append is LoadState.Error ||
        prepend is LoadState.Error

    companion object {
        /**
         * All three states not loading, with the end not yet reached.
         */
        val IDLE = LoadStates(
            refresh = LoadState.NotLoading.INCOMPLETE,
            prepend = LoadState.NotLoading.INCOMPLETE,
            append = LoadState.NotLoading.INCOMPLETE,
        )
    }
}
