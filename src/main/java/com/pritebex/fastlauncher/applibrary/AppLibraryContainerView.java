/*
 * Hosts the app library screen. It stacks a library grid (pages[0]), an all-apps list with a fast
 * scroller (pages[1]) and an overlay (apps_container) whose searchRecycler lists one folder's apps
 * under a title row. Swipes from the parent cross-fade the two pages through updateAlphas, and
 * focus on the search bar runs animateSearchMode, which resizes the bar, slides the hint and swaps
 * the pages. openFolder fills the overlay and calls setSearchMode(true), a scale and alpha swap
 * with the library layer; searchMode and the touch targets shared with BaseContainerView record
 * which layer takes input. initViews runs after inflation and again on each device profile change,
 * and AppsStore callbacks refresh suggestion rows, the footer and the open folder.
 */
package com.pritebex.fastlauncher.applibrary;

import launcher.animation.ResizeWidthAnimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Property;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics3.ScreenTracker;
import anim.AnimUtils;
import anim.Interpolators;
import logging.LogTarget;
import util.Themes;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.DragSource;
import com.android.launcher3.DropTarget;
import com.android.launcher3.LauncherState;
import com.android.launcher3.Insettable;
import com.android.launcher3.InsettableFrameLayout;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.StateManager;
import com.android.launcher3.authenticate.AuthenticateActivity;
import com.android.launcher3.touch.ItemClickHandler;
import com.android.launcher3.touch.ItemLongClickListener;
import com.android.launcher3.views.LayoutUtils;
import com.android.launcher3.views.ScrimView;
import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.applibrary.search.AppsSearchContainerLayout;
import com.pritebex.fastlauncher.settings.custom.TextViewCustomFont;
import com.pritebex.fastlauncher.views.BaseContainerView;
import com.pritebex.fastlauncher.views.GradientView;

import java.util.ArrayList;
import java.util.List;

public class AppLibraryContainerView extends BaseContainerView
        implements Insettable, DragSource, DeviceProfile.OnDeviceProfileChangeListener, AppsStore.Listener,
        ScreenTracker, ScrimView.ScrimListener {

    /**
     * Always two entries. Index 0 pads by insets and is attached to app_library_container; index 1
     * is attached to all_apps_list. Methods throughout index them directly.
     */
    private final AppsPage[] pages;
    private final Launcher launcher;
    public AppsSearchContainerLayout searchLayout;
    public AllAppRecyclerViewScrollerView allAppsScroller;
    private RecyclerView searchRecycler;
    private final AppsStore appsStore;
    public int horizontalInset;
    /**
     * Set by showLibrary and hideFooterLoading. While false, onPrepareShow and the end of
     * animateSearchMode keep the library grid at alpha 0.
     */
    private boolean libsInitialized;
    private final SearchAdapter searchAdapter;
    /**
     * True only while the folder overlay is shown, because only setSearchMode(true) sets it.
     * setSearchMode returns early when asked for the state it already has.
     */
    public boolean searchMode = false;
    private FrameLayout appsContainer;
    public View hintContainer;
    public TextView hintText;
    public TextView cancelButton;
    /**
     * -1 means not yet computed. onLayout computes it once, and setupSearchBar puts it back to -1
     * so the next layout recomputes it for the current bar width.
     */
    private int hintTranslationX = -1;
    public ImageView hintIcon;
    /**
     * Set while a swipe has produced any progress above 0. onSwipeRelease then focuses the search
     * bar instead of applying a final cross-fade value.
     */
    private boolean pendingSearchFocus = false;
    /**
     * Swipe values are divided by this pixel height before interpolation. For example, with a 200
     * px dimension a 100 px swipe gives an input of 0.5.
     */
    private float scrollDistance;
    public GradientView gradientView;
    private final Paint scrimPaint;
    private Interpolators.ScrollInterpolator interpolator = new Interpolators.ScrollInterpolator(0.5f);
    private SearchUiManager searchUiManager;

    public AppLibraryContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Called by the two-argument constructor with defStyle 0. Child views do not exist yet, so the
     * wiring of views waits for onFinishInflate.
     */
    public AppLibraryContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        searchAdapter = new SearchAdapter();
        pages = new AppsPage[2];
        launcher = Launcher.getLauncher(context);
        launcher.addOnDeviceProfileChangeListener(this);
        appsStore = launcher.getAppsStore();
        queryBuffer = new SpannableStringBuilder();
        Selection.setSelection(queryBuffer, 0);
        // AppsPage reads launcher and appsStore, so both must be assigned before the pages are
        // built. The boolean sets insetPadding and is passed on to the AlphabeticalAppsList of
        // that page.
        pages[0] = new AppsPage(true);
        pages[1] = new AppsPage(false);
        scrimPaint = new Paint();
        scrimPaint.setColor(Themes.getAttrColor(context, R.attr.scrim_color));
        scrollDistance = (float) context.getResources().
                getDimensionPixelSize(R.dimen.scrim_gradient_height);
        // Update events reach onAppsUpdated, which re-fetches the open folder. Refresh events
        // reach onAdapterRefresh, which rebinds only the rows that are flagged.
        appsStore.addUpdateListener(this);
        appsStore.setOnRefreshListener((contains10, contains11, hasTitles) ->
                AppLibraryContainerView.this.onAdapterRefresh(contains10, contains11, hasTitles));
        // Clearing focus on the search bar at each transition start fires the focus listener set
        // in initViews, which collapses the search UI before the state changes.
        launcher.getStateManager().addStateListener(new StateManager.StateListener() {
            @Override
            public void onStateTransitionStart(LauncherState flags) {
                searchLayout.clearFocus();
            }

            @Override
            public void onStateTransitionComplete(LauncherState flags) {
                // Leaving LIBRARY leaves the grid transparent with its item animations reset;
                // showLibrary sets alpha back to 1 on the next entry.
                if (flags != LauncherState.LIBRARY) {
                    AppLibraryContainerView.this.getAppLibsRecyclerView().setAlpha(0f);
                    AnimUtils.resetAnimations(AppLibraryContainerView.this.getAppLibsRecyclerView());
                }
            }

            @Override
            public void onStateSet(LauncherState flags) {

            }
        });
    }

    /**
     * Hides the hint text while the search field holds any characters and shows it again when the
     * field is empty. It is attached by setupSearchBar.
     */
    private TextWatcher hintWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                hintText.setVisibility(GONE);
            } else {
                hintText.setVisibility(VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Makes every involved view visible first so the layer that is fading out and the layer that
     * is fading in both render during the animation. The end listener then hides whichever layer
     * finished at alpha 0.
     */
    private void setSearchMode(boolean search) {
        if (search == searchMode) return;
        searchMode = search;
        appsContainer.setVisibility(VISIBLE);
        pages[0].recyclerView.setVisibility(VISIBLE);
        searchLayout.setVisibility(VISIBLE);
        gradientView.setVisibility(VISIBLE);
        hintContainer.setVisibility(VISIBLE);
        AnimatorSet anim = new AnimatorSet();
        // Pivots are moved to half the drag layer's width and height for the scale animation. The
        // old values are saved here and restored in onAnimationEnd.
        int centerX = launcher.getDragLayer().getWidth() / 2;
        int centerY = launcher.getDragLayer().getHeight() / 2;
        float oldListPivotX = pages[0].recyclerView.getPivotX();
        float oldListPivotY = pages[0].recyclerView.getPivotY();
        float oldSearchPivotX = searchLayout.getPivotX();
        float oldSearchPivotY = searchLayout.getPivotY();

        float oldHintPivotX = hintContainer.getPivotX();
        float oldHintPivotY = hintContainer.getPivotY();

        pages[0].recyclerView.setPivotX(centerX);
        pages[0].recyclerView.setPivotY(centerY);

        searchLayout.setPivotX(centerX);
        searchLayout.setPivotY(centerY);

        hintContainer.setPivotX(centerX);
        hintContainer.setPivotY(centerY);
        // Each pair is given in its opening direction, and createAnimator reverses it when
        // closing. For example, appsContainer SCALE_X runs 0.8 to 1 when the overlay opens and 1
        // to 0.8 when it closes, while the library grid does the opposite.
        anim.play(createAnimator(appsContainer, View.SCALE_X, 0.8f, 1, search));
        anim.play(createAnimator(appsContainer, View.SCALE_Y, 0.8f, 1, search));
        anim.play(createAnimator(appsContainer, View.ALPHA, 0, 1, search));

        anim.play(createAnimator(pages[0].recyclerView, View.SCALE_X, 1, 0.8f, search));
        anim.play(createAnimator(pages[0].recyclerView, View.SCALE_Y, 1, 0.8f, search));
        anim.play(createAnimator(pages[0].recyclerView, View.ALPHA, 1, 0, search));

        anim.play(createAnimator(gradientView, View.ALPHA, 1, 0, search));

        anim.play(createAnimator(searchLayout, View.SCALE_X, 1, 0.8f, search));
        anim.play(createAnimator(searchLayout, View.SCALE_Y, 1, 0.8f, search));
        anim.play(createAnimator(searchLayout, View.ALPHA, 1, 0, search));

        anim.play(createAnimator(hintContainer, View.SCALE_X, 1, 0.8f, search));
        anim.play(createAnimator(hintContainer, View.SCALE_Y, 1, 0.8f, search));
        anim.play(createAnimator(hintContainer, View.ALPHA, 1, 0, search));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // On close, the folder items are dropped, the overlay is hidden, and touch targets
                // return to the library grid, the all-apps list and its scroller.
                if (!search) {
                    searchAdapter.items = new ArrayList<>();
                    searchAdapter.notifyDataSetChanged();
                    appsContainer.setVisibility(GONE);
                    pages[0].recyclerView.setVisibility(VISIBLE);
                    gradientView.setVisibility(VISIBLE);
                    searchLayout.setVisibility(VISIBLE);
                    hintContainer.setVisibility(VISIBLE);
                    removeTouchTarget(R.id.apps_container);
                    addTouchTarget(R.id.app_library_container);
                    addTouchTarget(R.id.all_apps_list);
                    addTouchTarget(R.id.app_library_apps_scroller);
                } else {
                    pages[0].recyclerView.setVisibility(GONE);
                    gradientView.setVisibility(GONE);
                    searchLayout.setVisibility(GONE);
                    hintContainer.setVisibility(GONE);
                    removeTouchTarget(R.id.app_library_container);
                    removeTouchTarget(R.id.all_apps_list);
                    removeTouchTarget(R.id.app_library_apps_scroller);
                    addTouchTarget(R.id.apps_container);
                }
                pages[0].recyclerView.setPivotX(oldListPivotX);
                pages[0].recyclerView.setPivotY(oldListPivotY);

                searchLayout.setPivotX(oldSearchPivotX);
                searchLayout.setPivotY(oldSearchPivotY);

                hintContainer.setPivotX(oldHintPivotX);
                hintContainer.setPivotY(oldHintPivotY);
            }
        });
        anim.start();
    }

    /**
     * Runs on each focus change of the search bar. Any set still running from an earlier call is
     * cancelled first, and its end listener still applies the final state of that earlier
     * direction before this set starts.
     */
    private void animateSearchMode(boolean search) {
        if (runningAnimator != null && runningAnimator.isRunning()) {
            runningAnimator.cancel();
        }
        pushAction("open", search ? "search" : "library");
        searchLayout.setCursorVisible(false);
        pages[0].recyclerView.setVisibility(View.VISIBLE);
        pages[1].recyclerView.setVisibility(View.VISIBLE);
        // fixedWidth -1 lets ResizeWidthAnimation drive the width freely. The end listener stores
        // the final width. For example, with a 900 px bar and a 150 px cancel button, focusing
        // narrows the bar to 750 px.
        searchLayout.fixedWidth = -1;

        ResizeWidthAnimation widthAnimation = new ResizeWidthAnimation(searchLayout, search ?
                launcher.getDeviceProfile().searchBarWidth - getCancelButtonWidth()
                : launcher.getDeviceProfile().searchBarWidth);
        widthAnimation.setDuration(300L);
        searchLayout.startAnimation(widthAnimation);
        cancelButton.setVisibility(View.VISIBLE);
        allAppsScroller.setVisibility(VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300L);
        set.playTogether(createAnimator(cancelButton, View.ALPHA, 0f, 1f, search));
        // The hint and the icon slide from hintTranslationX to 0 when search opens, and back again
        // when it closes, because createAnimator swaps the ends.
        set.playTogether(createAnimator(hintText, View.TRANSLATION_X, hintTranslationX, 0, search));
        set.playTogether(createAnimator(hintIcon, View.TRANSLATION_X, hintTranslationX, 0, search));
        // These pass true so they always run from the current alpha toward the target. The fade
        // continues from whatever value a swipe left, instead of jumping to a fixed start.
        set.playTogether(createAnimator(pages[1].recyclerView, View.ALPHA,
                pages[1].recyclerView.getAlpha(), search ? 1f : 0f, true));
        set.playTogether(createAnimator(allAppsScroller, View.ALPHA,
                allAppsScroller.getAlpha(), search ? 1f : 0f, true));
        set.playTogether(createAnimator(pages[0].recyclerView, View.ALPHA,
                pages[0].recyclerView.getAlpha(), search ? 0f : 1f, true));
        set.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Closing: the all-apps list and the scroller are hidden, the bar gets its full
                // width, the library is restored as a touch target, and the hint goes back to its
                // centered offset.
                if (!search) {
                    cancelButton.setVisibility(View.GONE);
                    pages[1].recyclerView.setVisibility(GONE);
                    allAppsScroller.setVisibility(GONE);
                    pages[0].recyclerView.setVisibility(View.VISIBLE);
                    searchLayout.fixedWidth = launcher.getDeviceProfile().searchBarWidth;
                    addTouchTarget(R.id.app_library_container);
                    resetPages(true);
                    searchLayout.hideKeyboard();
                    hintText.setTranslationX(hintTranslationX);
                    hintIcon.setTranslationX(hintTranslationX);
                } else {
                    searchLayout.fixedWidth = launcher.getDeviceProfile().searchBarWidth - getCancelButtonWidth();
                    searchLayout.setCursorVisible(true);
                    pages[1].recyclerView.setVisibility(VISIBLE);
                    allAppsScroller.setVisibility(VISIBLE);
                    pages[0].recyclerView.scrollToTop();
                    pages[0].recyclerView.setVisibility(GONE);
                    hintText.setTranslationX(0);
                    hintIcon.setTranslationX(0);
                    removeTouchTarget(R.id.app_library_container);
                    // The keyboard opens only when this set ran to its end. A set that was
                    // cancelled by a later focus change skips it.
                    if (!cancelled) {
                        searchLayout.showKeyboard();
                    }
                }
                // Until the libraries have loaded, the grid stays transparent even after the
                // search UI is closed.
                if (!libsInitialized) {
                    pages[0].recyclerView.setAlpha(0f);
                }
                runningAnimator = null;
            }
        });
        set.start();
        runningAnimator = set;
    }

    /**
     * The overlay flag is cleared here before anything else.
     */
    private void resetSearchState(boolean anim) {
        searchMode = false;
        if (anim) {
            setSearchMode(false);
        } else {
            // Without animation, the end state of a close is applied directly. The overlay is left
            // at scale 0.8 and alpha 0, and the other views at scale 1 and alpha 1, which are the
            // values a finished closing animation leaves, so the next open starts from the right
            // values.
            appsContainer.setVisibility(GONE);
            pages[0].recyclerView.setVisibility(VISIBLE);
            gradientView.setVisibility(VISIBLE);
            searchLayout.setVisibility(VISIBLE);
            hintContainer.setVisibility(VISIBLE);
            removeTouchTarget(R.id.apps_container);
            addTouchTarget(R.id.app_library_container);
            addTouchTarget(R.id.all_apps_list);
            addTouchTarget(R.id.app_library_apps_scroller);
            appsContainer.setScaleX(0.8f);
            appsContainer.setScaleY(0.8f);
            appsContainer.setAlpha(0f);
            pages[0].recyclerView.setScaleX(1f);
            pages[0].recyclerView.setScaleY(1f);
            pages[0].recyclerView.setAlpha(1f);
            gradientView.setScaleX(1f);
            gradientView.setScaleY(1f);
            gradientView.setAlpha(1f);
            searchLayout.setScaleX(1f);
            searchLayout.setScaleY(1f);
            searchLayout.setAlpha(1f);
            hintContainer.setScaleX(1f);
            hintContainer.setScaleY(1f);
            hintContainer.setAlpha(1f);
        }
    }

    /**
     * Runs from to to when openSearch is true and from to to from otherwise, so callers state each
     * property only once.
     */
    private Animator createAnimator(View container, Property<View, Float> property, float from, float to, boolean openSearch) {
        return openSearch ? ObjectAnimator.ofFloat(container, property, new float[]{from, to}) :
                ObjectAnimator.ofFloat(container, property, new float[]{to, from});
    }

    /**
     * Holds the set started by animateSearchMode so a later call can cancel it. The end listener
     * clears it.
     */
    private Animator runningAnimator = null;

    /**
     * Runs from onFinishInflate and again from onDeviceProfileChanged. setupAppPages goes first
     * because the touch listener and the scroller below need the page recycler views.
     */
    private void initViews() {
        setOnFocusChangeListener((v, hasFocus) ->
                AppLibraryContainerView.this.onContainerFocusChanged(v, hasFocus));
        setupAppPages();
        searchLayout = (AppsSearchContainerLayout) findViewById(R.id.apps_search_container);
        searchLayout.setOnFocusChangeListener((v, hasFocus) ->
                AppLibraryContainerView.this.onSearchFocusChanged(v, hasFocus));
        searchUiManager = searchLayout;
        searchUiManager.initialize(this);
        appsContainer = (FrameLayout) findViewById(R.id.apps_container);
        // Side padding that centers numColumns cells across the screen. For example, with widthPx
        // 1080 and 5 columns of 200 px, the padding is (1080 − 1000) / 2 = 40 px on each side.
        int inset = (int) ((launcher.getDeviceProfile().widthPx -
                (launcher.getDeviceProfile().inv.numColumns * launcher.getDeviceProfile().cellWidth)) / 2.0f);
        searchRecycler = (RecyclerView) appsContainer.findViewById(R.id.search_recycler);
        LayoutUtils.applyPadding(searchRecycler, inset, -1, inset, -1);
        searchRecycler.setAdapter(searchAdapter);
        searchRecycler.setEdgeEffectFactory(AppLibraryContainerView.this.createEdgeEffectFactory());
        View.OnClickListener dismiss = v -> AppLibraryContainerView.this.onDismissClick(v);
        // Position 0 is the title row and spans the whole row; every app takes one cell. With 5
        // columns, position 0 gets span 5 and each later position gets span 1.
        if (searchRecycler.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridlayoutManager = (GridLayoutManager) searchRecycler.getLayoutManager();
            int spanCount = launcher.getDeviceProfile().inv.numColumns;
            gridlayoutManager.setSpanCount(spanCount);
            gridlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? spanCount : 1;
                }
            });
        }
        appsContainer.setOnClickListener(dismiss);
        // A tap on empty space in the library grid goes HOME, but only in LIBRARY and only while
        // the folder overlay is closed.
        GestureDetector tapDetector = new GestureDetector(launcher,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (pages[0].recyclerView.findChildViewUnder(e.getX(), e.getY()) == null
                                && !AppLibraryContainerView.this.searchMode
                                && launcher.isInState(LauncherState.LIBRARY)) {
                            launcher.getStateManager().goToState(LauncherState.HOME);
                            return true;
                        }
                        return super.onSingleTapUp(e);
                    }
                });
        // In the folder list, a long press or a tap that hits no child closes the overlay. The
        // long press also plays haptic feedback.
        GestureDetector longPressDetector = new GestureDetector(launcher,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                        if (searchRecycler.findChildViewUnder(e.getX(), e.getY()) == null) {
                            performHapticFeedback(0);
                            setSearchMode(false);
                        }
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (searchRecycler.findChildViewUnder(e.getX(), e.getY()) == null) {
                            setSearchMode(false);
                            return true;
                        }
                        return super.onSingleTapUp(e);
                    }
                });
        // Both listeners return false after feeding the detector, so the lists still scroll and
        // their items still receive clicks.
        searchRecycler.setOnTouchListener(
                (OnTouchListener) (v, event) -> AppLibraryContainerView.forwardListTouch(longPressDetector, v, event));
        pages[0].recyclerView.setOnTouchListener(
                (OnTouchListener) (v, event) -> AppLibraryContainerView.forwardHeaderTouch(tapDetector, v, event));
        cancelButton = (TextView) findViewById(R.id.cancel_search_button);
        cancelButton.setOnClickListener(v -> AppLibraryContainerView.this.onCancelButtonClick(v));
        hintContainer = findViewById(R.id.search_text);
        hintText = (TextView) hintContainer.findViewById(R.id.tv_hint);
        hintIcon = (ImageView) hintContainer.findViewById(R.id.icon_hint);
        setupSearchBar();
        allAppsScroller = (AllAppRecyclerViewScrollerView) findViewById(R.id.app_library_apps_scroller);
        allAppsScroller.attachRecyclerView(pages[1].recyclerView);
        // The starting touch targets are the library layer; setSearchMode and animateSearchMode
        // swap them later.
        addTouchTarget(R.id.app_library_container);
        addTouchTarget(R.id.all_apps_list);
        addTouchTarget(R.id.app_library_apps_scroller);
        gradientView = (GradientView) findViewById(R.id.gradient_view);
        gradientView.setOnClickListener(v -> AppLibraryContainerView.this.onGradientClick(v));
    }

    /**
     * When this container gains focus, the focus is passed to whichever list is active.
     */
    private void onContainerFocusChanged(View v, boolean focus) {
        if (focus && getActiveRecyclerView() != null) getActiveRecyclerView().requestFocus();
    }

    private void onSearchFocusChanged(View v, boolean focus) {
        setSearchFocus(focus);
    }

    private void onDismissClick(View v) {
        setSearchMode(false);
    }

    /**
     * Forwards touches on the library list to the gesture detector without consuming them.
     */
    private static boolean forwardHeaderTouch(GestureDetector tapDetector, View v, MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return false;
    }

    /**
     * Forwards touches on the folder list to the gesture detector without consuming them.
     */
    private static boolean forwardListTouch(GestureDetector detector, View view, MotionEvent ev) {
        detector.onTouchEvent(ev);
        return false;
    }

    /**
     * Handle clicks on the Cancel button.
     */
    private void onCancelButtonClick(View v) {
        // The cancel button's alpha reaches exactly 1 only once the focus animation has fully
        // shown it, so taps made while it is fading are ignored.
        if (cancelButton.getAlpha() == 1f) {
            searchUiManager.resetSearch();
            searchLayout.clearFocus();
        }
    }

    private int cancelWidth;

    /**
     * measure(0, 0) passes UNSPECIFIED specs, which gives the button's natural width. The width is
     * cached after the first call, and 0 means not yet measured.
     */
    private int getCancelButtonWidth() {
        if (cancelWidth == 0) {
            cancelButton.measure(0, 0);
            cancelWidth = cancelButton.getMeasuredWidth();
        }
        return cancelWidth;
    }

    private void onGradientClick(View v) {
        // This acts only in LIBRARY with the folder overlay closed. A fully shown cancel button
        // means search is open, so the search is reset; otherwise the click goes HOME.
        if (launcher.isInState(LauncherState.LIBRARY) && !searchMode) {
            if (cancelButton.getAlpha() == 1f) {
                searchUiManager.resetSearch();
                searchLayout.clearFocus();
            } else {
                launcher.getStateManager().goToState(LauncherState.HOME);
            }
        }
    }

    private void onAdapterRefresh(boolean contains10, boolean contains11, boolean hasTitles) {
        // Suggestions are rebuilt before any notify call so the rebound rows read fresh data.
        pages[0].apps.populateSuggestions();
        if (contains10) {
            // The non-null payload asks for a partial rebind of the row, so RecyclerView's default
            // item animator reuses the same holder instead of cross-fading a new one.
            pages[0].adapter.notifyItemChanged(0, new Object());
        }
        if (contains11) {
            pages[0].adapter.notifyItemChanged(1, new Object());
        }
        // The last adapter position is rebound when the refresh reports titles.
        if (hasTitles) {
            AppLibraryGridAdapter adapter = pages[0].adapter;
            adapter.notifyItemChanged(adapter.getItemCount() - 1, new Object());
        }
    }


    /**
     * Row 0 is the title; rows 1 to n show items[pos − 1]. getItemCount returns size + 1, so an
     * empty list still shows the title, and null items show no rows at all.
     */
    private class SearchAdapter extends RecyclerView.Adapter {
        private final int appViewType = 1;
        private final int titleViewType = 2;
        private List items;
        private int longPressTimeout;
        public String title;

        private abstract class BaseViewHolder extends AppLibraryGridAdapter.Holder {
            public BaseViewHolder(View view) {
                super(view);
            }

            abstract void bind(int position);
        }

        private class AppViewHolder extends BaseViewHolder {
            private final BubbleTextView appView;

            public AppViewHolder(BubbleTextView view) {
                super(view);
                appView = view;
            }

            void bind(int pos) {
                // Skips row 0 and any position that no longer maps into items, for example after
                // setItems replaced the list with a shorter one.
                if (items != null && pos >= 1 && pos - 1 < items.size()) {
                    AppInfo item = (AppInfo) items.get(pos - 1);
                    appView.resetIcon();
                    appView.applyFromApp(item);
                }
            }
        }

        private class TitleViewHolder extends BaseViewHolder {
            private final TextViewCustomFont titleView;

            public TitleViewHolder(TextViewCustomFont view) {
                super(view);
                titleView = view;
            }

            private void onTitleClick(View v) {
                AppLibraryContainerView.this.setSearchMode(false);
            }

            /**
             * The click listener is set again on every bind. A tap on the title closes the
             * overlay.
             */
            void bind(int pos) {
                titleView.setOnClickListener(v -> onTitleClick(v));
                titleView.setText(NeverDuplicateTitles.resolveTitle(AppLibraryContainerView.this.getContext(), title));
            }
        }

        private SearchAdapter() {
            items = new ArrayList();
            longPressTimeout = -1;
        }

        public void bindItem(BaseViewHolder holder, int position) {
            holder.bind(position);
        }

        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == appViewType) {
                BubbleTextView bubbleTextView = (BubbleTextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.all_apps_icon_library, parent, false);
                bubbleTextView.setOnClickListener(ItemClickHandler.INSTANCE);
                bubbleTextView.setOnLongClickListener(ItemLongClickListener.INSTANCE);
                // The system long-press timeout is read once, with -1 meaning not fetched, and the
                // same value is applied to every icon created afterwards.
                if (this.longPressTimeout == -1) {
                    this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
                }
                bubbleTextView.setLongPressTimeout(this.longPressTimeout);
                // Each icon is sized to one cell of the device profile, matching the span count
                // set in initViews.
                bubbleTextView.getLayoutParams().height = launcher.getDeviceProfile().cellHeight;
                bubbleTextView.getLayoutParams().width = launcher.getDeviceProfile().cellWidth;
                return new AppViewHolder(bubbleTextView);
            }
            TextViewCustomFont titleView = (TextViewCustomFont) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.title_layout, parent, false);
            return new TitleViewHolder(titleView);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseViewHolder) holder, position);
        }

        public int getItemViewType(int position) {
            return position == 0 ? titleViewType : appViewType;
        }

        /**
         * Stores the title so onAppsUpdated can look the same folder up again.
         * notifyDataSetChanged rebinds every row, the title included.
         */
        public void setItems(List items, String title) {
            this.items = items;
            this.title = title;
            notifyDataSetChanged();
        }

        public int getItemCount() {
            return items != null ? items.size() + 1 : 0;
        }
    }

    public void refreshBlur() {
        // gradientView is assigned in initViews, so this can be called before inflation without
        // failing.
        if (gradientView != null)
            gradientView.updateBlur(false);
    }

    /**
     * The constructor body runs after this initializer and replaces it with an empty builder whose
     * selection sits at 0.
     */
    private SpannableStringBuilder queryBuffer = null;

    @Override
    public void onBlurBitmapChanged(Bitmap to, Bitmap from) {
        getAppLibsRecyclerView().setBlurWallpaper(to);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Shows the apps in the folder view under the title: a folder's, or a library row's key, which the title row
     * resolves (the hidden apps' row opens so after the user's check).
     */
    public void openFolder(List apps, String title) {
        pushAction("open", "list");
        // Items are set and the list is scrolled to the top before the animation, so the overlay
        // opens at the start of the new folder.
        searchAdapter.setItems(apps, title);
        searchRecycler.scrollToPosition(0);
        setSearchMode(true);
    }

    /**
     * A single list page. It owns its AlphabeticalAppsList, adapter and layout manager for the
     * life of the container, while the view it draws into is bound by attach and may be replaced
     * after a profile change. padding is filled by setInsets.
     */
    public class AppsPage {

        public final AppLibraryGridAdapter adapter;
        final Rect padding;
        final AlphabeticalAppsList apps;
        AllAppsRecyclerView recyclerView;
        final LinearLayoutManager layoutManager;
        boolean insetPadding;
        private RecyclerView.OnScrollListener scrollListener;


        private void openFolder(View view) {
            // The clicked view's tag is the folder title. It serves both as the key into
            // appsStore.getFolders() and as the title shown above the folder.
            String folderTitle = (String) view.getTag();
            AppLibraryContainerView.this.openFolder((List) appsStore.getFolders().get(folderTitle), folderTitle);
        }

        private void requestAuthentication(View view) {
            pushAction("click", "hidden_lib");
            // Starts AuthenticateActivity for a result on the launcher activity, passing the
            // localized prompt title as an extra.
            launcher.startActivityForResult(
                    new Intent(launcher, AuthenticateActivity.class)
                            .putExtra("extra_authenticate_title",
                                    getContext().getApplicationContext().getString(R.string.user_authentication)), 1642);
        }

        /**
         * The list and the adapter are linked both ways, and the layout manager the adapter
         * supplies is reused on every attach.
         */
        AppsPage(boolean insetPadding) {
            padding = new Rect();
            this.insetPadding = insetPadding;
            this.apps = new AlphabeticalAppsList(launcher, appsStore, insetPadding);
            this.adapter = new AppLibraryGridAdapter(launcher, apps);
            apps.setAdapter(adapter);
            layoutManager = adapter.getLayoutManager();
        }

        void updatePadding() {
            int libraryPaddingTop = recyclerView.getPaddingTop();
            // The inset page pulls its side padding in by pagePaddingOffset. For example,
            // horizontalInset 60 and offset 20 give 40 px. The other page has no side padding.
            // Both keep their current top padding.
            if (recyclerView != null && insetPadding) {
                int realPadding = launcher.getDeviceProfile().pagePaddingOffset;
                recyclerView.setPadding(padding.left - realPadding, libraryPaddingTop,
                        padding.right - realPadding, padding.bottom);

            } else if (recyclerView != null) {
                recyclerView.setPadding(0, libraryPaddingTop, 0, padding.bottom);
            }
            // Both pages write the same side margins to the search bar, taken from the padding
            // that setInsets gave them.
            if (searchLayout != null) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) searchLayout.getLayoutParams();
                margin.setMarginStart(padding.left);
                margin.setMarginEnd(padding.right);
            }
        }

        void attach(View view) {
            recyclerView = (AllAppsRecyclerView) view;
            // Removes this page's earlier listener when the same view is attached again, so
            // listeners do not stack across initViews runs.
            if (scrollListener != null) recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.setApps(appsStore, apps);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setEdgeEffectFactory(AppLibraryContainerView.this.createEdgeEffectFactory());
            recyclerView.setActiveBlur(apps.showSuggestions);
            adapter.setOnFolderClickListener(view1 -> {
                openFolder(view1);
            });

            adapter.setOnHiddenLibraryClickListener(view1 -> {
                requestAuthentication(view1);
            });
            // On a page that shows suggestions, scrolls feed onContentScrolled(10), but only while
            // the bar is unfocused, no drag is active, progress is above 0, scrolling is enabled
            // and nothing is settling. Otherwise, a finger drag on the list only hides the
            // keyboard.
            if (apps.showSuggestions) {
                recyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (searchLayout.isFocused() || dragActive) return;
                        if (progress > 0 && scrollEnabled && !settleController.isSettling())
                            onContentScrolled(10);
                    }
                });
            } else {
                recyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_DRAGGING:
                                searchLayout.hideKeyboard();
                                break;
                        }
                    }
                });
            }
            updatePadding();
        }
    }


    /**
     * Losing focus clears the query and its results before the slide back to the library starts.
     */
    private void setSearchFocus(boolean hasFocus) {
        if (!hasFocus) {
            searchUiManager.resetSearch();
            searchLayout.onSearchCleared();
        }
        animateSearchMode(hasFocus);
    }

    /**
     * Rebuilds everything for the new profile. Focus and scroll are reset, views and listeners are
     * wired again, and then each page swaps in its own adapter with removal of existing views and
     * clears its pool, so holders sized for the old cells are discarded before refreshItems.
     */
    @Override
    public void onDeviceProfileChanged(DeviceProfile deviceProfile) {
        searchLayout.clearFocus();
        resetPages(false);
        initViews();
        for (AppsPage page : pages) {
            if (page.recyclerView != null) {
                page.recyclerView.swapAdapter(page.recyclerView.getAdapter(), true);
                page.recyclerView.getRecycledViewPool().clear();
                page.adapter.refreshItems();
            }

        }
    }

    private void setupAppPages() {
        // The store drops the views attached so far before attach replaces them; on the first run
        // these are still null. The new views are registered afterwards.
        appsStore.unregisterRecyclerView(pages[0].recyclerView);
        appsStore.unregisterRecyclerView(pages[1].recyclerView);
        pages[0].attach(findViewById(R.id.app_library_container));
        pages[1].attach(findViewById(R.id.all_apps_list));
        appsStore.registerRecyclerView(pages[0].recyclerView);
        appsStore.registerRecyclerView(pages[1].recyclerView);
    }

    private void setupSearchBar() {
        hintTranslationX = -1;
        // The layout width always follows the profile. fixedWidth leaves room for the cancel
        // button only while the bar has focus, matching the end state of animateSearchMode.
        searchLayout.getLayoutParams().width = launcher.getDeviceProfile().searchBarWidth;
        if (searchLayout.isFocused()) {
            searchLayout.fixedWidth = launcher.getDeviceProfile().searchBarWidth - getCancelButtonWidth();
        } else {
            searchLayout.fixedWidth = launcher.getDeviceProfile().searchBarWidth;
        }
        // Removing before adding keeps a single watcher when initViews runs again.
        searchLayout.removeTextChangedListener(hintWatcher);
        searchLayout.addTextChangedListener(hintWatcher);
    }

    /**
     * Cross-fades the two pages. For example, progress 0.3 gives all-apps and the scroller alpha
     * 0.3 and the library 0.7. At 0, all-apps is hidden and scrolled back to the top for the next
     * reveal.
     */
    private void updateAlphas(float progress) {
        if (progress > 0f) {
            pages[1].recyclerView.setVisibility(View.VISIBLE);
            allAppsScroller.setVisibility(VISIBLE);
        } else {
            pages[1].recyclerView.setVisibility(View.GONE);
            allAppsScroller.setVisibility(GONE);
            pages[1].recyclerView.scrollToTop();
        }
        pages[1].recyclerView.setAlpha(progress);
        pages[0].recyclerView.setAlpha(1f - progress);
        allAppsScroller.setAlpha(progress);
    }

    @Override
    public void fillInLogContainerData(View v, ItemInfo dragInfo, LogTarget source, LogTarget target) {

    }

    @Override
    public void onDropCompleted(View v, DropTarget.DragObject result, boolean isInlineEdit) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The search UI sees each key before normal dispatch. Back away from the library root then
        // closes the folder or the search after the event has been handled.
        this.searchUiManager.preDispatchKeyEvent(event);
        boolean dispatch = super.dispatchKeyEvent(event);
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isLibraryRoot()) {
           dismissSearch();
        }
        return dispatch;
    }

    /**
     * The all-apps list is active while the search bar has focus, and the library grid at all
     * other times.
     */
    public AllAppsRecyclerView getActiveRecyclerView() {
        return searchLayout.isFocused() ?
                pages[1].recyclerView : pages[0].recyclerView;
    }

    public AllAppsRecyclerView getAppLibsRecyclerView() {

        return pages[0].recyclerView;
    }

    public AlphabeticalAppsList getApps() {
        return pages[1].apps;
    }

    public AppsStore getAppsStore() {
        return appsStore;
    }

    public View getContentView() {
        return getActiveRecyclerView();
    }

    @Override
    public String getScreen() {
        return "lib_page";
    }

    @Override
    public RecyclerView getScrollView() {

        // The library grid scrolls while search is unfocused; otherwise the base class decides.
        if (!searchLayout.isFocused())
            return pages[0].recyclerView;
        return super.getScrollView();
    }

    public SearchUiManager getSearchUiManager() {
        return this.searchUiManager;
    }

    public View getSearchView() {
        return searchLayout;
    }

    /**
     * Closes the folder overlay if it is open. If the all-apps page is showing, it also clears
     * focus, which resets the search through the focus listener.
     */
    public void dismissSearch() {
        if (searchMode) {
            setSearchMode(false);
        }
        if (pages[1].recyclerView.getVisibility() == View.VISIBLE)
            searchLayout.clearFocus();
    }

    public void showLibrary() {
        if (launcher.isInState(LauncherState.LIBRARY)) {
            // The grid is forced opaque and visible here, undoing the alpha 0 left by the state
            // listener or by onPrepareShow.
            pages[0].recyclerView.setAlpha(1f);
            pages[0].recyclerView.setVisibility(View.VISIBLE);
            notifyContentShown();
            // Libraries load only while libsInitialized is false. hideFooterLoading keeps the
            // flag set once loading ends.
            if (!libsInitialized) {
                appsStore.loadLibraries();
            }
            libsInitialized = true;
            gradientView.updateBlur(false);
        }

    }

    public void stopAppsScroll() {
        // pages[1] has no view before setupAppPages, hence the null check.
        if (pages[1].recyclerView != null)
            pages[1].recyclerView.haltScroll();
    }

    public void resetPages(boolean anim) {
        // Every attached page is scrolled to the top, and an open folder overlay is closed at
        // once, without animation.
        for (int i = 0; i < pages.length; i++) {
            AllAppsRecyclerView recyclerView = pages[i].recyclerView;
            if (recyclerView != null) {
                recyclerView.scrollToTop();
            }
        }
        if (searchMode) {
            resetSearchState(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Blur updates are only received while attached; onDetachedFromWindow removes this
        // listener again.
        launcher.getBlurController().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        launcher.getBlurController().removeListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation finishes, so the views are wired here rather than in
        // the constructor.
        initViews();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Computed on the first layout after a reset, so the hint and the icon sit centered in the
        // unfocused bar. For example, a bar of 900, text 200, icon 40 and padding 16 give 450 −
        // 120 − 16 = 314.
        if (hintTranslationX == -1) {
            hintTranslationX = launcher.getDeviceProfile().searchBarWidth / 2
                    - (hintText.getMeasuredWidth()
                    + hintIcon.getMeasuredWidth()) / 2
                    - hintContainer.getPaddingStart();
            if (searchLayout.isFocused()) {
                hintText.setTranslationX(0f);
                hintIcon.setTranslationX(0f);
            } else {
                hintText.setTranslationX(hintTranslationX);
                hintIcon.setTranslationX(hintTranslationX);
            }
        }
    }

    @Override
    public void onAppsUpdated() {
        // While a folder is open, its apps are fetched again under the stored title so the overlay
        // reflects the update.
        if (searchMode) {
            searchAdapter.setItems((List) appsStore.getFolders().get(searchAdapter.title), searchAdapter.title);
        }
    }

    /**
     * Whether this is the library page.
     */
    public boolean isLibraryRoot() {
        // True when neither the folder overlay nor the all-apps page is showing.
        return !searchMode && pages[1].recyclerView.getVisibility() != VISIBLE;
    }

    public void showFooterLoading() {
        // Rebinds only the last row, where the footer sits, using a partial payload.
        pages[0].adapter.footerLoading = true;
        pages[0].adapter.notifyItemChanged(pages[0].adapter.getItemCount() - 1, new Object());
    }

    public void hideFooterLoading() {
        // Marks the libraries as loaded even when no footer was showing, so showLibrary does not
        // load them again.
        libsInitialized = true;
        gradientView.updateBlur(true);
        if (pages[0].adapter.footerLoading) {
            pages[0].adapter.footerLoading = false;
            pages[0].adapter.notifyItemChanged(pages[0].adapter.getItemCount() - 1, new Object());
        }
    }

    @Override
    public void setInsets(Rect insets) {
        // The gradient is as tall as the drag handle and is configured against the search
        // container height, fading toward the bottom.
        int gradientHeightPx = getResources().getDimensionPixelSize(R.dimen.vertical_drag_handle_size);
        LayoutUtils.setSize(gradientView, LayoutParams.MATCH_PARENT, gradientHeightPx);
        int totalHeightPx = getResources().getDimensionPixelSize(R.dimen.search_container_height);
        gradientView.configure(totalHeightPx, 0, 0, GradientView.Orientation.BOTTOM);
        DeviceProfile grid = launcher.getDeviceProfile();
        // Half the width not used by the search bar becomes each side's inset. For example,
        // widthPx 1080 and a bar of 960 give 60 px per side.
        int paddingPx = grid.widthPx - launcher.getDeviceProfile().searchBarWidth;
        horizontalInset = paddingPx / 2;
        launcher.getBlurController().refresh();
        for (int i = 0; i < pages.length; i++) {
            // Bottom padding clears the system inset plus a fixed gap, so the last rows can scroll
            // above the navigation area.
            pages[i].padding.bottom = insets.bottom + launcher.getResources().
                    getDimensionPixelSize(R.dimen.all_apps_bottom_padding);
            pages[i].padding.left = pages[i].padding.right = horizontalInset;
            pages[i].updatePadding();
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // In landscape, the system side insets become margins and the content insets become
        // padding. In portrait, both are zeroed.
        if (grid.isLandscape) {
            lp.leftMargin = insets.left;
            lp.rightMargin = insets.right;
            setPadding(grid.contentInsets.left, 0,
                    grid.contentInsets.right, 0);
        } else {
            lp.rightMargin = lp.leftMargin = 0;
            setPadding(0, 0, 0, 0);
        }
        setLayoutParams(lp);
        InsettableFrameLayout.dispatchInsets(this, insets);
    }

    /** The search results changed: the list of all apps shows them from the top. */
    public void refreshLayout() {
        pages[1].recyclerView.scrollToTop();
    }

    public void setLastSearchQuery(String query) {
        pages[1].adapter.setLastSearchQuery(query);
    }

    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        // The grid is only told about the translation while this view is visible.
        if (getVisibility() == View.VISIBLE) {
            getAppLibsRecyclerView().onContainerTranslated();
        }
    }

    @Override
    public void onSwipeProgress(float alpha) {
        // The grid always gets the raw value. A closing transition stops everything else, so it
        // cannot re-open all-apps.
        getAppLibsRecyclerView().setSwipeProgress(alpha);
        if (transitionRunning && !transitionOpening) return;

        // Ignored while search has focus or the folder overlay owns touch. Otherwise the swipe is
        // divided by scrollDistance, interpolated and clamped to 1, and any value above 0 arms
        // pendingSearchFocus.
        if (!searchLayout.isFocused() && !hasTouchTarget(R.id.apps_container)) {
            float value = Math.min(interpolator.getInterpolation(alpha / scrollDistance),
                    1f);
            if (value > 0f) {
                pendingSearchFocus = true;
            } else {
                pendingSearchFocus = false;
            }
            updateAlphas(value);
        }
    }

    @Override
    public void onSwipeRelease(float value) {
        getAppLibsRecyclerView().setSwipeProgress(value);
        if (transitionRunning && !transitionOpening) return;
        if (!searchLayout.isFocused() && !hasTouchTarget(R.id.apps_container)) {

            // A swipe that produced no progress applies its final value. A swipe that produced any
            // progress focuses the bar instead, and that focus change starts animateSearchMode,
            // which finishes the fade.
            if (!pendingSearchFocus) {
                updateAlphas(Math.min(interpolator.getInterpolation(value / scrollDistance),
                        1f));
            } else {
                pendingSearchFocus = false;
                searchLayout.requestFocus();
            }
        }
    }

    @Override
    public void onPrepareShow() {
        super.onPrepareShow();
        // Keeps the grid hidden until the libraries have loaded; showLibrary and the loading
        // callbacks reveal it.
        if (!libsInitialized) {
            getAppLibsRecyclerView().setAlpha(0f);
        }
    }
}
