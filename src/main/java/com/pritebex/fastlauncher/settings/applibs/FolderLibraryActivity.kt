/*
 * Shows the user's folder libraries in a list and lets them add, rename or delete entries through
 * input dialogs. A coroutine fills the shared items list from CategoryLoader, and the
 * CategoryAdapter displays that same list. Each confirm callback first writes the change through
 * LauncherFlags, then edits items and notifies the adapter of the exact change. Each successful
 * change also calls sendResult, which stores a result intent with the reload flags. The callbacks
 * return false when the name is rejected or the change does not go through.
 */
package com.pritebex.fastlauncher.settings.applibs

import com.hk.draberex.ads.provider.common.configureSystemBars
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import app.ads.callback.BaseActivity
import app.fragment.showDialogSafely
import app.prompt.InputDialogFragment
import app.ui.binding.ListWithLoadingBinding
import com.android.launcher3.LauncherFlags
import com.pritebex.fastlauncher.R
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import com.pritebex.fastlauncher.settings.applibs.SettingsListItem.LibraryItem
import kotlinx.coroutines.launch
import java.util.UUID
import ui.ads.NativeAds

class FolderLibraryActivity : BaseActivity() {
    override fun getScreen(): String = "folder_library"

    private lateinit var binding: ListWithLoadingBinding
    /**
     * The adapter holds this same list instance, so every change here must be followed by a
     * matching notify call on the adapter.
     */
    private val items = arrayListOf<SettingsListItem>()

    /**
     * Only rename and delete set these two flags, and nothing resets them, so once set they stay
     * true for every later result.
     */
    private var forceReload = false
    private var reloadAppData = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ListWithLoadingBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        configureSystemBars()
        applySystemBarPadding(binding.root)
        // The adapter must exist before loadFolders runs, because its coroutine notifies
        // binding.recyclerView.adapter.
        setupViews()
        loadFolders()

        // Registering this callback replaces the default back behaviour, so the activity no longer
        // finishes on its own when back is pressed.
        onBackPressedDispatcher.addCallback { handleBackPress() }
    }

    private fun setupViews() {
        binding.iconImage.setOnClickListener { onAddClick() }
        binding.iconImage.setImageResource(R.drawable.ic_add_folder)

        // Finishing here keeps whatever result the last sendResult call stored.
        binding.toolbar.titleView.setOnClickListener { onBackClick() }
        binding.toolbar.titleView.text = getString(R.string.folder_library)

        binding.recyclerView.adapter = CategoryAdapter(
            items,
            onClickRenameItem = { item -> onRenameItem(item) },
            onClickDeleteItem = { item -> onDeleteItem(item) }
        )
    }

    private fun onAddClick() {
        showAddFolderDialog()
    }

    private fun onBackClick() {
        finish()
    }

    private fun onRenameItem(item: SettingsListItem) {
        // The adapter passes any SettingsListItem, and other kinds of entries are ignored here.
        if (item is LibraryItem) {
            showRenameFolderDialog(item)
        }
    }

    private fun onDeleteItem(item: SettingsListItem) {
        if (item is LibraryItem) {
            showDeleteFolderDialog(item)
        }
    }

    private fun loadFolders() {
        binding.loadingView.visibility = View.VISIBLE
        // invokeOnCompletion hides the spinner whether the load finishes normally, fails or is
        // cancelled.
        lifecycleScope.launch {
            val data = CategoryLoader.loadCategories(applicationContext)
            // The whole content is replaced at once, which is why a full notifyDataSetChanged
            // follows rather than range updates.
            items.clear()
            items.addAll(data)
            refreshEmptyView()
            binding.recyclerView.adapter?.notifyDataSetChanged()
        }.invokeOnCompletion {
            binding.loadingView.visibility = View.GONE
        }
    }

    private fun showAddFolderDialog() {
        val inputDialog = InputDialogFragment()
        inputDialog.setup(
            title = getString(R.string.add_folder),
            message = "",
            inputEnabled = true,
            hint = R.string.folder_name_hint,
            confirmTextColor = R.color.folder_dialog_confirm,
            cancelTextColor = R.color.folder_dialog_cancel,
            confirmText = R.string.folder_save,
            confirmBackground = R.drawable.bg_folder_dialog_confirm,
            cancelBackground = R.drawable.bg_folder_dialog_cancel,
            onConfirm = { text ->
                val name = text.trim()
                if (!isValidName(name)) {
                    false
                } else {
                    var done = false
                    try {
                        // The new entry gets a random UUID as its id and is saved through
                        // LauncherFlags before the list is touched. If that save throws a
                        // RuntimeException, items stays unchanged and the message is shown in a
                        // toast.
                        val newItem = LibraryItem(UUID.randomUUID().toString(), name, false, false).apply {
                            LauncherFlags.addLibrary(this@FolderLibraryActivity, this)
                        }

                        // A non-empty list gets the new entry in front of its last one
                        val position = if (items.size > 0) {
                            // For example, with 3 items the new entry goes to index 2 and the old
                            // last entry moves to index 3. The notified position is then 4 - 2 =
                            // 2. On an empty list the entry is added at index 0 and position is 0.
                            items.add(items.size -1, newItem)
                            items.size - 2
                        } else {
                            items.add(newItem)
                            items.size - 1
                        }

                        binding.recyclerView.adapter?.notifyItemInserted(position)
                        refreshEmptyView()
                        // Adding leaves both reload flags as they are, so they are false unless an
                        // earlier rename or delete set them.
                        sendResult()
                        done = true
                    } catch (e: RuntimeException) {
                        Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
                    }

                    done
                }
            }
        )
        showDialogSafely(inputDialog, supportFragmentManager, "AddDialog")
    }

    private fun showRenameFolderDialog(item: LibraryItem) {
        val dialog = InputDialogFragment()
        dialog.setup(
            title = getString(R.string.rename_folder),
            message = "",
            inputEnabled = true,
            hint = R.string.folder_name_hint,
            confirmTextColor = R.color.folder_dialog_confirm,
            cancelTextColor = R.color.folder_dialog_cancel,
            defaultInputText = item.libraryName,
            confirmText = R.string.folder_save,
            confirmBackground = R.drawable.bg_folder_dialog_confirm,
            cancelBackground = R.drawable.bg_folder_dialog_cancel,
            onConfirm = { text: String ->
                val newName = text.trim()
                if (!isValidName(newName)) {
                    false
                } else {
                    var result = false
                    try {
                        // The rename is saved first. If the item is no longer in items, the row is
                        // not updated and no result is sent, but the dialog callback still reports
                        // success.
                        LauncherFlags.renameLibrary(this, item, newName)
                        val index = items.indexOf(item)
                        if (index >= 0) {
                            // The name is changed in place on the same object the adapter holds,
                            // so notifyItemChanged only needs the row index.
                            item.libraryName = newName
                            binding.recyclerView.adapter?.notifyItemChanged(index)
                            forceReload = true
                            reloadAppData = true
                            sendResult()
                        }
                        result = true
                    } catch (e: RuntimeException) {
                        Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
                    }
                    result
                }
            }
        )
        showDialogSafely(dialog, supportFragmentManager, "RenameDialog")
    }

    private fun showDeleteFolderDialog(item: LibraryItem) {
        InputDialogFragment().also {
            it.setup(
                title = getString(R.string.delete_folder),
                message = getString(R.string.delete_folder_message, item.libraryName),
                inputEnabled = false,
                hint = R.string.folder_name_hint,
                confirmTextColor = R.color.folder_dialog_confirm,
                extraText = R.string.keep_folder,
                cancelTextColor = R.color.folder_dialog_cancel,
                confirmText = R.string.folder_save,
                confirmBackground = R.drawable.bg_folder_dialog_delete,
                cancelBackground = R.drawable.bg_folder_dialog_cancel,
                onConfirm = { _: String ->
                    LauncherFlags.deleteLibrary(this, item)
                    val index = items.indexOf(item)
                    if (index >= 0) {
                        items.remove(item)
                        binding.recyclerView.adapter?.notifyItemRemoved(index)
                        refreshEmptyView()
                        forceReload = true
                        reloadAppData = true
                        sendResult()
                        true
                    } else {
                        false
                    }
                }
            )
        }.also {
            showDialogSafely(it, supportFragmentManager, "DeleteDialog")
        }
    }

    /**
     * Callers pass an already trimmed name, so a name made only of spaces counts as empty. The
     * length check comes first: 30 characters pass, while 31 show the too-long toast.
     */
    private fun isValidName(name: String): Boolean = when {
        name.length > 30 -> {
            Toast.makeText(this, getString(R.string.folder_name_too_long), Toast.LENGTH_SHORT).show()
            false
        }
        name.isEmpty() -> {
            Toast.makeText(this, getString(R.string.folder_name_empty), Toast.LENGTH_SHORT).show()
            false
        }
        else -> true
    }

    private fun refreshEmptyView() {
        // This must run after every change to items so the empty message matches the current list
        // size.
        binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Each call replaces the previously stored result, so the caller sees only the latest intent.
     * Because the flags are never reset, that intent reflects every change made on this screen,
     * and extra_data_changed is always true.
     */
    private fun sendResult() {
        val resultIntent = Intent().apply {
            putExtra("extra_data_changed", true)
            putExtra("extra_need_force_reload", forceReload)
            putExtra("extra_need_reload_app_data", reloadAppData)
        }
        setResult(Activity.RESULT_OK, resultIntent)
    }

    private fun handleBackPress() {
        // The back press is handed to NativeAds.closeScreen with this activity and not handled
        // here.
        NativeAds.closeScreen(this)
    }
}
