/*
 * Shows AppNameFragment in a single frame and reports the screen as "change_app_name". The system
 * bars and the root padding are set by shared helper functions.
 */
package com.pritebex.fastlauncher.settings.applabel

import com.hk.draberex.ads.provider.common.configureSystemBars
import android.os.Bundle
import android.util.Log
import app.appname.AppNameFragment
import app.ui.binding.SingleFrameBinding
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import app.ads.callback.BaseActivity
import com.pritebex.fastlauncher.R

class ChangeAppNameActivity : BaseActivity() {
    private lateinit var binding: SingleFrameBinding
    override fun getScreen(): String = "change_app_name"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SingleFrameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configureSystemBars()

        applySystemBarPadding(binding.root)
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one.
        if (null == savedInstanceState) {
            initFragment()
        }
    }

    private fun initFragment() {
        try {
            supportFragmentManager.beginTransaction()
                .replace(R.id.frame, AppNameFragment())
                .commit()
        } catch (ex: Exception) {
            Log.w(TAG, "initFragment: ", ex)
        }
    }

    companion object {
        private const val TAG = "ChangeAppNameActivity"
    }
}
