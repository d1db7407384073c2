package adapters

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.ItemStickerBinding

class StickerAdapter(val onStickerSelect: (sticker: Bitmap) -> Unit) :
    RecyclerView.Adapter<StickerAdapter.StickerViewHolder>() {

    /**
     * Starts empty, so nothing is shown until setStickers is called.
     */
    private var stickers: List<Bitmap> = emptyList()

    /**
     * Bind the specified sticker.
     *
     * @param holder   The holder.
     * @param position The position.
     */
    private fun bindSticker(holder: StickerViewHolder, position: Int) {
        val sticker = stickers[position]
        holder.setSticker(sticker)
    }

    /**
     * Set the list of stickers.
     *
     * @param stickers The list of stickers.
     */
    fun setStickers(stickers: List<Bitmap>) {
        // The list is stored as given, not copied. Changing it later without calling setStickers
        // again leaves the item count out of step.
        this.stickers = stickers
        // Every item is rebound because no diff of the old and new lists is made.
        notifyDataSetChanged()
    }

    inner class StickerViewHolder(private val binding: ItemStickerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Set the sticker.
         *
         * @param sticker The sticker.
         */
        fun setSticker(sticker: Bitmap) {
            binding.root.setImageBitmap(sticker)
            // Replaced on every bind so a recycled holder reports its current sticker.
            binding.root.setOnClickListener { view: View -> onItemClick(sticker, view) }
        }

        /**
         * Handle click.
         *
         * @param sticker The sticker.
         * @param view    The view.
         */
        private fun onItemClick(sticker: Bitmap, view: View) {
            onStickerSelect(sticker)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        return StickerViewHolder(ItemStickerBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        bindSticker(holder, position)
    }

    override fun getItemCount(): Int {
        return stickers.size
    }
}
