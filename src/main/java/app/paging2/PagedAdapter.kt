package app.paging2

/** The paged RecyclerView adapter of the icon-pack lists (androidx paging's own). */
typealias PagedAdapter<T, VH> = androidx.paging.PagingDataAdapter<T, VH>
