/*
 * Shows an edge-to-edge guide for the permission code in the "guide_permission" extra. Code 1
 * fills the title, description and image, and any other code finishes the screen. A pre-checked,
 * disabled switch shows the setting. A tap on the root closes the screen with no transition, while
 * back presses are swallowed.
 */
package com.pritebex.smartsearch.scanner

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import databinding.GuideLineBinding
import com.pritebex.fastlauncher.R.drawable as FlashlightIcons
import com.pritebex.fastlauncher.R.id as GuideIds
import com.pritebex.fastlauncher.R.string as GuideStrings

/**
 * Fullscreen guide screen for the permission passed in the intent;
 * a tap anywhere closes it and back presses are ignored.
 */
class GuideLineActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val view = GuideLineBinding.inflate(layoutInflater)
    setContentView(view.root)
    enableEdgeToEdge(
      statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
      navigationBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
    )
    // The extra defaults to -1 when it is missing, so a launch without it finishes here.
    val permission = intent.getIntExtra("guide_permission", -1)
    if (permission == -1) {
      finish()
    }

    view.root.setOnClickListener { finishActivity(it) }

    view.switchView.setChecked(true, true)
    // The switch and its inner toggle are both disabled, and the toggle gets an empty click
    // listener, so the user cannot flip the shown switch.
    view.switchView.isEnabled = false
    view.switchView.findViewById<View?>(GuideIds.switchToggle)?.let { inner ->
      inner.isEnabled = false
      inner.setOnClickListener { }
    }

    when (permission) {
      1 -> {
        view.title.text = getString(GuideStrings.guideTitle)
        view.description.setText(GuideStrings.guideDescription)
        view.image.setImageResource(FlashlightIcons.guide)
      }
      else -> {
        finish()
      }
    }

    // This enabled callback has an empty handler, so it consumes every back press and the root tap
    // is the way out.
    onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        // trap back
      }
    })
  }

  private fun finishActivity(v: View) {
    finish()
    @Suppress("DEPRECATION")
    overridePendingTransition(0, 0)
  }
}
