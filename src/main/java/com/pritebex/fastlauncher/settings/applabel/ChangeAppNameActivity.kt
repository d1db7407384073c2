package com.pritebex.fastlauncher.settings.applabel

import android.os.Bundle
import android.util.Log
import app.appname.AppNameFragment
import app.ui.binding.SingleFrameBinding
import app.ads.callback.SystemBars
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import app.fragment.BaseActivity
import com.pritebex.fastlauncher.R

class ChangeAppNameActivity : BaseActivity() {
    private lateinit var binding: SingleFrameBinding
    override val screen: String?
        get() {
            return "change_app_name"
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SingleFrameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        SystemBars.setup(this)

        applySystemBarPadding(binding.root)
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy in the container.
        if (null == savedInstanceState) {
            initFragment()
        }
    }

    private fun initFragment() {
        try {
            supportFragmentManager.n()
                .p(R.id.container, AppNameFragment())
                .h()
        } catch (ex: Exception) {
            // Failure is logged as a warning and leaves the container empty.
            Log.w(TAG, "initFragment: ", ex)
        }
    }

    companion object {
        private const val TAG = "ChangeAppNameActivity"
    }
}
