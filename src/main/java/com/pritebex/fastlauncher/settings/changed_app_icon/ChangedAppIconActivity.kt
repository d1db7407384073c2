/*
 * Hosts the icon-change screen: it inflates a single-frame layout, pads it for the system bars,
 * logs an impression, and places ChangeIconFragment2 in the frame.
 */
package com.pritebex.fastlauncher.settings.changed_app_icon

import com.hk.draberex.ads.provider.common.configureSystemBars
import app.analytics4.EventFactory
import android.os.Bundle
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import com.pritebex.fastlauncher.R
import app.ads.callback.BaseActivity
import app.iconchange.ChangeIconFragment2
import app.ui.binding.SingleFrameItemBinding

class ChangedAppIconActivity : BaseActivity() {
    private lateinit var binding: SingleFrameItemBinding
    override fun getScreen(): String = "change_app_icon"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =  SingleFrameItemBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configureSystemBars()
        applySystemBarPadding(binding.root)

        EventFactory.impressionEvent().setEventName("change_icon").send(this)

        // On recreation the fragment manager restores the fragment already in the frame, so it is
        // added only on first creation.
        if (savedInstanceState == null) {
            showIconFragment()
        }

    }

    private fun showIconFragment() {
        // Any exception from building or committing the transaction is caught and ignored, leaving
        // the frame empty.
        try {
            supportFragmentManager.beginTransaction()
                .replace(R.id.frame, ChangeIconFragment2())
                .commit()
        } catch (e: Exception) {
        }
    }
}
