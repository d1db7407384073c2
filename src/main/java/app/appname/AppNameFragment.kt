/*
 * Lists apps so the user can pick one to rename, then opens ChangeNameFragment for that pick. The
 * rows and a loading flag come as flows from an activity-scoped AppNameViewModel and are collected
 * while the view exists. A tap stores the index, item and activity info in that view model before
 * navigating. When the user comes back, onResume finds a non-negative selectedIndex, reloads that
 * row's title from IconConfigRepository, then resets the index to -1 so the reload runs only once.
 */
package app.appname

import android.content.pm.LauncherActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ads.callback.BaseFragment
import app.iconconfig.IconConfigRepository
import app.ui.binding.RecyclerPanelBinding
import app.viewmodel.AppNameViewModel
import ads.provider.AppConfig
import ui.ads.AdScreen
import ui.ads.NativeAds

class AppNameFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the stored selection survives this fragment being replaced and is
     * still present on return.
     */
    private val appNameViewModel by activityViewModels<AppNameViewModel> {
        viewModelFactory {
            initializer {
                val context = requireContext().applicationContext
                AppNameViewModel(context)
            }
        }
    }
    private lateinit var binding: RecyclerPanelBinding

    private lateinit var adapter: AppIconAdapter


    override fun getScreen(): String {
        return "change_name"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerPanelBinding.inflate(inflater, container, false)
        NativeAds.showFragmentNativeAdForScreen(this, AdScreen.LIST_CHANGE_NAME, binding.bannerAdFrame)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.bannerAdFrame.removeAllViews()
        binding.loadingView.stopSpinning()
    }

    override fun onResume() {
        super.onResume()
        // A selectedIndex of -1 means no row is waiting for a refresh.
        if (appNameViewModel.selectedIndex >= 0) {
            refreshAppName(appNameViewModel.selectedIndex)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBackNavigation()
        setupAdapterAndFlows()
    }

    private fun setupBackNavigation() {
        binding.header.titleText.text = getString(R.string.change_name)
        binding.header.titleText.setOnClickListener { onBackButtonClick() }

        (activity)?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                NativeAds.closeScreen(this@AppNameFragment)
            }
        })
    }

    private fun setupAdapterAndFlows() {
        adapter = AppIconAdapter { item, activityInfo, position ->
            onAppSelected(item, activityInfo, position)
        }
        binding.listItem.adapter = adapter
        // Both collectors run in the view's lifecycle scope and stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            appNameViewModel.loadingState.collectLatest { isLoading ->
                binding.loadingView.visibility = if (isLoading) View.VISIBLE else View.GONE
                binding.listItem.visibility = if (isLoading) View.GONE else View.VISIBLE
            }
        }
        // Quan sát thay đổi danh sách
        viewLifecycleOwner.lifecycleScope.launch {
            // Because submitItems appends, each emission is added after the rows already shown.
            appNameViewModel.appList.collectLatest { list -> adapter.submitItems(list) }
        }
    }

    private fun onBackButtonClick() {
        NativeAds.closeScreen(this)
    }

    private fun onAppSelected(appIconItem: AppIconItem, activityInfo: LauncherActivityInfo, index: Int) {
        // Stored before navigating so that onResume can find which row to refresh after the
        // return.
        appNameViewModel.selectedIndex = index
        appNameViewModel.selectedItem = appIconItem
        appNameViewModel.selectedActivityInfo = activityInfo
        val activity = activity ?: return
        // When shouldShowInterOnBack is true, navigation happens at once; otherwise it is wrapped
        // in runAfterAdsCheck.
        if (NativeAds.shouldShowInterOnBack(AppConfig.getInstance())) {
            navigateToChangeName(activity)
            return
        }
        runAfterAdsCheck {  navigateToChangeName(activity) }
    }

    private fun navigateToChangeName(activity: FragmentActivity) {
        try {
            val fragment = ChangeNameFragment.newInstance()
            val transaction = activity.supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    app.ads.R.anim.slide_in_right,
                    app.ads.R.anim.slide_out_left,
                    app.ads.R.anim.slide_in_left,
                    app.ads.R.anim.slide_out_right
                )
            // The id is this fragment's container, so the new screen takes its place, and the
            // back-stack entry brings this fragment back on return.
            transaction.replace(id, fragment).addToBackStack(null).commit()
        } catch (e: Exception) {
            // On failure the exception is logged and the screen stays as it is.
            Log.w("AllAppNameFragment", "navigateToChangeAppName: ", e)
        }
    }

    private fun refreshAppName(index: Int) {
        try {
            // The catch below only covers launching the coroutine, not errors inside it.
            lifecycleScope.launch {
                val context = context
                if (context == null) {
                    appNameViewModel.selectedIndex = -1
                    return@launch
                }

                val repository = IconConfigRepository.getInstance(context)

                if (index < 0) {
                    appNameViewModel.selectedIndex = -1
                    return@launch
                }

                // An index past the end clears the selection without changing any row; for
                // example, with 5 items an index of 5 is rejected.
                if (index >= adapter.items.size) {
                    appNameViewModel.selectedIndex = -1
                    return@launch
                }

                val item = adapter.items[index]
                val newConfig = repository.findConfig(item.appInfo.componentName)
                // A missing config sets the name to null, so the row falls back to the default
                // subtitle.
                item.alterName = newConfig?.title
                adapter.notifyItemChanged(index)
                appNameViewModel.selectedIndex = -1
            }
        } catch (e: Exception) {
            appNameViewModel.selectedIndex = -1
        }
    }
}
