/*
 * Lets the user rename the selected launcher activity. It shows the current label, previews the
 * typed name, and then either stores it as the title or clears a stored title. The selected
 * activity, app item and launcher state are read from an AppNameViewModel scoped to the host
 * activity; when nothing is selected, label loading, saving and resetting do nothing. onCreateView
 * must run before onViewCreated, because it assigns iconConfigRepository and binding, which every
 * later step uses. Saves and resets run in lifecycleScope, tell the launcher model that the
 * package changed, and then pop the back stack.
 */
package app.appname

import android.content.pm.LauncherActivityInfo
import android.os.Bundle
import android.os.Process
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.R
import app.ads.callback.BaseFragment
import app.analytics4.EventFactory
import app.iconconfig.IconConfig
import app.iconconfig.IconConfigRepository
import app.ui.binding.SearchBarBinding
import app.viewmodel.AppNameViewModel
import com.android.launcher3.LauncherFlags
import com.android.launcher3.LauncherAppState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.ads.AdScreen
import ui.ads.NativeAds

class ChangeNameFragment : BaseFragment() {

    /**
     * The factory runs only when the activity's store has no instance yet. It is given the
     * application context, so the view model does not keep this fragment's context.
     */
    private val viewModel: AppNameViewModel by activityViewModels {
        viewModelFactory {
            initializer {
                AppNameViewModel(
                    context = requireContext().applicationContext
                )
            }
        }
    }

    private lateinit var binding: SearchBarBinding

    /**
     * Mirrors the input into resultText, falling back to defaultName when the input is empty, and
     * enables Done (hintText) only for non-empty text. For example, typing "Mail" shows "Mail",
     * while clearing the field shows the loaded label, or nothing if loadLabel has not yet set
     * defaultName.
     */
    private val nameWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            binding.resultText.text = if (s.isNullOrEmpty()) defaultName else s
            binding.hintText.isEnabled = !s.isNullOrEmpty()
        }
    }

    private var defaultName: String? = null

    private lateinit var iconConfigRepository: IconConfigRepository

    override fun getScreen(): String = "change_name_edit"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackImpression()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The repository must be assigned here, before onViewCreated starts the lookups that use
        // it.
        context?.let {
            iconConfigRepository = IconConfigRepository.getInstance(it)
        }

        binding = SearchBarBinding.inflate(inflater, container, false)
        NativeAds.showFragmentNativeAdForScreen(this, AdScreen.CHANGE_APP_NAME, binding.nativeAdFrame)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy can run without onCreateView ever having run, and reading an unset lateinit
        // would throw.
        if (::binding.isInitialized) {
            binding.searchInput.removeTextChangedListener(nameWatcher)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The label loads asynchronously while the setup below runs at once. As a result,
        // setupToolbar's change_name title is shown first and is replaced when loadLabel finishes.
        getActivityInfo()?.let {
            lifecycleScope.launch {
                loadLabel(it)
            }
        }

        setupResetButton()
        setupToolbar()
        setupDoneButton()
        // Done stays disabled until text is typed, matching the watcher's rule.
        binding.hintText.isEnabled = false
        binding.searchInput.addTextChangedListener(nameWatcher)
        binding.clearButton.setImageDrawable(getAppItem()?.drawable)
        // Reset is enabled only when a stored, non-empty title exists.
        updateResetEnabled()
        updateIconScale()
    }

    private suspend fun loadLabel(activityInfo: LauncherActivityInfo) {
        // Look up the saved config off the main thread
        val iconConfig = withContext(Dispatchers.IO) {
            iconConfigRepository.findCachedConfig(activityInfo.componentName)
        }

        // Label precedence is the saved title, then the system label, then an empty string if
        // reading the label throws.
        val label = iconConfig?.title ?: try {
            activityInfo.label.toString()
        } catch (e: Exception) {
            ""
        }
        defaultName = label

        binding.searchInput.hint = label
        // Trigger refresh of result text
        binding.searchInput.text?.toString()?.let { currentText ->
            binding.resultText.text = currentText.ifEmpty { defaultName }
            binding.hintText.isEnabled = currentText.isNotEmpty()
        }

        // Update header title to show current name
        binding.header.title.text = label
    }

    private fun onResetClicked(view: View) {
        // Reset is disabled at once, so further taps do nothing while it runs. It stays disabled
        // if the lookups below return early.
        binding.searchIcon.isEnabled = false
        EventFactory.actionEvent().setActionScreen("change_name").setActionType("click").setActionName("reset").send(context)
        val activityInfo = getActivityInfo() ?: return
        val context = context ?: return

        lifecycleScope.launch {
            resetIcon(activityInfo)
        }
    }

    private suspend fun resetIcon(activityInfo: LauncherActivityInfo) {
        // Without a stored config nothing changes and the fragment stays open. Only the title is
        // cleared; the config's other fields are written back unchanged.
        val iconConfig = iconConfigRepository.findConfig(activityInfo.componentName) ?: return

        iconConfig.title = null
        iconConfigRepository.insertConfig(iconConfig)
        val launcherApp = getLauncherApp()
        // Tells the launcher model that this package changed for the current user profile.
        launcherApp.model.onPackageChanged(
            activityInfo.applicationInfo.packageName,
            Process.myUserHandle()
        )

        // Pop back stack after async operation completes
        activity?.supportFragmentManager?.popBackStack()
    }

    /**
     * Empty input is ignored, so only reset can remove a custom name.
     */
    private fun save() {
        val newName = binding.searchInput.text.toString()
        val context = context ?: return
        val activityInfo = getActivityInfo() ?: return

        if (binding.searchInput.text.isNotEmpty()) {
            lifecycleScope.launch {
                saveNameTask(activityInfo, newName)
            }
        }
    }

    private suspend fun saveNameTask(activityInfo: LauncherActivityInfo, newName: String) {
        val intent = LauncherFlags.launchIntentFor(activityInfo.componentName)
        val currentIconConfig = iconConfigRepository.findConfig(activityInfo.componentName)

        // An existing config keeps its other fields. A new one is built from the activity's launch
        // intent, with the name as its title.
        if (currentIconConfig != null) {
            // Update existing
            currentIconConfig.title = newName
            iconConfigRepository.insertConfig(currentIconConfig)
        } else {
            // Insert new
            val newIconConfig = IconConfig(intent, newName, null, false)
            iconConfigRepository.upsertConfig(newIconConfig)
        }

        val launcherApp = getLauncherApp()
        launcherApp.model.onPackageChanged(
            activityInfo.applicationInfo.packageName,
            Process.myUserHandle()
        )

        // Pop back stack after async operation completes
        activity?.supportFragmentManager?.popBackStack()
    }

    private fun updateIconScale() {
        // Only non-default icons are scaled, by the device icon size over the icon bitmap size.
        // For example, 96 px over 192 gives 0.5. A default icon or a missing item uses 1.
        val scale = if (getAppItem()?.isDefaultIcon == false) {
            val dp = LauncherAppState.getInstance(context).invariantDeviceProfile.getDeviceProfile(context)
            dp.iconSizePx.toFloat() / dp.inv.iconBitmapSize
        } else {
            1f
        }
        binding.clearButton.scaleX = scale
        binding.clearButton.scaleY = scale
    }

    private fun updateResetEnabled() {
        lifecycleScope.launch {
            val activityInfo = getAppItem()
            val iconConfig = activityInfo?.let { iconConfigRepository.findConfig(it.appInfo.componentName) }
            // This is false when there is no selected item or no stored config.
            binding.searchIcon.isEnabled = iconConfig?.title?.isNotEmpty() == true
        }
    }

    private fun getLauncherApp(): LauncherAppState = viewModel.launcherApp

    private fun getActivityInfo(): LauncherActivityInfo? = viewModel.selectedActivityInfo

    private fun getAppItem(): AppIconItem? = viewModel.selectedItem

    private fun setupToolbar() {
        binding.header.title.text = getString(R.string.change_name)
        binding.header.title.setOnClickListener { onBackClicked(it) }
        // The callback is tied to viewLifecycleOwner, so it is removed with the view. Back presses
        // close the screen through NativeAds instead of the default handling.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    NativeAds.closeScreen(this@ChangeNameFragment)
                }
            })
    }

    private fun onBackClicked(view: View) {
        NativeAds.closeScreen(this)
    }

    private fun setupResetButton() {
        binding.searchIcon.setOnClickListener { onResetClicked(it) }
    }

    private fun setupDoneButton() {
        binding.hintText.setOnClickListener { onDoneClicked(it) }
    }

    private fun onDoneClicked(view: View) {
        EventFactory.actionEvent().setActionScreen("change_name").setActionType("click").setActionName("done").send(context)
        // Only exceptions thrown synchronously by save are caught here; failures inside its
        // launched coroutine are not.
        try {
            save()
        } catch (e: Exception) {
        }
    }

    companion object {
        /**
         * The fragment takes no arguments, because all of its input comes from the shared view
         * model.
         */
        fun newInstance(): ChangeNameFragment {
            return ChangeNameFragment()
        }
    }
}
