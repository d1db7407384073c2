package com.lanrivio.ralvetra.widget.select

import android.os.Bundle
import android.widget.FrameLayout
import app.ads.callback.BaseActivity
import com.lanrivio.ralvetra.widget.fragment.WidgetListFragment
import com.pritebex.fastlauncher.R

/**
 * Picks a designed widget for a widget of the launcher: the widget catalogue's tabs, whose widget
 * pages run in select mode (`extra_widget_select`, sized by `extra_widget_size`) and answer
 * RESULT_OK with the caller's extras (`item_id`, `item_position`) and the chosen `extra_widget_id`.
 */
class WidgetSelectActivity : BaseActivity() {

    override fun getScreen(): String = "widget_select"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.fragmentContainer })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, WidgetListFragment::class.java, null)
                .commit()
        }
    }
}
