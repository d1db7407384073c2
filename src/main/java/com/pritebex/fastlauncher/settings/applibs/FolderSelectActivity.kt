/*
 * Lets the user choose which folder category the app named by the extra_package_name extra belongs
 * to. loadData reads the extras and builds the list on the IO dispatcher: a built-in section, then
 * a custom section from the preferences when any custom category exists. The list then goes to a
 * LibraryAdapter. Picking an item, or tapping the remove image, rewrites the app's category keys
 * in the launcher preferences and finishes with RESULT_OK and the package name. The cancel button
 * finishes with RESULT_CANCELED.
 */
package com.pritebex.fastlauncher.settings.applibs

import com.hk.draberex.ads.provider.common.configureSystemBars
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import app.ads.callback.BaseActivity
import com.pritebex.fastlauncher.settings.applibs.ActivityFolderSelectBinding as RecyclerWithImageBinding
import com.android.launcher3.LauncherFlags
import com.android.launcher3.R
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.ads.NativeAds

class FolderSelectActivity : BaseActivity() {
    val tag: String = TAG
    override fun getScreen(): String = "folder_select"

    private lateinit var binding: RecyclerWithImageBinding
    /**
     * Both are filled from the intent extras inside loadData's coroutine; while packageName is
     * null, picks and removals return without doing anything.
     */
    private var packageName: String? = null
    private var categoryId: String? = null
    /**
     * Created on first access in onCreate; its callback sends every tapped item to
     * onCategoryPicked.
     */
    private val adapter by lazy { createAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RecyclerWithImageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        configureSystemBars()
        applySystemBarPadding(binding.root)
        binding.titleBar.cancelButton.setOnClickListener { onCancelClicked(it) }
        binding.titleBar.cancelButton.text = getString(R.string.no_folder)
        loadData()

        binding.imageView.setOnClickListener { onRemoveClicked(it) }
        binding.recyclerView.adapter = adapter

        val dispatcher = onBackPressedDispatcher
        // The callback is enabled when added, so it takes over back presses from the default
        // handling and calls NativeAds.closeScreen instead.
        dispatcher.addCallback { onBackPressedCallback(this) }
    }

    private fun createAdapter(): LibraryAdapter {
        return LibraryAdapter { item -> onCategoryPicked(item) }
    }

    private fun onCancelClicked(view: View) {
        this.setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Default and custom assignments live under separate keys, and only one may exist: saving one
     * kind first removes the other kind's key. A default item's libraryId must parse as an Int.
     * For example, the all-apps entry "-1" is saved as -1.
     */
    private fun onCategoryPicked(item: SettingsListItem) {
        val packageName = this.packageName ?: return
        if (item !is SettingsListItem.LibraryItem) return

        val pref = LauncherFlags.getPrefs(this)
        if (item.isDefault) {
            pref.edit {
                remove("category_id_of_package_" + packageName)
            }
            LauncherFlags.saveDefaultCategoryOfPackage(this, item.libraryId.toInt(), packageName)
        } else {
            pref.edit {
                remove("default_category_id_of_package_" + packageName)
            }
            LauncherFlags.saveCategoryOfPackage(this, packageName, item)
        }

        val data = Intent()
        data.putExtra("extra_package_name", packageName)
        this.setResult(RESULT_OK, data)
        this.finish()
    }

    private fun loadData() {
        lifecycleScope.launch {
            packageName = this@FolderSelectActivity.intent.getStringExtra("extra_package_name")
            categoryId = this@FolderSelectActivity.intent.getStringExtra("extra_category_id")

            // Id -1 gets the allapps string, and every other id gets the platform category title.
            // An entry is checked when its id string equals the extra_category_id extra, so an
            // extra of "3" checks buildCategory(3).
            fun buildCategory(id: Int): SettingsListItem.LibraryItem {
                val libraryId = id.toString()
                val categoryName = if (id == -1) {
                    resources.getString(R.string.allapps)
                } else {
                    ApplicationInfo.getCategoryTitle(this@FolderSelectActivity, id).toString()
                }
                return SettingsListItem.LibraryItem(
                    libraryId = libraryId,
                    libraryName = categoryName,
                    isChecked = libraryId == this@FolderSelectActivity.categoryId,
                    isDefault = true
                )
            }

            // Any exception, such as a failed title lookup, drops the whole built-in section to an
            // empty list and is logged under tag.
            suspend fun buildDefaultCategories(): MutableList<SettingsListItem> {
                return withContext(Dispatchers.IO) {
                    try {
                        val title = getString(R.string.default_folder)
                        val list = mutableListOf<SettingsListItem>()
                        list.add(SettingsListItem.TitleItem(title))
                        list.add(buildCategory(-1))
                        list.add(buildCategory(0))
                        list.add(buildCategory(1))
                        list.add(buildCategory(2))
                        list.add(buildCategory(3))
                        list.add(buildCategory(4))
                        list.add(buildCategory(5))
                        list.add(buildCategory(6))
                        list.add(buildCategory(7))
                        // The extra built-in entry appears only when
                        // LauncherFlags.ENABLE_EXTRA_CATEGORY is set.
                        if (LauncherFlags.ENABLE_EXTRA_CATEGORY) {
                            list.add(buildCategory(8))
                        }
                        list
                    } catch (e: Exception) {
                        Log.e(tag, "loadData: ", e)
                        mutableListOf()
                    }
                }
            }

            // An id without a name_of_category_id_ entry is skipped. An exception keeps the
            // entries collected before it.
            suspend fun buildCustomCategories(): MutableList<SettingsListItem> {
                return withContext(Dispatchers.IO) {
                    val list = mutableListOf<SettingsListItem>()
                    try {
                        val pref = LauncherFlags.getPrefs(this@FolderSelectActivity)
                        val categoryStr = pref.getString("all_category_id", null)
                        if (categoryStr != null) {
                            // Trailing empty entries are dropped, as with Java's String.split
                            categoryStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().forEach {
                                pref.getString("name_of_category_id_" + it, null)
                                    ?.let { name ->
                                        list.add(
                                            SettingsListItem.LibraryItem(
                                                libraryId = it,
                                                libraryName = name,
                                                isChecked = it == categoryId,
                                                isDefault = false
                                            )
                                        )
                                    }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    list
                }
            }

            // The divider and custom title are added only when at least one custom category
            // exists. The custom list is read once for this check and read again to append its
            // entries.
            val result = buildDefaultCategories()
            if (buildCustomCategories().isNotEmpty()) {
                result.add(SettingsListItem.DividerItem)
                result.add(SettingsListItem.TitleItem(getString(R.string.custom_folders)))
                result.addAll(buildCustomCategories())
            }
            // Runs on the lifecycle scope's main dispatcher once the IO work returns, so the
            // adapter is only touched on the main thread.
            adapter.submitList(result)
        }
    }

    private fun onRemoveClicked(view: View) {
        removeCategoryAssignment()
    }

    private fun onBackPressedCallback(callback: OnBackPressedCallback) {
        NativeAds.closeScreen(this)
    }

    /**
     * Removes both kinds of assignment key, resets the package through LauncherFlags, and then
     * returns RESULT_OK with the package name, the same way a pick does.
     */
    private fun removeCategoryAssignment() {
        val packageName = this.packageName ?: return
        val pref = LauncherFlags.getPrefs(this)
        pref.edit {
            remove("category_id_of_package_" + packageName)
            remove("default_category_id_of_package_" + packageName)
        }
        LauncherFlags.resetCategoryOfPackage(this, packageName)
        val data = Intent()
        data.putExtra("extra_package_name", packageName)
        this.setResult(RESULT_OK, data)
        this.finish()
    }

    companion object {
        private const val TAG: String = "FolderSelectActivity"
    }
}
