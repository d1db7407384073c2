/*
 * Binds the rows of the search page to their views: discovery cards, the recent-history list, a
 * title message, a grid of app suggestions with a usage-access setup prompt, and a native ad tip.
 * Each row is a subclass of one sealed RecyclerView holder that carries the ScreenTracker used for
 * click events. A caller picks the holder for a ViewState and calls its bind with that state, and
 * forwards attach and detach to onAttached and onDetached, which only the suggestion holder
 * overrides. Most clicks route back into the Launcher's search container: they close it, clear its
 * focus before a ConfirmDialog, or write text into its edit field.
 */
package app.search2

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.edit
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ExpandableSectionBinding
import app.ui.binding.MessageBinding
import app.ui.binding.SearchHistoryBinding
import app.ui.binding.ShapeableCardBinding
import app.search.model.ViewState.DiscoveryState
import app.search.model.ViewState.HistoryState
import app.search.model.ViewState.ListState
import app.search.model.ViewState.TitleState
import app.analytics2.PromoAds
import app.analytics2.dpToPx
import app.wallpaper.util.dpToPxInt
import app.analytics2.keyOf
import app.analytics3.ScreenTracker
import app.analytics4.EventFactory
import app.banner.AdSize2
import app.banner.BannerConfig
import app.banner.Side
import app.banner.Visibility
import app.suggest.UsageSuggestionData
import ads.provider.AdManagerProvider
import dialog.ConfirmDialog
import app.adapter.SuggestionAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.android.launcher3.LauncherState
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherFlags
import com.android.launcher3.R
import com.android.launcher3.appsearch.smart_search.ui.HistoryManagerLayout
import com.pritebex.smartsearch.utils.HistoryItem
import com.pritebex.smartsearch.utils.HistoryType
import com.pritebex.smartsearch.utils.SearchHistoryManager

/**
 * Sealed, so a when over these subclasses is exhaustive; eventScreen is public so the click
 * helpers, which receive a holder argument, can push events through it.
 */
sealed class SearchViewHolder(view: View, val eventScreen: ScreenTracker) :
    RecyclerView.ViewHolder(view) {
    /** Canh rõ vòng đời Attach/Detach cho từng type view holder nếu cần xử lý riêng. */
    open fun onAttached() = Unit
    open fun onDetached() = Unit

    /**
     * The init block styles the logo once per holder, and bind only changes content, because
     * holders are reused across items.
     */
    class DiscoveryViewHolder(private val binding: ShapeableCardBinding, eventScreen: ScreenTracker) : SearchViewHolder(binding.root, eventScreen) {

        init {
            // Logo: corner 16dp + viền mảnh.
            binding.avatarImage.apply {
                // Converts 16dp to pixels using this context's density, so the corner radius keeps
                // the same physical size on any screen.
                val cornerPx = 16f.dpToPx(binding.root.context)
                shapeAppearanceModel = shapeAppearanceModel.toBuilder().setAllCornerSizes(cornerPx).build()
                strokeColor = ColorStateList.valueOf(Color.parseColor("#5C3C435C"))
                strokeWidth = 0.5f.dpToPx(binding.root.context)
            }
        }
        /**
         * Every bind resets the divider, texts, image, status icon and click listener, because a
         * reused holder may still show a previous item's values.
         */
        fun bind(item: DiscoveryState) {
            binding.apply {
                divider.visibility = if (item.isExpanded) View.VISIBLE else View.GONE
                secondaryText.text = item.discoveryItem.title.toString()
                Glide.with(root.context)
                    .load(item.discoveryItem.thumbnail)
                    .placeholder(R.drawable.ic_gemini)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .error(R.drawable.ic_gemini)
                    .into(binding.avatarImage)
                // The two known types get a fixed spelling; any other type keeps its text with the
                // first letter capitalised, so "news" shows as "News".
                primaryText.text =
                    when (item.discoveryItem.type) {
                        "youtube" -> "YouTube"
                        "tiktok" -> "TikTok"
                        else -> item.discoveryItem.type.capitalize()
                    }

                // Only the two known types show a status icon; any other type clears it.
                when (item.discoveryItem.type) {
                    "youtube" -> statusIcon.setImageResource(R.drawable.ic_youtube)
                    "tiktok" -> statusIcon.setImageResource(R.drawable.ic_tiktok)
                    else -> statusIcon.setImageDrawable(null)
                }
                root.setOnClickListener {
                    // The listener captures the current item, so replacing it on each bind keeps
                    // clicks tied to the item last bound.
                    openDiscoveryItem(item, this@DiscoveryViewHolder, it)
                }
            }
        }

        /**
         * Tries a package-restricted VIEW intent first, then the same URI without a package, and
         * only logs when neither resolves.
         */
        private fun openDiscoveryItem(
            item: DiscoveryState, holder: DiscoveryViewHolder, v: View
        ) {
            try {
                // The event name embeds the raw type, so type "news" pushes
                // "click_discovery_item_news"; the event is sent before any launch attempt, even
                // if launching later fails.
                val actionPush = "click_discovery_item_" + item.discoveryItem.type
                holder.eventScreen.pushAction("click", actionPush)
                val context = holder.binding.root.context
                val uri = Uri.parse(item.discoveryItem.url)
                val packageManager = context.packageManager
                // 1. Thử deep link (nếu app đã cài)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Only the two known types are restricted to a package; for other types the first
                // intent is already unrestricted, so the fallback repeats the same check.
                if (item.discoveryItem.type == "youtube") {
                    intent.setPackage("com.google.android.youtube")
                } else if (item.discoveryItem.type == "tiktok") {
                    intent.setPackage("com.zhiliaoapp.musically")
                }

                // resolveActivity returns null when no activity matches the intent, which sends
                // control to the web fallback instead of letting startActivity throw.
                if (intent.resolveActivity(packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    // 2. App không cài -> fallback web URL
                    val webIntent = Intent(Intent.ACTION_VIEW, uri)
                    webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    if (webIntent.resolveActivity(packageManager) != null) {
                        context.startActivity(webIntent)
                    } else {
                        Log.w("DiscoveryHolder", "No handler for URL: ${item.discoveryItem.url}")
                    }
                }
            } catch (e: Exception) {
                // Any exception, such as a failed startActivity, ends in a generic toast; the
                // click event has already been recorded by then.
                Toast.makeText(holder.binding.root.context, "Error!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    class HistoryViewHolder(private val binding: SearchHistoryBinding, eventScreen: ScreenTracker) :
        SearchViewHolder(binding.root, eventScreen) {
        /**
         * The Launcher is resolved once from the view's context when the holder is created and
         * reused by every click handler.
         */
        private val launcher = Launcher.getLauncher(binding.root.context)
        init {
            // The clear-text button only closes the search container; deleting history goes
            // through the delete button wired in bind.
            binding.clearText.setOnClickListener {
                onSearchSettingsClick(it)
            }
        }
        private fun onSearchSettingsClick(v: View) {
            launcher.getSearchContainer().close()
        }
        /**
         * Focus leaves the search field before the dialog opens; the cancel button only dismisses,
         * and the delete button runs the confirm handler with this holder.
         */
        private fun onDeleteHistoryClick(launcher: Launcher, holder : HistoryViewHolder, v: View) {
            launcher.getSearchContainer().searchEditText.clearFocus()
            val dialog = ConfirmDialog(launcher)
            dialog.setScreenName("delete_search_history_dialog")
            dialog.setOrientation(LinearLayout.HORIZONTAL)
            dialog.setMessage(launcher.getString(R.string.clear_history_message))
            dialog.setTitle(launcher.getString(R.string.clear_history_title))
            dialog.addButton(launcher.getString(R.string.cancel_b), launcher.getColor(R.color.blue), null) {
                onDialogCancelClick(dialog, it)
            }
            dialog.addButton(launcher.getString(R.string.delete_b),launcher.getColor(R.color.red), Typeface.defaultFromStyle(Typeface.BOLD)) {
                onConfirmDeleteClick(holder, dialog, it)
            }
            dialog.show()
        }
        private fun onDialogCancelClick(dialog: ConfirmDialog, v: View) {
            dialog.dismissDialog()
        }
        /**
         * Clears stored history first, then empties the layout and hides the whole row right away,
         * without waiting for a rebind; the next bind sets visibility again from its item list.
         */
        private fun onConfirmDeleteClick(holder : HistoryViewHolder, dialog: ConfirmDialog, v: View) {
            holder.eventScreen.pushAction("click", "click_delete_search_history_confirm")
            SearchHistoryManager.clearHistory()
            holder.binding.historyList.clearItems()
            holder.binding.root.visibility = View.GONE
            dialog.dismissDialog()
        }
        /**
         * Only asks the history layout to rebuild; it does not touch SearchHistoryManager.
         */
        fun clearHistoryItems() {
            binding.historyList.requestRebuild()
        }
        /**
         * The row is hidden when the history list is empty; the delete and item listeners are
         * replaced on every bind so they use the current launcher and holder.
         */
        fun bind(item: HistoryState) {
            val currentLauncher = Launcher.getLauncher(binding.root.context)
            binding.historyList.setHistoryItems(item.history.items)
            binding.root.visibility = if (item.history.items.isNotEmpty()) View.VISIBLE else View.GONE
            binding.delete.setOnClickListener { onDeleteHistoryClick(currentLauncher, this, it) }
            binding.historyList.setOnHistoryItemClickListener(object : HistoryManagerLayout.HistoryItemClickListener {
                override fun onItemClick(item: HistoryItem) {
                    try {
                        // COMPONENT entries launch their component directly; all other entries put
                        // valueHistory in the search field. The event suffix is the type's
                        // ordinal, so ordinal 2 gives "click_search_history_2".
                        if (item.type == HistoryType.COMPONENT) {
                            eventScreen.pushAction("click", "click_search_history_${item.type.ordinal}")
                            val intent = Intent().apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                component = item.toComponentName()
                            }
                            currentLauncher.startActivitySafely(currentLauncher.getSearchContainer().searchEditText, intent, null)
                        } else {
                            // A null type is not equal to COMPONENT, so it reaches this branch;
                            // the check skips only the event and still fills the search field.
                            if (item.type != null) {
                                eventScreen.pushAction("click", "click_search_history_${item.type.ordinal}")
                            }
                            currentLauncher.getSearchContainer().searchEditText.setText(item.valueHistory)
                            // Places the cursor after the inserted text, so "cats" sets the
                            // selection to 4.
                            currentLauncher.getSearchContainer().searchEditText.setSelection(item.valueHistory.length)
                        }
                    } catch (e: Exception) {
                        // Failures while launching or editing are logged here and never reach the
                        // RecyclerView.
                        Log.e("onHistoryItemClick", "onHistoryItemClick: ", e)
                    }
                }
            })
        }
    }

    /**
     * Shows a title line whose tap closes the search container.
     */
    class ActionViewHolder(private val binding: MessageBinding, eventScreen: ScreenTracker) :
        SearchViewHolder(binding.root, eventScreen) {
        private val launcher = Launcher.getLauncher(binding.root.context)

        init {
            binding.messageText.setOnClickListener {
                onSearchSettingsClick(it)
            }
        }

        private fun onSearchSettingsClick(v: View) {
            launcher.getSearchContainer().close()
        }

        fun bind(item: TitleState) {
            binding.messageText.text = item.title
        }
    }


    /**
     * Splits suggestions into a top grid and a bottom grid, and either shows a usage-access setup
     * prompt or the grids with a show-more toggle, depending on a stored preference.
     */
    class SetupSuggestionViewHolder(
        private val binding: ExpandableSectionBinding,
        eventScreen: ScreenTracker,
        private val onAppUsageShow: (Boolean) -> Unit
    ) : SearchViewHolder(binding.root, eventScreen) {
        private val launcher: Launcher = Launcher.getLauncher(binding.root.context)
        /**
         * The column count is capped at 4, so a 5-column launcher grid gives 4 spans; the same
         * value sets the grid width and the chunk size in bind.
         */
        private var spanCount = launcher.getGridConfig().getColumnCount().coerceAtMost(4)
        /**
         * requireViewById throws if the id is absent from the expandable section, so creating the
         * holder fails instead of leaving a null grid.
         */
        private var topGrid = binding.expandSuggestion.requireViewById<RecyclerView>(R.id.top_grid)
        private var bottomGrid = binding.expandSuggestion.requireViewById<RecyclerView>(R.id.bottom_grid)
        private var topAdapter = SuggestionAdapter(launcher)
        private var bottomAdapter = SuggestionAdapter(launcher)
        /**
         * Written by bind and read by updateSetupVisibility, so bind must set it before applying
         * visibility.
         */
        private var hasMoreSuggestions = false
        /**
         * The setup prompt and the suggestion grid are mutually exclusive, and show-more appears
         * only when the grid is shown and a second row exists.
         */
        private fun updateSetupVisibility(isShow: Boolean) {
            with(binding) {
                tapSetupSuggest.visibility = if (isShow) View.VISIBLE else View.GONE
                expandSuggestion.visibility = if (isShow) View.GONE else View.VISIBLE
                if (isShow) {
                    showMore.visibility = View.GONE
                } else {
                    showMore.visibility =
                        if (!hasMoreSuggestions) View.GONE else View.VISIBLE
                }
            }
        }
        private fun showUsagePermissionDialog() {
            val dialog = ConfirmDialog(launcher)
            dialog.setScreenName("usage_permission_dialog")
            dialog.setOrientation(LinearLayout.VERTICAL)
            dialog.setMessage(launcher.getString(R.string.usage_dialog_message))
            dialog.setTitle(launcher.getString(R.string.usage_dialog_title))

            dialog.addButton(launcher.getString(R.string.usage_later_b), launcher.getColor(R.color.blue), null){
                onUsageDialogLaterClick(this, dialog, it)
            }
            dialog.addButton(launcher.getString(R.string.usage_go_b),launcher.getColor(R.color.blue),  Typeface.defaultFromStyle(Typeface.BOLD)) {
                onUsageDialogGoClick(this, dialog, it)
            }
            dialog.show()
        }

        /**
         * Marks the permission as not requested and stores false under "show_setup_search", so
         * later binds skip the prompt; the grid is shown at once.
         */
        private fun onUsageDialogLaterClick(holder: SetupSuggestionViewHolder, dialog: ConfirmDialog,  v: View) {
            holder.eventScreen.pushAction("click", "app_usage_dialog_go_later")
            LauncherFlags.setUsagePermissionRequested(holder.launcher, false)
            val shared = LauncherFlags.getPrefs(holder.launcher)
            shared.edit { putBoolean("show_setup_search", false) }
            holder.updateSetupVisibility(false)
            dialog.dismissDialog()
        }

        private fun onUsageDialogGoClick(holder: SetupSuggestionViewHolder, dialog: ConfirmDialog, v: View) {
            // runCatching drops any failure from opening the settings screen, so the event, the
            // top bar and the dismissal still run.
            runCatching {
                LauncherFlags.setUsagePermissionRequested(holder.launcher, true)
                UsageSuggestionData.openUsageAccessSettings(holder.launcher)
            }
            holder.eventScreen.pushAction("click", "app_usage_dialog_go")
            holder.launcher.setTopBarVisible(true)
            dialog.dismissDialog()
        }
        private fun onSearchSettingsClick(v: View) {
            launcher.getSearchContainer().close()
        }

        private fun onSetupSuggestionClick(holder: SetupSuggestionViewHolder, v: View) {
            // This click is reported through EventFactory keyed by this holder, not through
            // eventScreen.
            EventFactory.actionEvent()
                .setActionScreen("search_page")
                .setActionName("setup_suggestion")
                .setActionType("click")
                .send(keyOf(holder))
            holder.launcher.getSearchContainer().searchEditText.clearFocus()
            holder.showUsagePermissionDialog()
        }

        private fun onToggleMoreClick(holder: SetupSuggestionViewHolder, v: View) {
            // The label is chosen after toggling, so it describes the new collapsed or expanded
            // state.
            holder.binding.expandSuggestion.toggle()
            holder.binding.showMore.setText(
                if (holder.binding.expandSuggestion.isCollapsed()) R.string.show_suggestion else R.string.hide_suggestion
            )
        }

        init {
            topGrid.layoutManager = GridLayoutManager(binding.root.context, spanCount)
            bottomGrid.layoutManager = GridLayoutManager(binding.root.context, spanCount)
            topGrid.adapter = topAdapter
            bottomGrid.adapter = bottomAdapter
            binding.headerTitle.setOnClickListener {
                onSearchSettingsClick(it)
            }
        }

        override fun onAttached() {
            super.onAttached()
            // Each attach unregisters both grids and then registers them again; detach only
            // unregisters them, so they are registered with the apps store only between attach and
            // detach.
            launcher.getAppsStore().unregisterRecyclerView(topGrid)
            launcher.getAppsStore().unregisterRecyclerView(bottomGrid)
            launcher.getAppsStore().registerRecyclerView(topGrid)
            launcher.getAppsStore().registerRecyclerView(bottomGrid)
        }

        override fun onDetached() {
            super.onDetached()
            launcher.getAppsStore().unregisterRecyclerView(topGrid)
            launcher.getAppsStore().unregisterRecyclerView(bottomGrid)
        }

        /**
         * With 10 items and 4 spans, the chunks are 4, 4 and 2: the top and bottom grids get 4
         * each, the third chunk is not shown, and hasMoreSuggestions is true. With 3 items the
         * bottom grid is empty and the flag is false.
         */
        fun bind(item: ListState) {
            val isShowSetup = LauncherFlags.getPrefs(launcher)
                .getBoolean("show_setup_search", true)
            val chunked = item.items.chunked(spanCount)
            topAdapter.setItems(chunked.firstOrNull() ?: emptyList())
            bottomAdapter.setItems(chunked.getOrNull(1) ?: emptyList())
            hasMoreSuggestions = chunked.size > 1
            binding.showMore.setText(
                if (binding.expandSuggestion.isCollapsed()) R.string.show_suggestion else R.string.hide_suggestion
            )
            // The callback receives the stored setup flag, which defaults to true when no value
            // has been saved yet.
            onAppUsageShow(isShowSetup)

            binding.tapSetupSuggest.setOnClickListener { onSetupSuggestionClick(this, it) }
            binding.showMore.setOnClickListener { onToggleMoreClick(this, it) }

            // Runs last so it sees the hasMoreSuggestions value computed by this bind.
            updateSetupVisibility(isShowSetup)
        }
    }

    /**
     * Uses a bare FrameLayout as the row and hands it to the ad manager as the banner's host
     * container.
     */
    class TipViewHolder(
        private val container: FrameLayout,
        eventScreen: ScreenTracker
    ) : SearchViewHolder(container, eventScreen) {
        private var pendingShow = false
        private val launcher = Launcher.getLauncher(container.context)

        init {
            // The layout params make the container span the list's full width while its height
            // follows the banner.
            container.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val horizontalPadding = 8.dpToPxInt(launcher)
            container.setPadding(
                horizontalPadding,
                container.paddingTop,
                horizontalPadding,
                container.paddingBottom
            )
        }

        fun showTip() {
            // Takes the cached native ad for the "search-page" key and shows it in this container,
            // using a config built from this holder's context.
            AdManagerProvider.getInstance().getCacheNative("search-page")
                .showBanner(container, buildTipConfig(context = keyOf(this)))
        }

        fun refreshTip() {
            // Skips showing only when pendingShow is set and the launcher is outside the SEARCH
            // state; in every other case the tip is shown.
            if (pendingShow && !launcher.isInState(LauncherState.SEARCH)) return
            showTip()
        }

        /**
         * Builds a full-width, auto-height, small, left-aligned banner with a close cross, shown
         * without animation.
         */
        fun buildTipConfig(context: Context): BannerConfig {
            return BannerConfig.Builder()
                .setMarginBottom(Color.parseColor("#4deeeeee"))
                .setAutoHeight(true)
                .setPaddingRight(context.getColor(R.color.banner_white))
                .setMinWidth(FrameLayout.LayoutParams.MATCH_PARENT)
                .setMaxWidth(FrameLayout.LayoutParams.MATCH_PARENT)
                .setVisibility(Visibility.SHOW_CROSS)
                .setAdSize(AdSize2.SMALL)
                .setSideAlign(Side.LEFT)
                .setPaddingTop(2131624477)
                .setVerticalAlign(context.resources.getDimensionPixelSize(R.dimen.dp8))
                .setShape(PromoAds.promoAppInfo())
                .setSkipAnimation(true)
                .build()
        }
    }

}
