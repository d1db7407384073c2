/*
 * Shows a bottom sheet where the user searches for a city and picks one for the world clock list.
 * Typing in the search field pushes the text to the shared activity-scoped view model. The sheet
 * collects the view model's results flow into the list adapter and toggles the ad frame and footer
 * from the result count. A tap on a row calls onCityPicked, which by default adds a clock and
 * dismisses the sheet. onViewCreated sets up ads, builds the adapter and wires the views, in that
 * order, before results are observed. Destroying the view fires onDismiss once and clears both
 * callbacks.
 */
package app.worldclock.city

import ads.provider.AppConfig
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.base.BaseAdFragment
import app.ads.callback.NativeAdType
import app.analytics3.ScreenTracker
import app.clock.util.createBannerRequest
import app.clock.util.createInterstitialRequest
import app.clock.util.getTopInsetHeight
import app.feed.ItemAdapter
import app.ui.binding3.SearchListBinding
import app.ui.isLargeScreen
import app.worldclock.list.WorldClockListViewModel
import model.ItemData
import com.lanrivio.clockios.lib.ClockActivity
import com.lanrivio.clockios.lib.R
import worldclock.list.ListItem
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CitySelectBottomSheet : BaseAdFragment(), ScreenTracker {
  override fun getScreen(): String = "select_city_bottom_sheet"
  /**
   * Large screens get a 0.95 height ratio. Every other case, including a null context, gets 0.98.
   */
  override val heightRatio: Float
    get() =
        when {
          context?.isLargeScreen() == true -> 0.95f
          else -> 0.98f
        }

  private lateinit var binding: SearchListBinding
  private val viewModel by
      activityViewModels<WorldClockListViewModel> {
        WorldClockListViewModel.Factory(requireContext())
      }
  private lateinit var cityAdapter: ItemAdapter
  var searchActive: Boolean = false
  /**
   * By default the picked item is added as a clock through the view model and the sheet then
   * closes.
   */
  var onCityPicked: (ItemData) -> Unit = { viewModel.addClock(it).also { dismissSheet() } }
  var onDismiss: () -> Unit = {}

  /**
   * This only reaches the list if called before onViewCreated, because the adapter captures the
   * callback's value when it is built.
   */
  fun onCityPicked(block: (ItemData) -> Unit) {
    onCityPicked = block
  }

  fun onDismiss(block: () -> Unit) {
    onDismiss = block
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NORMAL, R.style.BottomSheetTheme)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?,
  ): View {
    binding = SearchListBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroy() {
    super.onDestroy()
    // Throws if the binding was never inflated.
    binding
  }

  /**
   * onDismiss is invoked and then replaced with no-ops, so a later teardown cannot fire the old
   * callbacks a second time.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    binding.resultList.removeOnScrollListener(scrollListener)
    onDismiss()
    onDismiss = {}
    onCityPicked = {}
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupAds()
    // The adapter gets the current function object, not a reference to the property. Reassigning
    // onCityPicked later does not change what rows call.
    cityAdapter = ItemAdapter(onCityPicked)
    binding.resultList.adapter = cityAdapter

    setupViews()
    observeCities()
    bindNativeAd()
  }

  private fun setupViews() {
    binding.titleLabel.setOnClickListener {
      hideKeyboard(binding.edtSearch)
      dismissSheet()
    }
    binding.searchIcon.setOnClickListener {
      hideKeyboard(binding.edtSearch)
      dismissSheet()
    }

    // This seeds the view model with whatever the field already holds before the watcher is
    // attached, so results match the visible text.
    viewModel.setSearchText(binding.edtSearch.text?.toString().orEmpty())
    binding.edtSearch.addTextChangedListener(
        object : TextWatcher {
          override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

          override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

          override fun afterTextChanged(s: Editable?) {
            viewModel.setSearchText(s.toString())
          }
        }
    )

    binding.resultList.addOnScrollListener(scrollListener)

    // Only the Done action is consumed. Any other action returns false and falls through to
    // default handling.
    binding.edtSearch.setOnEditorActionListener { _, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        binding.edtSearch.hideKeyboard()
        binding.edtSearch.clearFocus()
        return@setOnEditorActionListener true
      }
      return@setOnEditorActionListener false
    }
    binding.edtSearch.setOnBackKeyListener {
      binding.edtSearch.hideKeyboard()
      binding.edtSearch.clearFocus()
      true
    }
  }

  private fun observeCities() {
    // editMode has to be set before loadCities so that loading sees the current value of
    // searchActive.
    viewModel.editMode = searchActive
    viewModel.loadCities()
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.results.collectLatest { result ->
        binding.adFrame.isVisible = result.size >= 5
        cityAdapter.submitList(result)
        // The footer label is visible only when the result list is empty.
        binding.footerLabel.isGone = result.isNotEmpty()
      }
    }
  }

  private fun bindNativeAd() {
    // Both the native ad and its layout size depend on remote config flags.
    if (AppConfig.getInstance().getBoolean("enable_native_city")) {
      context?.let { ctx ->
        binding.adFrame.layoutParams?.apply { width = ctx.getTopInsetHeight() }
        val showMedium = AppConfig.getInstance().getBoolean("enable_city_small_native_ui")
        // The medium layout is paired with the banner request builder, and the large layout with
        // the interstitial one.
        renderNativeAds(
            binding.adFrame,
            if (showMedium) NativeAdType.NATIVE_MEDIUM else NativeAdType.NATIVE_LARGE,
            adRequestBuilder = if (showMedium) createBannerRequest() else createInterstitialRequest(),
        )
      }
    }
  }

  /**
   * While the search field is empty, the footer text shows the index letter of the first visible
   * row. A header row shows its char, and a clock row shows the first letter of its name, so
   * "Oslo" gives "O". Any search text hides the footer.
   */
  private val scrollListener =
      object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          super.onScrolled(recyclerView, dx, dy)
          if (binding.edtSearch.text.isEmpty()) {
            binding.footerText.isVisible = true
            val firstPosition =
                (binding.resultList.layoutManager as LinearLayoutManager)
                    .findFirstVisibleItemPosition()
            // findFirstVisibleItemPosition returns -1 when no row is visible, so that case is
            // skipped.
            if (cityAdapter.currentList.isNotEmpty() && firstPosition != -1) {
              if (cityAdapter.currentList[firstPosition] is ListItem.HeaderWorldClock) {
                binding.footerText.text =
                    (cityAdapter.currentList[firstPosition] as ListItem.HeaderWorldClock)
                        .char
              } else if (cityAdapter.currentList[firstPosition] is ListItem.MyWorldClock) {
                binding.footerText.text =
                    (cityAdapter.currentList[firstPosition] as ListItem.MyWorldClock)
                        .worldClock
                        .name[0]
                        .toString()
              }
            }
          } else {
            binding.footerText.isGone = true
          }
        }
      }

  /**
   * If the hosting activity is not a ClockActivity, this returns without hiding anything.
   */
  private fun hideKeyboard(view: View) {
    (activity as? ClockActivity ?: return)
        .getSystemService(Context.INPUT_METHOD_SERVICE)
        .let { it as InputMethodManager }
        .hideSoftInputFromWindow(view.windowToken, 0)
  }

  companion object {}
}
