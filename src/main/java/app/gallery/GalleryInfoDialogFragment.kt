/*
 * Shows a dialog near the bottom of the screen with details of one gallery media item, chosen by
 * galleryId. The view is a binding with four text rows. Once the view exists, the window is sized
 * and placed first. Then a coroutine tied to the view's lifecycle loads the item through the
 * repository singleton and fills the rows with date, type, name and size. The screen reports
 * itself to ScreenTracker as "gallery_info".
 */
package app.gallery

import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.analytics3.ScreenTracker
import app.gallery.repository.GalleryRepository
import app.media.util.formatDateTime
import com.pritebex.fastlauncher.R.style as DialogStyles
import app.viewbinding.QuadTextRowBinding
import kotlinx.coroutines.launch

class GalleryInfoDialogFragment : DialogFragment(), ScreenTracker {

  override fun getScreen(): String = "gallery_info"

  /**
   * Defaults to 0 and is not stored in arguments or saved state, so the caller must assign it
   * before the view is created.
   */
  var galleryId: Long = 0L
  private lateinit var binding: QuadTextRowBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // When restored from saved state, the dialog is dismissed and its style is not set.
    if (savedInstanceState != null) {
      dismissAllowingStateLoss()
      return
    }
    setStyle(0, DialogStyles.dialogTheme)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = QuadTextRowBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Customize dialog window size and position
    dialog?.window?.apply {
      // Uses the full display width from system resources rather than the window's width; a 1080
      // px wide display gives 972 px.
      val width = (Resources.getSystem().displayMetrics.widthPixels * 0.9).toInt()
      setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
      // A transparent window background lets only the layout's own drawing show over the dimmed
      // content.
      setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
      addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
      setGravity(Gravity.BOTTOM)

      val wlp = attributes.apply { y = 200 } // Offset from bottom (in px)
      attributes = wlp
    }

    // Returns early if the fragment is already detached, so no load starts.
    val context = context ?: return
    val repository : GalleryRepository = GalleryRepository.getInstance(context)
    viewLifecycleOwner.lifecycleScope.launch {
      val item = repository.loadMediaItem(galleryId)

      // A null result leaves all four rows with whatever text the layout gives them.
      item?.let {
        binding.textThree.text = item.displayName
        binding.textTwo.text = item.mimeType.toUpperSubtype()
        // Rounds to two decimals in the default locale, so 3.14159 becomes "3.14 MB", and some
        // locales use a comma as the separator.
        binding.textFour.text = String.format("%.2f", item.size) +" MB"
        binding.textOne.text = formatDateTime(context, item.createdTime)
      }

    }
  }

  // Helper to extract uppercase subtype from mime string
  private fun String.toUpperSubtype() = try {
    // For "image/jpeg" this yields "JPEG"; a string with no slash is uppercased whole.
    split("/").last().uppercase()
  } catch (_: Exception) {
    "Unknown"
  }

}
