/*
 * Lets the user pick a theme from a list. onCreate applies the stored language, inflates the
 * layout, then builds one row per theme value, with the row for the current preference marked
 * selected. Tapping a row switches the night mode at once, saves the choice and moves the
 * selection highlight.
 */
package com.lanrivio.common.viewlib.activity

import adapter.AppearanceAdapter
import adapter.AppearanceItem
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import databinding.ActivityAppearanceBinding
import app.locale.BaseLocaleActivity
import app.ui.ThemePreferences
import app.ui.applyStoredLanguage

class AppearanceActivity : BaseLocaleActivity() {
    private lateinit var binding: ActivityAppearanceBinding
    private lateinit var adapter: AppearanceAdapter
    private val items: ArrayList<AppearanceItem> = ArrayList()

    private fun setupViews() {
        binding.backButton.setOnClickListener { finish() }
        // Rows are appended to items, so setupViews must run only once per activity instance or
        // the list would hold duplicate rows.
        ThemePreferences.getThemeValues().forEach {
            items.add(
                AppearanceItem(
                    ThemePreferences.getThemeLabel(this, it),
                    it,
                    it == ThemePreferences.getThemePreference(this)
                )
            )
        }
        adapter = AppearanceAdapter(items) { mode, position ->
            AppCompatDelegate.setDefaultNightMode(mode)
            ThemePreferences.saveThemePreference(this, mode)
            adapter.updateSelection(position)
        }
        binding.recyclerView.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStoredLanguage(this)
        binding = ActivityAppearanceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }

    companion object
}
