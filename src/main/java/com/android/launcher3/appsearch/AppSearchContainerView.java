/*
 * Runs the launcher's search page: a search box with scanner and settings icons, a suggestion list
 * shown while no results are listed, and a result list driven by the typed query. Each text change
 * goes through the text watcher into the result list's query, and the result list calls back into
 * onResultsChanged, which picks a top hit and places its title right after the typed text through
 * showSuggestion. Keyboard insets arrive through setImeInsets and an insets-animation callback;
 * both move the search box up, and the shared overscrollState decides whether its margins are also
 * recomputed. The blur controller's bitmap switches the box between light and dark icons and
 * colors, and searchActive, set in onSearchShown and cleared in resetSearch, gates all
 * keyboard-driven movement.
 */
package com.android.launcher3.appsearch;

import app.appsearch.AppSearchCallbacks;

import app.search.model.SearchResultItem;

import app.search2.SearchViewHolder;

import callback.BoolCallback;

import ads.provider.AdManagerProvider;
import ads.provider.AppConfig;

import app.banner.BannerHost;
import app.banner.Orientation;

import app.analytics3.ScreenTracker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.StateManager;
import com.android.launcher3.AppInfo;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.InsettableFrameLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherRootView;
import com.android.launcher3.appsearch.smart_search.ui.AppSearchListView;
import com.android.launcher3.appsearch.smart_search.ui.SuggestContentListView;
import com.android.launcher3.LauncherFlags;
import com.android.launcher3.LauncherState;
import com.android.launcher3.views.ScrimView;
import com.pritebex.fastlauncher.applibrary.AppsStore;
import com.pritebex.fastlauncher.ext.DeviceTiers;
import com.pritebex.fastlauncher.ext.PerformanceTier;
import com.pritebex.fastlauncher.ext.ImagePicker;
import com.pritebex.fastlauncher.settings.search.SearchSettingActivity;
import com.pritebex.fastlauncher.views.BlurExtendedEditText;
import com.pritebex.fastlauncher.views.GradientView;
import com.pritebex.fastlauncher.R;
import com.pritebex.smartsearch.scanner.ScannerActivity;
import com.pritebex.smartsearch.utils.SearchHistoryManager;

import resources.ResourceLoader;

import java.util.Iterator;
import java.util.List;

/**
 * Registers itself for device profile changes in the constructor and with the blur controller only
 * while attached to a window; it gets keyboard insets only after attachToRoot hands it to the root
 * view.
 */
public class AppSearchContainerView extends FrameLayout implements AppsStore.Listener,
        DeviceProfile.OnDeviceProfileChangeListener, ScreenTracker, LauncherRootView.ImeInsetsListener,
        ScrimView.ScrimListener {


    /**
     * Taken from the context in the constructor; nearly every method uses it for the device
     * profile, the state manager or starting activities.
     */
    private Launcher launcher;
    public View mainView;
    public SuggestContentListView suggestList;

    public OverScrollLayout resultsOverScroll;
    public OverScrollLayout emptyOverScroll;
    private AppSearchListView resultList;
    public BlurExtendedEditText searchEditText;
    private TextView suggestionView;

    /**
     * Only set in onResultsChanged and cleared each time showSuggestion hides the chip, so it is
     * non-null only while the chip is visible; launchTopHit and the search action depend on this.
     */
    private AppInfo topHit;
    public View searchBoxView;
    public GradientView topGradient;
    public GradientView bottomGradient;

    /**
     * True from onSearchShown until resetSearch; while false, setImeInsets and the insets
     * animation leave the search box in place, and onSearchShown posts focusSearchBox only when it
     * was false.
     */
    private boolean searchActive;
    /**
     * Cleared on every onSearchShown so resetSearch refreshes the suggestion tip at most once per
     * showing of the page.
     */
    private boolean suggestionsLoaded;

    private AdManagerProvider adManager;

    /**
     * Lets onVisibilityChanged ignore callbacks that repeat the previous visibility value.
     */
    private int lastVisibility;
    private ImageView scannerIcon;
    private ImageView settingsIcon;
    private ImageView trailingIcon;
    /**
     * Phase of the keyboard insets animation: 0 when none is running or it has ended, 1 after
     * onPrepare, 2 after onStart, 3 during onProgress. setImeInsets recomputes margins only while
     * it is 0.
     */
    private int overscrollState = 0;

    @Override
    public String getScreen() {
        return  "search_page";
    }

    /**
     * One listener shared by both lists, so a drag on either hides the keyboard; bindViews removes
     * it before adding it so repeated binding does not register it twice.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                searchEditText.hideKeyboard();
            }
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Jumps back to the first row so the results for the new query are seen from the top.
            resultList.scrollToPosition(0);
            String query = charSequence.toString();
            // An empty query hides the chip and clears topHit; otherwise the previous top hit's
            // title is repositioned after the new text until onResultsChanged replaces or clears
            // it.
            if (query.isEmpty()) {
                showSuggestion(null);
            } else {
                showSuggestion(topHit != null ? topHit.title.toString() : null);
            }
            resultList.setQuery(query);
            updateIconVisibility();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Editing the Editable here would call this watcher again, so it is detached around
            // the delete; input beyond 1000 characters, for example 1200 pasted, is cut back to
            // 1000.
            if (s.length() > 1000) {
                searchEditText.removeTextChangedListener(this);
                s.delete(1000, s.length());
                searchEditText.addTextChangedListener(this);
            }
        }
    };

    /**
     * Last non-zero keyboard height from setImeInsets, used to scale the search box margins;
     * updateSearchBoxMargins falls back to 800 while no height has been seen.
     */
    private int imeHeight = 0;

    public AppSearchContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.launcher = Launcher.getLauncher(context);
        this.launcher.addOnDeviceProfileChangeListener(this);

        resetLayout();
        // At the start of every launcher state transition the box loses focus, which through the
        // focus listener hides the keyboard and drops the box back to its resting position.
        this.launcher.getStateManager().addStateListener(new StateManager.StateListener() {
            @Override
            public void onStateTransitionStart(LauncherState state) {
                searchEditText.clearFocus();
            }

            @Override
            public void onStateTransitionComplete(LauncherState state) {

            }

            @Override
            public void onStateSet(LauncherState state) {

            }
        });
    }

    /**
     * A blur bitmap behind the box selects the light icon set with white text; without one the
     * dark icon set and resource colors are used. The early return keeps the two sets from mixing.
     */
    private void updateSearchColors() {
        if (this.searchEditText.getBlurBitmap() != null) {
            this.searchEditText.setClearIcon(ResourceLoader.getDrawable(this.launcher, R.drawable.ic_search_clear_light));
            this.scannerIcon.setImageResource(R.drawable.ic_search_scanner_light);
            this.settingsIcon.setImageResource(R.drawable.ic_search_settings_light);
            this.trailingIcon.setImageResource(R.drawable.ic_search_glass_light);
            this.searchEditText.setHintTextColor(-1711276033);
            this.searchEditText.setTextColor(Color.WHITE);
            this.suggestionView.setTextColor(Color.WHITE);
            this.suggestionView.setBackgroundResource(R.drawable.bg_search_top_hit_light);
            return;
        }
        this.searchEditText.setClearIcon(ResourceLoader.getDrawable(this.launcher, R.drawable.ic_search_clear_dark));
        this.scannerIcon.setImageResource(R.drawable.ic_search_scanner_dark);
        this.settingsIcon.setImageResource(R.drawable.ic_search_settings_dark);
        this.trailingIcon.setImageResource(R.drawable.ic_search_glass_dark);
        this.searchEditText.setHintTextColor(this.launcher.getColor(2131099717));
        this.searchEditText.setTextColor(this.launcher.getColor(2131099917));
        this.suggestionView.setTextColor(this.launcher.getColor(2131099917));
        this.suggestionView.setBackgroundResource(R.drawable.bg_search_top_hit_dark);
    }

    /**
     * Only runs on the high-end tier. The box is centered over at most four cell columns, e.g.
     * width 1080, no side insets, cellWidth 200 with 5 columns gives 800 and margins (1080-800)/2
     * = 140 each side.
     */
    private void updateSearchBoxMargins(Rect rect) {
        if (DeviceTiers.getDeviceTier(this.launcher) == PerformanceTier.HIGH_END) {
            DeviceProfile deviceProfile = this.launcher.getDeviceProfile();
            int measuredWidth = deviceProfile.cellWidth * LauncherFlags.min(deviceProfile.inv.numColumns, 4);
            int left = rect.left, right = rect.right;
            int horizontalInsets = left + right;
            int width = deviceProfile.widthPx;
            int leftMargin = (int) (left + ((width - horizontalInsets - measuredWidth) * 0.5f));
            int rightMargin = (int) ((width - horizontalInsets - measuredWidth) * 0.5f + right);
            int dipToPx = ImagePicker.dipToPx(8, getContext());
            if (this.imeHeight == 0) {
                this.imeHeight = 800;
            }

            // The margins shrink in proportion to how far the box has risen: with an 8dp value of
            // 22px, translation -400 and imeHeight 800, abs is 11, so 140 becomes 129; the max
            // below keeps at least that 8dp edge.
            int abs = (int) Math.abs((this.searchBoxView.getTranslationY() / this.imeHeight) * dipToPx);
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) this.searchBoxView.getLayoutParams();
            margin.leftMargin = LauncherFlags.max(leftMargin - abs, dipToPx);
            margin.rightMargin = LauncherFlags.max(rightMargin - abs, dipToPx);
            this.searchBoxView.setLayoutParams(margin);
        }
    }

    /**
     * Does nothing with no adapter or no items. The tip sits at position 1 when the app-suggestion
     * preference is on (default) and at 0 when off; a holder that is not laid out comes back null
     * and no tip is shown.
     */
    private void refreshSuggestions() {
        if (this.suggestList.getAdapter() == null || this.suggestList.getAdapter().getItemCount() == 0) {
            return;
        }
        boolean showSuggestion = LauncherFlags.getPrefs(this.launcher)
                .getBoolean("s_app_suggestion", true);
        RecyclerView.ViewHolder tipViewHolder = this.suggestList.findViewHolderForAdapterPosition(showSuggestion ? 1 : 0);
        if (tipViewHolder instanceof SearchViewHolder.TipViewHolder) {
            ((SearchViewHolder.TipViewHolder) tipViewHolder).showTip();
        }
    }

    /**
     * Skipped when ads are disabled; otherwise the cached native host for the search page is asked
     * for all orientations and a successful answer refreshes the suggestion tip.
     */
    private void requestSearchAccess() {
        if (!this.adManager.isAdsDisabled()) {
            BannerHost bannerHost = this.adManager.getCacheNative("search-page");
            bannerHost.requestOrientation(Orientation.ALL, new BoolCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        refreshSuggestions();
                    }
                }
            });
        }
    }

    /**
     * Runs from onFinishInflate and again on every device profile change, so listeners that add
     * rather than replace are removed first, while setter-style listeners simply overwrite the
     * earlier ones.
     */
    private void bindViews() {
        this.mainView = this.findViewById(2131428058);
        this.scannerIcon = this.findViewById(2131428192);
        this.settingsIcon = this.findViewById(2131428195);
        this.trailingIcon = this.findViewById(2131428193);
        this.suggestList = this.findViewById(2131428931);
        this.emptyOverScroll = this.findViewById(2131429121);
        this.resultsOverScroll = this.findViewById(2131428805);
        this.topGradient = this.findViewById(2131429037);
        this.topGradient.setBlurFilter(this.launcher.getColor(2131099775));
        this.bottomGradient = this.findViewById(2131427607);
        this.bottomGradient.setBlurFilter(this.launcher.getColor(2131099775));
        this.resultList = this.findViewById(2131429038);
        // Every result set the list produces is routed to onResultsChanged, which owns the top hit
        // and pane visibility.
        this.resultList.setResultListener((results) -> {
            onResultsChanged((List) results);
        });
        this.searchEditText = findViewById(2131428799);
        // Caps typed or pasted input at 1000 characters, the same limit afterTextChanged enforces.
        this.searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        this.suggestionView = this.findViewById(2131428101);
        this.suggestionView.setOnClickListener((v) -> {
            this.launchTopHit(v);
        });

        this.adManager = AdManagerProvider.getInstance();
        this.attachTextWatcher();
        this.searchBoxView = findViewById(2131428817);
        this.searchBoxView.setElevation(getResources().getDimensionPixelSize(2131165467));
        // A pill outline: the corner radius is half the height, so a 48px tall box gets radius 24
        // and fully round ends; the null check keeps a missing view or outline from throwing.
        this.searchBoxView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (outline != null && view != null) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            ((float) view.getHeight()) / 2f);
                }
            }
        });

        this.searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            this.onSearchFocusChanged(v, hasFocus);
        });
        // A tap with an empty query that lands outside every suggestion item closes search and
        // returns home, consuming the tap; with text present or on an item it returns false so
        // normal handling continues.
        GestureDetector gestureDetector = new GestureDetector(launcher, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (TextUtils.isEmpty(searchEditText.getText()) && suggestList.findChildViewUnder(e.getX(), e.getY()) == null) {
                    searchEditText.clearFocus();
                    launcher.getStateManager().goToState(LauncherState.HOME);
                    return true;
                }

                return false;
            }
        });
        this.searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (onEditorAction(v, actionId, event)) return true;
            return false;
        });

        // The list feeds the detector but always reports false, so its own scrolling and item
        // clicks still work.
        this.suggestList.setOnTouchListener((v, event) -> {
            if (onListTouch(gestureDetector, v, event)) return true;
            return false;
        });

        // Taps on the container itself are consumed only when the detector acted on them.
        this.setOnTouchListener((v, event) -> {
            if (onContainerTouch(gestureDetector, v, event)) return true;
            return false;
        });

        // Only onReset acts: an already focused box just shows the keyboard again, otherwise
        // requesting focus lets the focus listener show it through setSearchFocused.
        AppSearchCallbacks listener = new AppSearchCallbacks() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }

            @Override
            public void onReset() {
                if (searchEditText.isFocused()) {
                    searchEditText.showKeyboard();
                } else {
                    searchEditText.requestFocus();
                }
            }

            @Override
            public void onRelease() {
            }
        };

        this.resultsOverScroll.setOnOverScrollListener(listener);
        this.emptyOverScroll.setOnOverScrollListener(listener);
        this.suggestList.removeOnScrollListener(scrollListener);
        this.suggestList.addOnScrollListener(scrollListener);
        this.resultList.removeOnScrollListener(scrollListener);
        this.resultList.addOnScrollListener(scrollListener);
        // Search history stays on unless the remote config flag disables it.
        this.suggestList.setHistoryEnabled(!AppConfig.getInstance().getBoolean("disable_discovery_add_data"));
    }

    /**
     * Walks up the parent chain: the view counts as visible only if it and every View ancestor are
     * VISIBLE with alpha above zero; the walk stops at the first parent that is not a View.
     */
    private boolean isViewVisible(View view) {
        boolean isVisible = view.getVisibility() == View.VISIBLE && view.getAlpha() > 0.0f;
        if (view.getParent() instanceof View && view.getParent() != null) {
            return isVisible && isViewVisible((View) view.getParent());
        }
        return isVisible;
    }

    // The first app result becomes the top hit shown next to the typed text.
    private void onResultsChanged(List results) {
        this.topHit = null;
        if (results != null) {
            Iterator iterator = results.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }

                SearchResultItem item = (SearchResultItem) iterator.next();
                if (item instanceof SearchResultItem.AppResultItem) {
                    topHit = ((SearchResultItem.AppResultItem) item).getAppInfo();
                    break;
                }
            } while (true);
        }
        if (this.topHit != null) {
            this.showSuggestion(topHit.title.toString());
        } else {
            this.showSuggestion(null);
        }
        // Exactly one pane is visible: results when a list arrived, even an empty one, and the
        // empty pane only for null, which also refreshes the suggestion tip.
        this.resultsOverScroll.setVisibility(results == null ? View.GONE : View.VISIBLE);
        this.emptyOverScroll.setVisibility(results != null ? View.GONE : View.VISIBLE);
        if (results == null) {
            refreshSuggestions();
        }
    }

    private void onSearchFocusChanged(View view, boolean hasFocus) {
        this.setSearchFocused(hasFocus);
    }

    /**
     * Only action id 3 is handled; a top hit is launched and the event consumed, otherwise the
     * keyword is saved to history and false lets the editor do its default handling.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != 3) {
            return false;
        } else {
            if (this.launchTopHit(view)) {
                return true;
            }
            SearchHistoryManager.replaceKeywordInHistory(view.getText().toString());
            return false;
        }
    }

    private static boolean onListTouch(GestureDetector gestureDetector, View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }

    private static boolean onContainerTouch(GestureDetector gestureDetector, View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void onPermissionChanged(boolean isGranted) {
        requestSearchAccess();
    }

    /**
     * Hands the native open manager a callback; each result it reports runs requestSearchAccess.
     */
    private void registerPermissionListener() {
        this.adManager.getNativeOpenManager().initialize(this.launcher, (isGranted) -> {
            onPermissionChanged(isGranted);
        });
    }

    /**
     * Posted from onSearchShown so focus and keyboard are requested after the page has been laid
     * out; the suggestions also return to the top.
     */
    private void focusSearchBox() {
        this.searchEditText.requestFocus();
        this.searchEditText.showKeyboard();
        this.suggestList.scrollToPosition(0);
    }

    /**
     * The resume manager is told to skip its next foreground event before the settings screen
     * opens in a fresh task; any exception while starting it is swallowed and the page stays as it
     * is.
     */
    private void openSearchSettings(View view) {
        pushAction("click", "open_search_setting");
        try {
            AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground();
            Intent settingsIntent = new Intent(this.launcher, SearchSettingActivity.class);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.launcher.startActivitySafely(view, settingsIntent, null);
        } catch (Exception ex) {
            //ignore
        }
    }

    /**
     * Skipped unless the launcher is in the foreground. If the manager's init job has finished,
     * access is requested at once; otherwise the listener is registered 500 ms later and requests
     * access from its callback.
     */
    private void refreshPermissionState() {
        if (!this.launcher.isForeground()) return;
        if (this.adManager.getNativeOpenManager().getInitJob().isCompleted()) {
            requestSearchAccess();
        } else {
            postDelayed(() -> registerPermissionListener(), 500L);
        }
    }

    /**
     * Returns false with no top hit so callers can fall back; otherwise the app starts in a new
     * task and its component is written into search history.
     */
    private boolean launchTopHit(View anchor) {
        if (topHit == null) return false;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(topHit.componentName);
        this.launcher.startActivitySafely(anchor, intent, null);
        SearchHistoryManager.replaceComponentInHistory(topHit.componentName);
        return true;
    }

    private void bindSettingsClick() {
        this.settingsIcon.setOnClickListener((view) -> {
            this.openSearchSettings(view);
        });
    }

    private void attachTextWatcher() {
        this.searchEditText.removeTextChangedListener(this.textWatcher);
        this.searchEditText.addTextChangedListener(this.textWatcher);
    }

    /**
     * Scanner and settings icons show only for an empty query; the trailing icon is left alone.
     */
    private void updateIconVisibility() {
        if (TextUtils.isEmpty(this.searchEditText.getText())) {
            this.scannerIcon.setVisibility(View.VISIBLE);
            this.settingsIcon.setVisibility(View.VISIBLE);
        } else {
            this.scannerIcon.setVisibility(View.GONE);
            this.settingsIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The box rises by the keyboard height above the bottom system inset, never below zero, e.g.
     * imeBottom 900 and inset 120 give -780, and imeBottom 0 gives 0. Margins change only when
     * animate is true, and the blur is redrawn for the new position.
     */
    private void applyImeTranslation(int imeBottom, boolean animate) {
        int searchTranslation = -LauncherFlags.max(imeBottom - launcher.getDeviceProfile().getInsets().bottom, 0);
        searchBoxView.setTranslationY(searchTranslation);
        if (animate) {
            updateSearchBoxMargins(launcher.getDeviceProfile().getInsets());
        }
        this.searchEditText.invalidateBlur();
    }

    private void resetLayout() {

    }

    public void applyBlurBackground() {
        // Guards calls that come before bindViews has found the edit text.
        if (searchEditText == null) return;
        searchEditText.setBlurBitmap(launcher.getBlurController().getBlurBitmap());
        this.updateSearchColors();
    }

    /**
     * A new device profile clears the query, hides results, shows the empty pane only while on the
     * search page, then rebinds every view, resets recycling and refreshes the suggestions before
     * reapplying the blur.
     */
    @Override
    public void onDeviceProfileChanged(DeviceProfile deviceProfile) {
        this.searchEditText.setText("");
        ((ViewGroup.MarginLayoutParams) this.suggestionView.getLayoutParams()).leftMargin = 0;
        this.resultsOverScroll.setVisibility(View.GONE);
        if (this.launcher.isInState(LauncherState.SEARCH)) {
            this.emptyOverScroll.setVisibility(View.VISIBLE);
        }
        this.resetLayout();
        this.bindViews();
        this.resultList.resetRecycling();
        this.suggestList.refreshAdapter();
        this.applyBlurBackground();
    }

    public void hideGradients() {
        if (this.topGradient != null) {
            this.topGradient.setGradientEnabled(false);
        }
        if (this.bottomGradient != null) {
            this.bottomGradient.setGradientEnabled(false);
        }
    }

    /**
     * On the search page the view is not dismissed while the suggestions can still scroll toward
     * their end; otherwise it is dismissible only with an empty query.
     */
    public boolean canDismiss() {
        if (this.launcher.isInState(LauncherState.SEARCH) && this.suggestList.canScrollVertically(1)) {
            return false;
        }
        return TextUtils.isEmpty(this.searchEditText.getText());
    }

    public boolean isSearchVisible() {
        return this.resultsOverScroll.getVisibility() == View.VISIBLE || this.searchEditText.isFocused();
    }

    public boolean isSearchActive() {
        return this.searchActive;
    }

    @Override
    public void onBlurBitmapChanged(Bitmap bitmap, Bitmap previousBitmap) {
        this.applyBlurBackground();
    }

    public AppSearchListView getAppSearchListView() {
        return this.resultList;
    }

    /**
     * The animation callback, registered only where insets animation is supported, tracks each
     * phase in overscrollState and moves the box frame by frame while search is active; the root
     * view always gets this view as an IME insets listener.
     */
    public void attachToRoot(LauncherRootView rootView) {
        if (LauncherFlags.SUPPORTS_INSETS_ANIMATION) {
            ViewCompat.setWindowInsetsAnimationCallback(this.searchBoxView, new WindowInsetsAnimationCompat.Callback(0) {
                @Override
                public void onEnd(WindowInsetsAnimationCompat windowInsetsAnimationCompat) {
                    super.onEnd(windowInsetsAnimationCompat);
                    overscrollState = 0;
                }

                @Override
                public void onPrepare(WindowInsetsAnimationCompat windowInsetsAnimationCompat) {
                    super.onPrepare(windowInsetsAnimationCompat);
                    overscrollState = 1;
                }

                @Override
                public WindowInsetsCompat onProgress(WindowInsetsCompat insets,
                        List<WindowInsetsAnimationCompat> runningAnimations) {
                    if (!AppSearchContainerView.this.isSearchActive()) {
                        return insets;
                    } else {
                        AppSearchContainerView.this.overscrollState = 3;
                        int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                        applyImeTranslation(imeBottom, true);
                        return insets;
                    }
                }

                @Override
                public WindowInsetsAnimationCompat.BoundsCompat onStart(WindowInsetsAnimationCompat animation,
                        WindowInsetsAnimationCompat.BoundsCompat bounds) {
                    AppSearchContainerView.this.overscrollState = 2;
                    return super.onStart(animation, bounds);
                }
            });
        }

        rootView.addImeInsetsListener(this);
    }

    public void applySearchSettings(Context context) {
        boolean appUsage = LauncherFlags.isAppUsageEnabled(context);
        this.suggestList.setAppUsageEnabled(appUsage);
        this.suggestList.setShowSetupSearch(LauncherFlags.getPrefs(context).getBoolean("show_setup_search", true));
    }

    /**
     * With an empty query back leaves for home, unanimated when the launcher asks to skip
     * animation; with text it only clears the query and stays on the page.
     */
    public void handleBack() {
        if (TextUtils.isEmpty(this.searchEditText.getText())) {
            this.searchEditText.clearFocus();
            if (this.launcher.shouldSkipAnimation()) {
                this.launcher.getStateManager().goToStateAnimated(LauncherState.HOME, false);
            } else {
                launcher.getStateManager().goToState(LauncherState.HOME);
            }
        } else {
            this.clearSearch();
        }
    }


    /**
     * Acts only in the search state. Focus is posted only on the first showing since searchActive
     * was false; calendar and contact access are passed on as true when the check returns 0, the
     * granted value.
     */
    public void onSearchShown() {
        if (this.launcher.isInState(LauncherState.SEARCH)) {
            this.suggestionsLoaded = false;
            this.refreshPermissionState();
            this.trackImpression();
            if (!this.searchActive) this.post(() -> focusSearchBox());

            this.searchActive = true;
            this.topGradient.setGradientEnabled(false);
            this.bottomGradient.setGradientEnabled(false);
            this.applySearchSettings(this.getContext());
            this.resultList.onCalendarPermissionChanged(ContextCompat.checkSelfPermission(this.getContext(), "android.permission.READ_CALENDAR") == 0);
            this.resultList.onContactPermissionChanged(ContextCompat.checkSelfPermission(this.getContext(), "android.permission.READ_CONTACTS") == 0);
            this.suggestList.getAppUsageViewShown();
        }
    }

    /**
     * The blur listener is held only while attached, matching the removal in onDetachedFromWindow,
     * and the current bitmap is applied at once if views are already bound.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        launcher.getBlurController().addListener(this);
        if (this.searchEditText != null) {
            this.applyBlurBackground();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        launcher.getBlurController().removeListener(this);
    }

    @Override
    protected void onFinishInflate() {
        // bindViews must run first because every following line uses the views it finds.
        super.onFinishInflate();
        this.bindViews();
        this.applySearchSettings(getContext());
        scannerIcon.setOnClickListener(this::openScanner);
        this.updateIconVisibility();
        this.bindSettingsClick();
    }

    /**
     * On the search page every touch that reaches the container is consumed so it does not fall
     * through to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.launcher.isInState(LauncherState.SEARCH)) {
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        // Only a real change of visibility counts; becoming visible on the search page rechecks ad
        // access.
        if (this.lastVisibility != visibility) {
            this.lastVisibility = visibility;
            if (visibility == View.VISIBLE && this.launcher.isInState(LauncherState.SEARCH)) {
                refreshPermissionState();
            }
        }
    }

    /**
     * Losing focus hides the keyboard and returns the box to translation 0 with margins
     * recomputed; gaining focus shows the keyboard.
     */
    public void setSearchFocused(boolean hasFocus) {
        if (!hasFocus) {
            this.searchEditText.hideKeyboard();
            applyImeTranslation(0, true);
        } else {
            this.searchEditText.showKeyboard();
        }
    }

    /**
     * Reruns the current query so results reflect the changed app list; any exception is logged
     * rather than thrown.
     */
    @Override
    public void onAppsUpdated() {
        try {
            if (this.searchEditText != null && this.searchEditText.getText() != null) {
                this.resultList.setQuery(this.searchEditText.getText().toString());
            }
        } catch (Exception e) {
            Log.e("AppSearchContainerView", "onAppsUpdated: ", e);
        }
    }

    public void openScanner(View view) {
        this.pushAction("click", "open_scanner");
        // With camera permission granted the scanner opens in a fresh task after the resume
        // manager is told to skip its next foreground event; otherwise the launcher requests the
        // permission with code 20 and nothing is started here.
        if (ContextCompat.checkSelfPermission(view.getContext(), "android.permission.CAMERA") == 0) {
            AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground();
            Intent scannerIntent = new Intent(view.getContext(), ScannerActivity.class);
            scannerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.launcher.startActivitySafely(view, scannerIntent, null);
        } else {
            Launcher.getLauncher(view.getContext()).requestPermissions(new String[]{"android.permission.CAMERA"}, 20);
        }
    }

    @Override
    public void setImeInsets(Rect rect) {
        // Keyboard insets are ignored unless search is active. With animation support the box
        // always follows the bottom inset and margins change only when no animation phase is
        // running; without it the whole update waits until overscrollState is 0.
        if (!isSearchActive()) return;
        if (LauncherFlags.SUPPORTS_INSETS_ANIMATION) {
            if (rect.bottom > 0) {
                imeHeight = rect.bottom;
            }
            applyImeTranslation(rect.bottom, overscrollState == 0);
        } else if (overscrollState == 0) {
            applyImeTranslation(rect.bottom, true);
        }
    }

    /**
     * Lays out every child for the given insets. The same centering as updateSearchBoxMargins is
     * used, e.g. width 1080, four 200px cells and no side insets give margins of 140 each side.
     */
    @Override
    public void setInsets(Rect rect) {
        int imeBottom = rect.bottom;
        int statusHeight = launcher.getDeviceProfile().topInset;
        DeviceProfile deviceProfile = launcher.getDeviceProfile();
        int cellSize = deviceProfile.cellWidth * LauncherFlags.min(deviceProfile.inv.numColumns, 4);
        int left = rect.left, right = rect.right;
        int availableHorizontalSpace = left + right;
        int width = deviceProfile.widthPx;
        int leftMargin = (int) (left + ((width - availableHorizontalSpace - cellSize) * 0.5f));
        int rightMargin = (int) ((width - availableHorizontalSpace - cellSize) * 0.5f + right);
        int edgePadding = ImagePicker.dipToPx(8, getContext());
        int itemMargin = ImagePicker.dipToPx(48, getContext());
        ViewGroup.LayoutParams topLp = this.topGradient.getLayoutParams();
        topLp.height = statusHeight;
        // The top gradient covers the status bar; a 90px bar gives 90 - 30 = 60 for the first
        // configure value.
        this.topGradient.configure(statusHeight - statusHeight / 3, 0, 0, GradientView.Orientation.BOTTOM);
        this.topGradient.setLayoutParams(topLp);

        ViewGroup.LayoutParams bottomLp = this.bottomGradient.getLayoutParams();
        // The bottom gradient spans the keyboard area plus 8dp and two 48dp steps, e.g. 22 + 0 +
        // 132 + 132 px with no keyboard at an 8dp value of 22px.
        bottomLp.height = edgePadding + imeBottom + itemMargin + itemMargin;
        this.bottomGradient.configure(0, 0, 0, GradientView.Orientation.TOP);
        this.bottomGradient.setLayoutParams(bottomLp);

        ViewGroup.MarginLayoutParams suggestLp = (ViewGroup.MarginLayoutParams) this.suggestList.getLayoutParams();
        // Both lists extend 8dp beyond the box's side margins; their padding keeps the first rows
        // below the status bar and the last rows 70dp above the keyboard inset so the box does not
        // cover them.
        suggestLp.leftMargin = leftMargin - edgePadding;
        suggestLp.rightMargin = rightMargin - edgePadding;
        this.suggestList.setLayoutParams(suggestLp);
        suggestList.setPadding(0, statusHeight, 0, imeBottom + ImagePicker.dipToPx(70, getContext()));

        ViewGroup.MarginLayoutParams resultLp = (ViewGroup.MarginLayoutParams) this.resultList.getLayoutParams();
        resultLp.leftMargin = leftMargin - edgePadding;
        resultLp.rightMargin = rightMargin - edgePadding;
        this.resultList.setLayoutParams(resultLp);
        resultList.setPadding(0, statusHeight, 0, imeBottom + ImagePicker.dipToPx(70, getContext()));
        // Here the side margins shrink by a fixed 600px scale, e.g. translation -300 with an 8dp
        // value of 22px trims 11px, floored at 8dp; the box rests 8dp above the bottom inset.
        int adjustedEdge = (int) ((Math.abs(searchBoxView.getTranslationY()) / 600.0f) * edgePadding);
        ViewGroup.MarginLayoutParams searchLp = (ViewGroup.MarginLayoutParams) searchBoxView.getLayoutParams();
        searchLp.leftMargin = LauncherFlags.max(leftMargin - adjustedEdge, edgePadding);
        searchLp.rightMargin = LauncherFlags.max(rightMargin - adjustedEdge, edgePadding);
        searchLp.bottomMargin = imeBottom + edgePadding;
        this.searchBoxView.setLayoutParams(searchLp);
        InsettableFrameLayout.dispatchInsets(this, rect);
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        // The blur is redrawn only when the edit text and all its ancestors are visible.
        if (this.isViewVisible(searchEditText)) {
            this.searchEditText.invalidateBlur();
        }
    }

    /** Leaves the search page for the home pages, its query cleared. */
    public void close() {
        this.clearSearch();
        this.launcher.getStateManager().goToState(LauncherState.HOME);
    }

    public void clearSearch() {
        // Setting empty text runs the watcher, which hides the chip, clears topHit and resets the
        // result query; clearing focus hides the keyboard through the focus listener.
        this.searchEditText.setText("");
        this.searchEditText.clearFocus();
        ((ViewGroup.MarginLayoutParams) this.suggestionView.getLayoutParams()).leftMargin = 0;
    }

    /**
     * Marks search inactive, clears the query and, at most once per showing of the page, refreshes
     * the suggestion tip.
     */
    public void resetSearch() {
        this.searchActive = false;
        this.clearSearch();
        if (!this.suggestionsLoaded) {
            this.refreshSuggestions();
            this.suggestionsLoaded = true;
        }

    }

    /**
     * The chip is placed after the typed text: offset = text width + start padding + gap, e.g. 300
     * + 40 + 20 = 360. If the offset reaches the edit text width minus a reserved space, e.g. 900
     * - 200 = 700, the chip is hidden and topHit cleared.
     */
    public void showSuggestion(String text) {
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) suggestionView.getLayoutParams();
        if (text == null) {
            this.suggestionView.setVisibility(View.GONE);
            topHit = null;
        } else {
            int textOffset = (int) this.searchEditText.getTextWidth() + searchEditText.getPaddingStart() + getResources().getDimensionPixelSize(2131165467);
            if (textOffset >= this.searchEditText.getMeasuredWidth() - getResources().getDimensionPixelSize(2131165469)) {
                this.suggestionView.setVisibility(View.GONE);
                topHit = null;
            } else {
                margin.leftMargin = textOffset;
                this.suggestionView.setVisibility(View.VISIBLE);
                this.suggestionView.setText(text);
            }
        }
    }
}
