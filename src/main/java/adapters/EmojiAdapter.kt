/*
 * Lists emoji strings from a string-array resource as tappable labels in a RecyclerView. Each
 * row's LabelBinding root shows one emoji as its text, and a tap on it passes that string to
 * onEmojiSelect. Binding goes from onBindViewHolder through bindEmoji to the holder.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.LabelBinding
import com.pritebex.fastlauncher.R.array as ArrayResources

class EmojiAdapter(
    private val context: Context,
    val onEmojiSelect: (emoji: String) -> Unit
) : RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder>() {

    /**
     * The array is read once when the adapter is built and never changes, so no notify call is
     * needed; an empty array gives zero rows.
     */
    private val emojis = context.resources.getStringArray(ArrayResources.all_emoji)

    /**
     * Bind the specified emoji.
     *
     * @param holder   The holder.
     * @param position The position.
     */
    private fun bindEmoji(holder: EmojiViewHolder, position: Int) {
        val emoji = emojis[position]
        holder.setEmoji(emoji)
    }

    inner class EmojiViewHolder(private val binding: LabelBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Set the emoji.
         *
         * @param emoji The emoji.
         */
        fun setEmoji(emoji: String) {
            binding.root.text = emoji
            // The listener is reset on each bind so a recycled label reports the emoji it now
            // shows.
            binding.root.setOnClickListener { view: View -> onItemClick(emoji, view) }
        }

        /**
         * Handle click.
         *
         * @param emoji The emoji.
         * @param view  The view.
         */
        private fun onItemClick(emoji: String, view: View) {
            onEmojiSelect(emoji)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
        // attachToParent is false because RecyclerView attaches the row itself.
        return EmojiViewHolder(
            LabelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
        bindEmoji(holder, position)
    }

    override fun getItemCount(): Int {
        return emojis.size
    }
}
