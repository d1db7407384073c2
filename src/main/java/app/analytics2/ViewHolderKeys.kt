package app.analytics2

import android.content.Context
import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView

/** dp to px at the context's density, unrounded. */
fun Float.dpToPx(context: Context): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)

/** The context that a holder's events are sent with: its view's. */
fun keyOf(holder: RecyclerView.ViewHolder): Context = holder.itemView.context
