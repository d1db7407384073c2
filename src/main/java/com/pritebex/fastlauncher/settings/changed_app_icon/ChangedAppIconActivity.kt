package com.pritebex.fastlauncher.settings.changed_app_icon

import app.analytics4.EventFactory
import android.os.Bundle
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import com.pritebex.fastlauncher.R
import fragment.BaseActivity
import app.iconchange.ChangeIconFragment2
import app.ui.binding.SingleFrameItemBinding

class ChangedAppIconActivity : BaseActivity() {
    private lateinit var binding: SingleFrameItemBinding
    override val screen: String
        get() = "change_app_icon"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =  SingleFrameItemBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWindow()
        binding.root.applySystemBarPadding()

        // This event is sent on every onCreate, including recreation after a configuration change.
        EventFactory.getInstance().setName("change_icon").send(this)

        // On recreation the fragment manager restores the earlier fragment, so adding another here
        // would stack a duplicate.
        if (savedInstanceState == null) {
            showIconFragment()
        }

    }

    private fun showIconFragment() {
        // Any exception is swallowed, leaving the frame empty rather than crashing the activity.
        try {
            supportFragmentManager.n().p(R.id.lay_main, ChangeIconFragment2()).h()
        } catch (e: Exception) {
        }
    }
}
