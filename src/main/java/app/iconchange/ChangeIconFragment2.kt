/*
 * Shows the installed apps as an icon list and opens the icon-change screen for the one the user
 * picks, after an ad unless the app is ad-free. The list, the loading flag and error messages
 * arrive as flows from an activity-scoped ChangeIconViewModel. Before navigating, the picked row's
 * position and icon are stored in that shared model. When its state later turns CHANGED, only that
 * row is redrawn and the stored position is cleared.
 */
package app.iconchange

import ads.provider.AppConfig
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ads.callback.BaseFragment
import app.apps.list.AppListAdapter
import app.config2.getIconPackPrefs
import app.ui.binding.RecyclerLoadingBinding
import appicon.AppItem
import com.lanrivio.ralvetra.theme_pack.RalveTraActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import launcher.icons.AppIconRepository
import ui.ads.AdScreen
import ui.ads.NativeAds
import app.iconchange.viewmodel.ChangeIconViewModel

class ChangeIconFragment2 : BaseFragment(){
    /**
     * Scoped to the host activity, so the model outlives this fragment's view and is still there
     * when the fragment is replaced and then restored from the back stack; the factory runs only
     * when the activity has no instance yet.
     */
    private val viewModel: ChangeIconViewModel by activityViewModels { createViewModelFactory() }
    private var binding: RecyclerLoadingBinding? = null
    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView, so every
     * use must fall within the view's lifetime.
     */
    private val _binding get() = checkNotNull(binding)


    override fun getScreen(): String = "change_icon"

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val repository = AppIconRepository(requireContext())
        return ChangeIconViewModel.Factory(repository = repository)
    }

    private fun getViewModelInstance(): ChangeIconViewModel = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerLoadingBinding.inflate(layoutInflater, container, false)
        return _binding.root
    }

    /**
     * The loading view and adapter must be cleared before binding is set to null, because _binding
     * throws once it is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding.loadingView.release()
        _binding.list.adapter = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Hidden only while no default icon reference is stored
        _binding.txtIconPackWarning.isVisible = context?.getIconPackPrefs()?.getInt("reference_default_icon_id", -1) != -1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupIconList()
        _binding.txtIconPackWarning.setOnClickListener {
            openRalveTraPicker()
        }

        //show native ad
        AdScreen.LIST_CHANGE_ICON.key.let { screen ->
            NativeAds.showFragmentNativeAd(this@ChangeIconFragment2, screen, _binding.bannerAdFrame)
        }
    }

    private fun setupToolbar() {
        _binding.header.tvTitle.setText(getString(R.string.title_change_icon))
        _binding.header.tvTitle.setOnClickListener { NativeAds.closeScreen(this) }
        // Tied to viewLifecycleOwner, so the callback is removed with the view and a recreated
        // view does not register a second one.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { NativeAds.closeScreen(this@ChangeIconFragment2) }
        })
    }

    private fun setupIconList() {
        val adapter = AppListAdapter { appIcon, position ->
            onIconSelected(appIcon, position)
        }
        _binding.list.adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            // For example, picking row 3 stores 3; when CHANGED arrives, row 3 is redrawn and the
            // position reset to null, so a repeated CHANGED without a new pick redraws nothing.
            getViewModelInstance().state.collectLatest { state ->
                when (state) {
                    ChangeIconViewModel.State.CHANGED -> {
                        getViewModelInstance().changedPosition?.let { position ->
                            adapter.notifyItemChanged(position)
                            getViewModelInstance().setChangedPosition(null)
                        }
                    }
                    else -> { /* No action needed */ }
                }
            }
        }
        observeData(adapter)
    }
    private fun observeData(adapter: AppListAdapter) {
        // The three collectors are children of one view-scoped coroutine and are cancelled
        // together when the view is destroyed; a null error emits no toast.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { getViewModelInstance().icons.collect { adapter.submitList(it) } }
            launch { getViewModelInstance().loading.collect { _binding.loadingView.isVisible = it } }
            launch {
                getViewModelInstance().error.collect { error ->
                    error?.let { showToast(it) }
                }
            }
        }
    }

    private fun onIconSelected(appIcon: AppItem, position: Int) {
        // Opens the icon screen directly when no ad applies, otherwise after the ad
        if (NativeAds.isAdFree(AppConfig.getInstance())) {
            replicaFragmentIconChanged(appIcon, position)
        } else {
            showAdThen { replicaFragmentIconChanged(appIcon, position) }
        }
    }

    private fun openRalveTraPicker() {
        val intent = Intent(context, RalveTraActivity::class.java).apply {
            putExtra("extra_from_settings", true)
            putExtra("extra_theme_nav", 1)
        }
        startAppWithoutAds(intent)
    }

    /**
     * The position is stored before navigating so the row can be refreshed once CHANGED is
     * emitted; if activity is null the chain does nothing, and any exception is only logged,
     * leaving this screen in place.
     */
    private fun replicaFragmentIconChanged(appIcon: AppItem, position: Int) {
        try {
            getViewModelInstance().setChangedPosition(position)
            getViewModelInstance().updateSelectedIcon(appIcon)
            val fragment = ChangeIconFragment.newInstance()

            (activity)?.supportFragmentManager
                ?.beginTransaction()
                ?.setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_right_back,
                    R.anim.slide_out_left_back
                )
                ?.replace(R.id.frame, fragment)
                ?.addToBackStack(null)
                ?.commit()
        } catch (e: Exception) {
            Log.w("ListAppChangedFragment", "replicaFragmentIconChanged: ", e)
        }
    }

    private fun showToast(message: String) {
        // Any failure from building or showing the toast, such as a detached fragment with no
        // context, is swallowed.
        try { Toast.makeText(context, "Error: $message", Toast.LENGTH_LONG).show() } catch (_: Exception) { }
    }

}
