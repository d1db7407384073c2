package app.widget.category

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.callback.BaseFragment
import app.config2.ScreenErrorReporter
import app.config2.getWidgetListCount
import app.config2.launchIntentForResult
import app.databinding.CategoryWidgetBinding
import app.tabs.ThemeAdapter
import app.ui.isLargeScreen
import app.wallpaper.util.createRotateAnimator
import app.wallpaper.util.notifyVisibleHolders
import app.widget.theme.WidgetConfigViewModel
import com.lanrivio.common.viewlib.view.SafeGridLayoutManager
import com.lanrivio.ralvetra.widget.detail.WidgetDetailActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import com.pritebex.fastlauncher.R.string as AppStrings
import com.pritebex.fastlauncher.R.drawable as DrawableIds
import ui.decoration.SpacingItemDecoration
import java.net.UnknownHostException

/**
 * Fragment hiển thị danh sách widget theo từng category.
 *
 * Mỗi instance gắn với một category riêng biệt, xác định bởi [categoryIndex].
 *
 * Responsibilities:
 * - Hiển thị RecyclerView với grid layout có xử lý span size cho từng loại item.
 * - Tương tác với [WidgetConfigViewModel] để load dữ liệu paged.
 * - Xử lý các trạng thái: loading ([LoadState.Loading]), error ([LoadState.Error])
 *   và not-loading ([LoadState.NotLoading]) với giao diện tương ứng.
 * - Điều hướng đến [WidgetDetailActivity] khi người dùng click một widget item.
 * - Forward kết quả (widget đã chọn) về Activity cha.
 *
 * @see app.widget.theme.WidgetConfigViewModel ViewModel cung cấp dữ liệu cho fragment.
 */
class CategoryWidgetFragment : BaseFragment() {

    /**
     * The factory calls requireContext() and reads the host intent, so the view model must not be
     * accessed before the fragment is attached. Its first access is in onCreate.
     */
    private val viewModel: WidgetConfigViewModel by viewModels { createViewModelFactory() }
    private lateinit var binding: CategoryWidgetBinding
    /**
     * Registered during construction because the Activity Result API requires registration before
     * the fragment reaches STARTED.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> forwardActivityResult(result) }

    private lateinit var adapter: ThemeAdapter
    private var categoryIndex: Int = 0

    /**
     * Tên màn hình, gồm index của category.
     */
    override fun getScreen(): String = "category_widget_$categoryIndex"

    /**
     * Trả về số lượng cột hiển thị trong grid layout.
     *
     * @return Số cột từ [getWidgetListCount], hoặc 6 khi fragment chưa gắn context.
     */
    fun getColumnCount() = context?.getWidgetListCount() ?: 6

    fun getSpanSize(position: Int): Int {
        // Positions outside the adapter span the full row. With the default 6 columns, view type
        // -28 takes two thirds of a row, -27 a third, and -29 half. So three -27 items or two -29
        // items fill one row.
        if (position < 0 || position >= adapter.itemCount) return getColumnCount()

        // Số span theo view type của adapter
        return when (adapter.getItemViewType(position)) {
            -28 -> 4
            -27 -> 2
            -29 -> 3
            else -> getColumnCount()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "index_widget" argument falls back to category 0.
        categoryIndex = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getInt("index_widget") ?: 0
        } else {
            arguments?.getInt("index_widget") ?: 0
        }

        // Pushes this fragment's category and screen size into the view model. flagState is false
        // when there is no context.
        viewModel.typeState.value = categoryIndex
        viewModel.flagState.value = context?.isLargeScreen()?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CategoryWidgetBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<BaseFragment>.onViewCreated(view, savedInstanceState)
        val categoryName = arguments?.getString("tab_category_name")

        adapter = ThemeAdapter(categoryName, onItemClick = ::onWidgetClick)
        binding.themeList.adapter = adapter

        // The grid and its spacing use the same column count as getSpanSize, so span sizes and
        // decoration stay consistent.
        context?.let { ctx ->
            val manager = SafeGridLayoutManager(ctx, getColumnCount())
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int = this@CategoryWidgetFragment.getSpanSize(position)
            }
            binding.themeList.layoutManager = manager

            binding.themeList.addItemDecoration(
                SpacingItemDecoration(requireContext(), getColumnCount())
            )
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the previous submitData when the view model emits new
            // PagingData, so only the newest generation is displayed.
            viewModel.stateFlow.collectLatest { adapter.submitData(it) }
        }
        binding.emptyState.refreshButton.setOnClickListener { onRefreshClick(it) }
        val animator = requireContext().createRotateAnimator(binding.progressItem).apply {
            start()
        }
        binding.emptyState.icon.setImageResource(DrawableIds.EMPTY_STATE_ICON)
        viewLifecycleOwner.lifecycleScope.launch {
            val reporter = ScreenErrorReporter("widget_list_style")
            // Only the refresh state drives this UI, so append and prepend loads never show the
            // progress or empty views.
            adapter.loadStateFlow
                .map { it.refresh }
                .collectLatest { state ->
                    when (state) {
                        is LoadState.Loading -> {
                            reporter.allowRetry()
                            binding.progressItem.visibility = View.VISIBLE
                            animator.start()
                            binding.themeList.visibility = View.INVISIBLE
                            binding.noItemContainer.visibility = View.VISIBLE
                            binding.emptyState.root.visibility = View.GONE
                        }

                        is LoadState.NotLoading -> {
                            reporter.reset()
                            animator.cancel()
                            binding.themeList.visibility = View.VISIBLE
                            binding.noItemContainer.visibility = View.GONE
                            // selectedId is overwritten on every refresh outcome (0, 500 or 300),
                            // so it reflects only the latest load.
                            viewModel.selectedId = 0L
                        }
                        is LoadState.Error -> {
                            // An UnknownHostException gets its own message and report key; every
                            // other failure is treated as a generic load failure.
                            if (state.error is UnknownHostException) {
                                reporter.reportError(context, "load_failed_no_internet")
                                viewModel.selectedId = 500L
                                binding.emptyState.message.text = getString(AppStrings.NO_INTERNET)
                            }else {
                                reporter.reportError(context, "load_failed")
                                viewModel.selectedId = 300L
                                binding.emptyState.message.text = getString(AppStrings.LOAD_FAILED)
                            }

                            binding.progressItem.visibility = View.GONE
                            animator.start()
                            binding.themeList.visibility = View.INVISIBLE
                            binding.noItemContainer.visibility = View.VISIBLE
                            binding.emptyState.root.visibility = View.VISIBLE
                            // The empty state starts transparent and fades in after 300 ms.
                            // Because of collectLatest, a new refresh state arriving within that
                            // delay cancels this block before the fade starts.
                            binding.emptyState.root.alpha = 0f
                            delay(300)
                            binding.emptyState.root.animate().alpha(1f).start()
                        }
                    }
                }
        }.invokeOnCompletion {
            animator.cancel()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.themeList.notifyVisibleHolders()
    }

    /**
     * Xử lý sự kiện click vào một widget item trong danh sách.
     *
     * Tạo [Intent] đến [WidgetDetailActivity] với các extra cấu hình
     * (widget id, chế độ select, size) rồi khởi chạy với [activityLauncher].
     *
     * @param id ID của widget được click.
     */
    private fun onWidgetClick(id: Int) {
        // Clicks are ignored while the fragment is detached.
        val activity = activity ?: return
        Intent(activity, WidgetDetailActivity::class.java).apply {
            putExtra("extra_widget_id", id)
            putExtra("extra_widget_select", activity.intent?.getBooleanExtra("extra_widget_select", false))
            putExtra("extra_widget_size", activity.intent?.getStringExtra("extra_widget_size"))
        }.also { intent -> launchIntentForResult(activityLauncher, intent) }
    }

    private fun onRefreshClick(view: View) {
        adapter.refresh()
    }

    /**
     * Khi [WidgetDetailActivity] trả về RESULT_OK, forward kết quả về Activity cha;
     * nếu extra select đang bật, finish Activity hiện tại.
     *
     * @param result Kết quả trả về từ Activity con.
     */
    private fun forwardActivityResult(result: ActivityResult) {
        // Any result other than RESULT_OK leaves the host's result unchanged.
        if (result.resultCode == Activity.RESULT_OK) {
            activity?.setResult(
                Activity.RESULT_OK, Intent().apply {
                    // Host extras are copied first so that extra_widget_id from the child
                    // overwrites any copied value. The id is -1 when the child returned none.
                    activity?.intent?.let { putExtras(it) }
                    putExtra("extra_widget_id", result.data?.getIntExtra("extra_widget_id", -1))
                }
            )

            // Only select mode finishes the host; otherwise the result is set and the user stays
            // on the list.
            val select = activity?.intent?.getBooleanExtra("extra_widget_select", false) ?: false
            if (select) {
                activity?.finish()
            }
        }
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return viewModelFactory {
            initializer {
                WidgetConfigViewModel(
                    context = requireContext().applicationContext, getColumnCount(), activity?.intent?.getStringExtra("extra_widget_size")
                )
            }
        }
    }

    companion object Factory {
        /**
         * Tạo instance mới của [CategoryWidgetFragment] với các tham số category.
         *
         * @param categoryIndex Index của category, xác định loại widget cần hiển thị.
         * @param categoryName Tên category, truyền cho adapter.
         * @return Instance mới của [CategoryWidgetFragment] đã được đóng gói arguments.
         */
        fun create(categoryIndex: Int, categoryName: String?): CategoryWidgetFragment {
            val fragment = CategoryWidgetFragment()
            // These keys must match the ones read in onCreate and onViewCreated.
            fragment.arguments = Bundle().apply {
                putInt("index_widget", categoryIndex)
                putString("tab_category_name", categoryName)
            }
            return fragment
        }

        /** The name TabPagerAdapter creates the page by. */
        fun newInstance(categoryIndex: Int, categoryName: String?) = create(categoryIndex, categoryName)
    }
}
