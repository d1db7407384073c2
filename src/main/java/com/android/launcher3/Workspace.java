package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.pritebex.fastlauncher.applibrary.AppInfoComparator;
import com.pritebex.fastlauncher.applibrary.AppsStore;

import java.util.ArrayList;

import app.ui.binding3.SearchBarBinding;

/** The home pages: the apps in the device profile's rows and columns, one page at a time, swiped sideways. */
public class Workspace extends HorizontalScrollView implements AppsStore.Listener, Insettable {

    /** Called for each item and its view; returning true stops the walk. */
    public interface ItemOperator {
        boolean evaluate(ItemInfo info, View view);
    }

    /** Views on the pages that reload when the apps change or the home screen shows again. */
    public interface ScreenListener {
        default void refreshApps() {
        }

        default void onScreenVisibilityChanged(String screen, boolean visible) {
        }
    }

    private final ArrayList<ScreenListener> mScreenListeners = new ArrayList<>();
    private final Launcher mLauncher;
    private final LinearLayout mPages;
    /** The search bar that a page holds, or null while none does. */
    public SearchBarBinding searchPanel;
    private boolean mFlung;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = Launcher.getLauncher(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mPages = new LinearLayout(context);
        addView(mPages, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mLauncher.getAppsStore().addUpdateListener(this);
        onAppsUpdated();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mLauncher.getAppsStore().removeUpdateListener(this);
    }

    /** Lays the store's apps out again, page after page, in the order of their labels. */
    @Override
    public void onAppsUpdated() {
        mPages.removeAllViews();
        DeviceProfile grid = mLauncher.getDeviceProfile();
        int perPage = grid.inv.numColumns * grid.inv.numRows;
        CellLayout page = null;
        ArrayList<AppInfo> apps = new ArrayList<>(mLauncher.getAppsStore().getApps());
        apps.sort(new AppInfoComparator(getContext()));
        for (AppInfo app : apps) {
            if (page == null || page.getChildCount() == perPage) {
                page = new CellLayout(getContext(), grid.inv.numColumns, grid.inv.numRows);
                mPages.addView(page, new LinearLayout.LayoutParams(grid.widthPx, LayoutParams.MATCH_PARENT));
            }
            BubbleTextView icon = new BubbleTextView(getContext());
            icon.applyFromApp(app);
            icon.setOnClickListener(v -> mLauncher.startActivitySafely(v, app.getIntent(), app));
            icon.setOnLongClickListener(v -> {
                mLauncher.setEditMode(true);
                return true;
            });
            page.addView(icon, new LayoutParams(grid.cellWidth, grid.cellHeight));
        }
        updatePageIndicator();
        for (ScreenListener l : new ArrayList<>(mScreenListeners)) {
            l.refreshApps();
        }
    }

    public void addScreenListener(ScreenListener listener) {
        mScreenListeners.add(listener);
    }

    public void removeScreenListener(ScreenListener listener) {
        mScreenListeners.remove(listener);
    }

    /** The home screen shows again, e.g. when an activity started over it closes. */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        for (ScreenListener l : new ArrayList<>(mScreenListeners)) {
            l.onScreenVisibilityChanged("workspace", visibility == VISIBLE);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updatePageIndicator();
    }

    /** The dots under the pages: one for each page, the one shown marked. */
    private void updatePageIndicator() {
        if (mLauncher.pageIndicator != null) {
            mLauncher.pageIndicator.indicator.setDotCount(getPageCount());
            mLauncher.pageIndicator.indicator.setCurrentPosition(getCurrentPage());
        }
    }

    /** The pages keep clear of the status and navigation bars. */
    @Override
    public void setInsets(Rect insets) {
        setPadding(0, insets.top, 0, insets.bottom);
    }

    public int getPageCount() {
        return mPages.getChildCount();
    }

    public int getCurrentPage() {
        return getWidth() == 0 ? 0 : Math.round(getScrollX() / (float) getWidth());
    }

    /** True while the pages rest on a whole page, not mid-swipe. */
    public boolean isPageSettled() {
        return getWidth() == 0 || getScrollX() % getWidth() == 0;
    }

    public CellLayout getPageAt(int index) {
        return (CellLayout) mPages.getChildAt(index);
    }

    /** A swipe always ends on a whole page: the one it is nearest to, or the next one the fling points at. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mFlung = false;
        boolean handled = super.onTouchEvent(ev);
        if (!mFlung && (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            snapToPage(getCurrentPage());
        }
        return handled;
    }

    @Override
    public void fling(int velocityX) {
        mFlung = true;
        // The page the fling leaves: the one behind the scroll position in the fling's direction.
        int page = getCurrentPage();
        if (getWidth() != 0 && velocityX != 0) {
            float exact = getScrollX() / (float) getWidth();
            page = (int) (velocityX > 0 ? Math.floor(exact) : Math.ceil(exact));
        }
        // A fling on past the last page opens the App Library.
        if (velocityX > 0 && page == getPageCount() - 1) {
            mLauncher.getStateManager().goToState(LauncherState.LIBRARY);
        }
        // A fling back from the first page opens the widget page.
        if (velocityX < 0 && page == 0) {
            mLauncher.getStateManager().goToState(LauncherState.ZERO_PAGE);
        }
        snapToPage(page + Integer.signum(velocityX));
    }

    private void snapToPage(int page) {
        int target = Math.max(0, Math.min(page, getPageCount() - 1));
        smoothScrollTo(target * getWidth(), 0);
    }
}
