package app.paging2

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/** A paged adapter over rows of any holder type (the icon-pack preview lists). */
abstract class PagingAdapter<T>(diffCallback: DiffUtil.ItemCallback<T & Any>) :
    PagingDataAdapter<T & Any, RecyclerView.ViewHolder>(diffCallback)
