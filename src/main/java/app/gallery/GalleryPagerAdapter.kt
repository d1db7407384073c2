/*
 * Shows gallery items as pages in a RecyclerView, loading each picture with Glide and adding a
 * play button for videos that opens a video player. The host drives gestures through public
 * members: offsetY and offsetX drag the page for swipe-to-dismiss, settleOrDismiss or onRelease
 * either springs it back or shrinks it away, and startZoom, dragBy and resetZoom zoom and pan.
 * Every gesture method acts on the holder at the first visible position, found through the
 * attached RecyclerView. They therefore do nothing before onAttachedToRecyclerView or after
 * detach.
 */
package app.gallery

import android.animation.Animator
import android.content.Intent
import android.graphics.Rect
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.ImageView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lanrivio.iosgallery.lib.video.VideoPlayerActivity

import gallery.model.GalleryModel
import gallery.model.MediaType
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.ui.context as itemContext
import viewbinding.GalleryItemBinding

/**
 * onAnimateExit is called as soon as a dismiss animation starts, not when it ends. useCenterCrop
 * turns off Glide's memory and disk caching for every load.
 */
class GalleryPagerAdapter(
    private val onAnimateExit: () -> Unit,
    private val useCenterCrop: Boolean
) : ListAdapter<GalleryModel, GalleryPagerAdapter.MediaViewHolder>(ItemDiffCallback()) {

    /**
     * Set only between attach and detach; findFirstVisibleHolder and getCurrentItem return null
     * while it is null or its layout manager is not a LinearLayoutManager.
     */
    private var recyclerView: RecyclerView? = null

    private class ItemDiffCallback : DiffUtil.ItemCallback<GalleryModel>() {
        /**
         * Items are matched by uri, and an item with an unchanged uri is rebound only when its
         * mediaId differs.
         */
        override fun areItemsTheSame(oldItem: GalleryModel, newItem: GalleryModel): Boolean = oldItem.uri == newItem.uri
        override fun areContentsTheSame(oldItem: GalleryModel, newItem: GalleryModel): Boolean = oldItem.mediaId == newItem.mediaId
    }

    /**
     * imageWidth and imageHeight start at 0 and are written by ImageSizeListener. Because holders
     * are reused, they keep the size from the last successful load.
     */
    inner class MediaViewHolder(val binding: GalleryItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var imageWidth: Int = 0
        var imageHeight: Int = 0

        val image: ImageView get() = binding.image
    }

    /**
     * A new value moves the visible page down and shrinks it in proportion. For example, an offset
     * of 300 on a 1200 px image gives progress 1 - 300/1200 = 0.75. Offsets at or below 0 keep
     * scale 1, and setting the same value again does nothing.
     */
    var offsetY: Float = 0f
        set(value) {
            val changed = field != value
            field = value

            if (!changed) {
                return
            }
            val holder = findFirstVisibleHolder() ?: return

            holder.binding.image.translationY = value
            val progress = if (field > 0f) {
                1f - (field / holder.binding.image.height)
            } else {
                1f
            }.coerceIn(0f, 1f)
            holder.binding.image.scaleX = progress
            holder.binding.image.scaleY = progress

            // The play button follows only when visible, which bindItem sets for videos.
            if (holder.binding.playButton.visibility == View.VISIBLE) {
                holder.binding.playButton.translationY = value
                holder.binding.playButton.scaleX = progress
                holder.binding.playButton.scaleY = progress
            }
        }

    /**
     * Unlike offsetY, this is applied on every set, even for an unchanged value, and it never
     * scales.
     */
    var offsetX: Float = 0f
        set(value) {
            field = value

            val holder = findFirstVisibleHolder() ?: return

            holder.binding.image.translationX = value
            if (holder.binding.playButton.visibility == View.VISIBLE) {
                holder.binding.playButton.translationX = value
            }
        }

    /**
     * Kept so that startZoom and resetZoom can cancel a running zoom before starting another.
     */
    private var zoomAnimator: ViewPropertyAnimator? = null

    /**
     * Inflated with attachToParent false because RecyclerView adds the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MediaViewHolder(GalleryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    private fun findFirstVisibleHolder(): MediaViewHolder? {
        val layoutManager = recyclerView?.layoutManager
        if (layoutManager !is LinearLayoutManager) {
            return null
        }
        // findFirstVisibleItemPosition returns -1 when nothing is laid out.
        val position = layoutManager.findFirstVisibleItemPosition()
        if (position < 0) {
            return null
        }
        return recyclerView?.findViewHolderForAdapterPosition(position) as? MediaViewHolder
    }

    /**
     * getGlobalVisibleRect gives the button's visible area in screen coordinates, so the event's
     * raw coordinates are compared rather than view-local ones.
     */
    fun isTouchOnPlayButton(ev: MotionEvent): Boolean {
        val holder = findFirstVisibleHolder() ?: return false
        if (holder.binding.playButton.visibility != View.VISIBLE) {
            return false
        }
        val playButtonRect = Rect()
        holder.binding.playButton.getGlobalVisibleRect(playButtonRect)
        return playButtonRect.contains(ev.rawX.toInt(), ev.rawY.toInt())
    }

    /**
     * Sets both axes to the same factor, applied about the image's current pivot.
     */
    fun applyScale(scale: Float, centerX: Float, centerY: Float) {
        val holder = findFirstVisibleHolder() ?: return
        val image = holder.image ?: return
        val width = image.width.toFloat()
        val height = image.height.toFloat()
        val translationX = image.translationX
        val translationY = image.translationY

        image.scaleX = scale
        image.scaleY = scale
    }

    fun settleOrDismiss() {
        val holder = findFirstVisibleHolder() ?: return
        // An offset below 5 px counts as no real drag. The image and play button animate back to
        // rest, and the listener zeroes offsetY and offsetX when the animation ends or is
        // cancelled, so the stored offsets match the view.
        if (offsetY < 5f) {
            holder.image.animate()
                .translationY(0f).translationX(0f).scaleX(1f).scaleY(1f)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {
                        offsetY = 0f
                        offsetX = 0f
                    }
                    override fun onAnimationEnd(animation: Animator) {
                        offsetY = 0f
                        offsetX = 0f
                    }
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                })
                .start()

            holder.binding.playButton.animate()
                .translationY(0f).translationX(0f).scaleX(1f).scaleY(1f)
                .start()
        } else {
            // On dismiss, both views shrink to 0 and HideImageListener hides the image afterwards.
            // onAnimateExit runs immediately, without waiting for the animation.
            holder.image.animate()
                .scaleX(0f).scaleY(0f)
                .setListener(HideImageListener(holder))
                .start()

            holder.binding.playButton.animate()
                .scaleX(0f).scaleY(0f)
                .start()

            onAnimateExit()
        }
    }

    fun onScroll(offsetY: Float, dy: Float) {
    }

    fun onRelease(velocityX: Float, velocityY: Float) {
        settleOrDismiss()
    }

    /**
     * Zooms to 2x in one animation while shifting toward the touch point. The shift is clamped to
     * half the growth, so the enlarged image still covers the view. With a 1000 px wide image,
     * maxTx = (2000 - 1000) / 2 = 500, and a touch at raw x 100 gives 500 - 100 = 400.
     */
    fun startZoom(event: MotionEvent) {
        val holder = findFirstVisibleHolder() ?: return
        val image = holder.image ?: return
        zoomAnimator?.cancel()

        val targetScale = 2.0f
        val dw = image.width.toFloat()
        val dh = image.height.toFloat()
        val maxTx = (dw * targetScale - dw) / 2f
        val maxTy = (dh * targetScale - dh) / 2f

        val dx = (image.width / 2 - event.rawX).coerceIn(-maxTx, maxTx)
        val dy = (image.height / 2 - event.rawY).coerceIn(-maxTy, maxTy)

        zoomAnimator = image.animate()
            .scaleX(targetScale)
            .scaleY(targetScale)
            .translationX(dx)
            .translationY(dy)
            .setListener(NoOpAnimatorListener())
            .also { it.start() }
    }

    /**
     * Cancels any running zoom first so two animations never compete; passing animate = false
     * snaps straight back to scale 1 and no translation.
     */
    fun resetZoom(animate: Boolean = true) {
        val holder = findFirstVisibleHolder() ?: return
        val image = holder.image ?: return
        zoomAnimator?.cancel()

        if (animate) {
            zoomAnimator = image.animate()
                .scaleX(1f).scaleY(1f)
                .translationX(0f).translationY(0f)
                .also { it.start() }
        } else {
            image.scaleX = 1f
            image.scaleY = 1f
            image.translationX = 0f
            image.translationY = 0f
        }
    }

    fun dragBy(dx: Float, dy: Float) {
        val holder = findFirstVisibleHolder() ?: return
        val image = holder.image ?: return

        // fitScale is the factor that fits the drawable inside the view. For example, a 2000x1000
        // drawable in a 1000x1000 view gives min(0.5, 1.0) = 0.5.
        val fitScale = kotlin.math.min(
            image.width.toFloat() / findFirstVisibleHolder()!!.imageWidth,
            image.height.toFloat() / findFirstVisibleHolder()!!.imageHeight
        )
        // The rendered size is the picture's own on-screen size at the current zoom. In the
        // example at scale 2, that is 2000 by 1000.
        val renderedW = findFirstVisibleHolder()!!.imageWidth * fitScale * image.scaleX
        val renderedH = findFirstVisibleHolder()!!.imageHeight * fitScale * image.scaleY

        // Keep the scaled image from being panned past its rendered edges
        val maxTx = ((image.width.toFloat() * image.scaleX - image.width.toFloat()) +
                (renderedW - image.width.toFloat() * image.scaleX)).coerceAtLeast(0f) / 2f
        val maxTy = ((image.height.toFloat() * image.scaleY - image.height.toFloat()) +
                (renderedH - image.height.toFloat() * image.scaleY)).coerceAtLeast(0f) / 2f

        // The two terms sum to (rendered size - view size) / 2, floored at 0. In the example,
        // maxTx = 500 and maxTy = 0, so the picture pans only sideways. The finger delta is
        // subtracted from the current translation.
        image.translationX = (image.translationX - dx).coerceIn(-maxTx, maxTx)
        image.translationY = (image.translationY - dy).coerceIn(-maxTy, maxTy)
    }

    /**
     * Reads scaleX only, because every scaling path here sets X and Y alike; returns 1 when there
     * is no visible holder.
     */
    fun getScale(): Float = findFirstVisibleHolder()?.image?.scaleX ?: 1f
    /**
     * Fades twice as fast as the page shrinks. An offset of 300 on a 1200 px image gives 1 -
     * 600/1200 = 0.5, and alpha reaches 0 at half the image height.
     */
    fun getFadeAlpha(): Float = findFirstVisibleHolder()?.let { holder ->
        if (offsetY > 0f) {
            var alpha = 1f - (offsetY * 2f / holder.image.height)
            alpha = alpha.coerceIn(0f, 1f)
            alpha
        } else {
            1f
        }
    } ?: 1f
    fun getCurrentItem(): GalleryModel? {
        val layoutManager = recyclerView?.layoutManager
        if (layoutManager !is LinearLayoutManager) {
            return null
        }
        val position = layoutManager.findFirstVisibleItemPosition()
        // Checking against itemCount turns -1, or a position past the current list, into null
        // instead of an exception from getItem.
        if (position in 0 until itemCount) {
            return getItem(position)
        }
        return null
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) = bindItem(holder, position)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    private fun bindItem(holder: MediaViewHolder, position: Int) {
        val media = getItem(position) ?: return

        // Holders are reused, so zoom, drag and hide state left by earlier gestures, including the
        // GONE set by HideImageListener, is reset before loading.
        holder.image.scaleX = 1f
        holder.image.scaleY = 1f
        holder.image.translationX = 0f
        holder.image.translationY = 0f
        holder.image.visibility = View.VISIBLE

        // ImageSizeListener records the intrinsic size that dragBy needs. useCenterCrop is set for a
        // photo widget's crop, which a new crop rewrites under the same uri, so it is not cached.
        Glide.with(holder.image)
            .load(media.uri)
            .let { if (useCenterCrop) it.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE) else it }
            .listener(ImageSizeListener(holder))
            .into(holder.image)

        if (media.mediaType == MediaType.VIDEO) {
            // The click listener is replaced on each bind, so it always refers to this position's
            // media.
            holder.binding.playButton.setOnClickListener { view ->
                playVideo(holder, media, view)
            }
            holder.binding.playButton.visibility = View.VISIBLE
        } else {
            holder.binding.playButton.visibility = View.GONE
        }
    }

    /**
     * Starts VideoPlayerActivity with the item's uri under EXTRA_VIDEO_URI. Any exception from the
     * launch is logged and not rethrown, so the gallery stays as it was.
     */
    private fun playVideo(holder: MediaViewHolder, it: GalleryModel, view: View?) {
        try {
            val context = holder.itemContext
            context.startActivity(
                Intent(holder.itemContext, VideoPlayerActivity::class.java).apply {
                    putExtra(EXTRA_VIDEO_URI, it.uri)
                }
            )
        } catch (e: Exception) {
            Log.e("GalleryPagerAdapter", "onBindViewHolder: ", e)
        }
    }

    companion object {
        private const val EXTRA_VIDEO_URI = "EXTRA_VIDEO_URI"
    }
}
