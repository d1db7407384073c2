/*
 * Shows a fixed list of ItemBanner categories, each with a Glide-loaded image, an optional
 * two-colour gradient background, a title and a description. The list is set once at construction
 * and has no diffing. A tap on a row hands its category to the onClickItem callback.
 */
package gallery.tabs

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config2.withCrossFade
import app.databinding.CategoryBinding
import com.bumptech.glide.Glide
import com.lanrivio.ralvetra.view.ItemBanner

class CategoryAdapter(
    private val categories: List<ItemBanner>,
    private val onClickItem: (item: ItemBanner) -> Unit,
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = CategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryViewHolder(binding)
    }

    override fun getItemCount(): Int = categories.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(categories[position])
    }

    inner class CategoryViewHolder(private val binding: CategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The layout's own background is captured once per holder and restored for categories
         * without colours, so a recycled holder does not keep a previous gradient.
         */
        private val defaultBackground = binding.background.background

        fun bind(category: ItemBanner) {
            Glide.with(binding.image).load(category.image).withCrossFade().into(binding.image)
            // The gradient runs top to bottom from the first colour string to the last, and middle
            // entries are ignored; for example, ["#FF0000","#00FF00","#0000FF"] fades from red to
            // blue, and a single entry gives one flat colour. A null or empty list falls back to
            // the default.
            category.bg?.takeIf { it.isNotEmpty() }?.let { colors ->
                    GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(
                            Color.parseColor(colors.first()),
                            Color.parseColor(colors.last())
                        )
                    ).apply {
                        setGradientCenter(0.0f, 0.0f)
                    }.also {
                        binding.background.background = it
                    }

            } ?: run { binding.background.background = defaultBackground }

            binding.description.text = category.des
            binding.title.text = category.title

            // The listener is set again on every bind so that a recycled row reports its current
            // category.
            binding.root.setOnClickListener { onCategoryClick(category, it) }
        }

        private fun onCategoryClick(item: ItemBanner, view: View) {
            onClickItem.invoke(item)
        }
    }
}
