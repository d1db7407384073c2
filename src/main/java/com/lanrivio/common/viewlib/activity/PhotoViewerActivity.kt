/*
 * Shows one image full screen, which Glide loads from a byte array or a URL passed in the intent.
 * The byte-array extra is checked first. If the chosen extra is present but null, the activity
 * finishes. With neither extra, it stays open with an empty image. The close button ends the
 * activity through the shared-element exit transition.
 */
package com.lanrivio.common.viewlib.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import databinding.ActivityPhotoViewerBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import transition.GlideTransitions

class PhotoViewerActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPhotoViewerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhotoViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.closeButton.setOnClickListener { supportFinishAfterTransition() }

        if (intent.hasExtra(EXTRA_IMAGE_BASE_64)) {
            intent.getByteArrayExtra(EXTRA_IMAGE_BASE_64)?.let {
                Glide.with(this).load(it).transition(GlideTransitions.defaultTransition()).into(binding.imageView)
            } ?: finish()
        } else if (intent.hasExtra(EXTRA_IMAGE_URL)) {
            intent.getStringExtra(EXTRA_IMAGE_URL)?.let {
                Glide.with(this).load(it).transition(GlideTransitions.defaultTransition()).into(binding.imageView)
            } ?: finish()
        }

        // Hide the close button briefly, then fade it back in
        lifecycleScope.launch {
            binding.closeButton.alpha = 0f
            // The button stays invisible for one second before fading in; lifecycleScope cancels
            // this if the activity is destroyed first.
            delay(1000)
            binding.closeButton.animate().alpha(1f).start()
        }
    }

    companion object {
        private const val EXTRA_IMAGE_BASE_64 = "extra_image_base_64"
        private const val EXTRA_IMAGE_URL = "extra_image_url"
    }
}
