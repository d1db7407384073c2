/*
 * Hosts the zero-page widget list: a four-column grid RecyclerView backed by ZeroPageAdapter,
 * whose items live in a ZeroPageItemList and are persisted through ErrorEventLogger's load and
 * save. The constructor starts a background load whose result is posted back to the UI thread, and
 * loadPending blocks long-press previews until that lands. Edit mode is entered and left only
 * through enterEditMode and exitEditMode, which fade the add and done buttons and notify the
 * launcher. Adding, moving and removing items each change the data model and then save the whole
 * list. A long press shows a popup with an enlarged bitmap preview in the drag layer, and
 * popupShowing locks vertical scrolling until the popup closes.
 */
package com.pritebex.fastlauncher.zeropage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.widget4.WidgetProviderInfo;
import app.widget4.WidgetType;

import bitmaputils.ViewBitmaps;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Insettable;
import com.android.launcher3.InsettableFrameLayout;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAnimUtils;
import com.android.launcher3.LauncherFlags;
import com.android.launcher3.popup.ArrowPopup;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.android.launcher3.views.ScrimView;
import com.android.launcher3.views.ViewSizeUtils;
import com.android.launcher3.LauncherState;
import com.lanrivio.blur.view.BlurRecyclerView;
import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.views.BaseContainerView;
import com.pritebex.fastlauncher.views.GradientView;
import com.pritebex.fastlauncher.zeropage.sheet.ZeroPageFullSheet;

import java.io.File;
import java.util.List;

import events.EventParams;

import zeropagestore.ErrorEventLogger;
import zeropagestore.ZeroPageListener;

import app.analytics3.ScreenTracker;

import zeropagemodel.ZeroPageItem;
import zeropagemodel.ZeroPageItemList;

public class ZeroPageContainerView extends BaseContainerView implements Insettable, ZeroPageListener, SwipeCallback.ItemActionListener, DeviceProfile.OnDeviceProfileChangeListener, ScreenTracker, ScrimView.ScrimListener {
    public final ZeroPageAdapter adapter;
    private final Launcher launcher;
    public TextView addButton;
    /**
     * The add/done fade animation currently in flight; each new fade cancels a running one so the
     * two never run against each other.
     */
    private AnimatorSet currentAnimator;
    public TextView doneButton;
    private final ErrorEventLogger widgetStore;
    private ItemTouchHelper touchHelper;
    public BlurRecyclerView recyclerView;
    /**
     * True from construction until applyItems runs; while set, onLongClick shows no preview.
     */
    private boolean loadPending;
    private final ZeroPageItemList dataModel;
    /**
     * Main-thread handler used only for the delayed enabling of arrange animations; reset and
     * onScrollUpEnd clear all of its pending callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set while the add-widget sheet opened by onAddClick is showing; it makes onTapOutside do
     * nothing and isBusy report true.
     */
    private boolean sheetOpen = false;
    public GradientView gradientView;
    /**
     * Vertical scrolling is refused while a long-press popup is showing, so the list cannot move
     * out from under the preview image.
     */
    private final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4) {
        @Override
        public boolean canScrollVertically() {
            return !popupShowing;
        }
    };

    private boolean popupShowing = false;
    public int sidePadding;
    private Rect insets = new Rect();
    /**
     * Reused buffer for getLocationInWindow, so no array is allocated on each long press.
     */
    private final int[] location = new int[2];
    /**
     * Gate for setEnableArrangeAnim: until enableArrangeAnim sets this, item animators are never
     * switched on or off.
     */
    private boolean arrangeAnimAllowed = false;
    /**
     * Last visibility reported by onVisibilityChanged; it starts at 0, so setTranslationX
     * invalidates the list until a different value arrives.
     */
    private int visibility;

    /**
     * Items without provider info fill the whole row of 4 spans; the others take their own spanX,
     * so spanX 2 uses half a row.
     */
    private class ItemSpanLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            WidgetProviderInfo nativeAdLayoutResolver = dataModel.get(position).info;
            if (nativeAdLayoutResolver == null) {
                return 4;
            }
            return nativeAdLayoutResolver.spanX;
        }
    }

    public ZeroPageContainerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Scales the floating preview and the original view together between 1 and scale, with forward
     * passed on to animateProperty for both axes. The duration comes from an integer resource. The
     * runnable is attached to both the cancel and the end callbacks.
     */
    private void animateScale(ImageView imageView, View view, float scale, boolean forward, Runnable runnable) {
        AnimatorSet animatorSet = LauncherAnimUtils.createAnimatorSet();
        animatorSet.play(LauncherFlags.animateProperty(imageView, ViewGroup.SCALE_Y, 1.0f, scale, forward));
        animatorSet.play(LauncherFlags.animateProperty(imageView, ViewGroup.SCALE_X, 1.0f, scale, forward));
        animatorSet.play(LauncherFlags.animateProperty(view, ViewGroup.SCALE_Y, 1.0f, scale, forward));
        animatorSet.play(LauncherFlags.animateProperty(view, ViewGroup.SCALE_X, 1.0f, scale, forward));
        animatorSet.setDuration((long) this.launcher.getResources().getInteger(2131492878));
        if (runnable != null) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    runnable.run();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    runnable.run();
                }
            });
        }
        animatorSet.start();
    }

    /**
     * Does nothing if already editing. Otherwise it scrolls to the top, switches the adapter into
     * edit mode, fades the buttons in and tells the launcher.
     */
    private void enterEditMode() {
        if (!adapter.isEditing()) {
            recyclerView.smoothScrollToPosition(0);
            logEvent("open", "edit");
            adapter.setEditMode(true);
            showTitles();
            launcher.onZeroPageEditStarted();
        }
    }

    /**
     * Mirrors enterEditMode in reverse, and also does nothing when not editing, so callers may
     * call it unconditionally.
     */
    private void exitEditMode() {
        if (adapter.isEditing()) {
            hideTitles();
            adapter.setEditMode(false);
            launcher.onZeroPageEditFinished();
        }
    }

    /**
     * Only feeds the gesture detector; returning false leaves the event to the RecyclerView, so
     * scrolling and drag still work.
     */
    private static boolean forwardTouch(GestureDetector gestureDetector, View view, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    private void hideTitles() {
        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.cancel();
        }
        AnimatorSet animatorSet = LauncherAnimUtils.createAnimatorSet();
        animatorSet.setDuration(100);
        animatorSet.play(LauncherFlags.animateProperty(addButton, LauncherAnimUtils.VIEW_ALPHA, 0.0f, 1.0f, false));
        animatorSet.play(LauncherFlags.animateProperty(doneButton, LauncherAnimUtils.VIEW_ALPHA, 0.0f, 1.0f, false));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The buttons become GONE only once the fade finishes, so they stay visible during
                // the fade-out.
                addButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
            }
        });
        currentAnimator = animatorSet;
        animatorSet.start();
    }

    /**
     * Runs on the UI thread through post, so the data model is never changed from the loader
     * thread.
     */
    private void applyItems(List<ZeroPageItem> list) {
        dataModel.setItems(list);
        loadPending = false;
    }

    /**
     * Runs on the background thread started by the constructor. If the launcher is no longer
     * alive, nothing is posted and loadPending stays true.
     */
    private void loadItems() {
        List items = widgetStore.load();
        if (launcher.isAlive()) {
            post(() -> applyItems(items));
        }
    }

    private static void deleteConfigFile(String configUri, ZeroPageItem zeroPageItem) {
        try {
            File file = new File(configUri.replace("file://", ""));
            Log.d("ZeroPageContainerView", "Delete config of zero page item " + zeroPageItem.id + " success is " + file.delete());
        } catch (Exception e) {
            Log.e("ZeroPageContainerView", "onDelete: ", e);
        }
    }

    private void onDoneClick(View view) {
        logEvent("click", "done");
        exitEditMode();
    }

    private void clearSheetOpen() {
        sheetOpen = false;
    }

    /**
     * Ignored while the full sheet is already the top floating view. addWidget, enterEditMode and
     * clearSheetOpen are handed to the sheet as callbacks, and clearSheetOpen is the only place
     * that resets sheetOpen.
     */
    private void onAddClick(View view) {
        if (!(AbstractFloatingView.getTopOpenView(launcher) instanceof ZeroPageFullSheet)) {
            logEvent("click", "done");
            exitEditMode();
            sheetOpen = true;
            ZeroPageFullSheet.createFullSheet(launcher, true, info -> addWidget((WidgetProviderInfo) info), (this::enterEditMode), (this::clearSheetOpen));
        }
    }

    /**
     * Posted with a 1000 ms delay from onScrollUpEnd.
     */
    private void enableArrangeAnimDelayed() {
        setEnableArrangeAnim(true);
    }

    /**
     * popupShowing is cleared at once, so scrolling resumes at once. The preview is removed from
     * the drag layer and its bitmap recycled only after the shrink animation stops.
     */
    private void onPopupDismissed(ImageView imageView, View view, float scale, Bitmap bitmap) {
        animateScale(imageView, view, scale, false, (() -> {
            removePreview(imageView);
            bitmap.recycle();
        }));
        popupShowing = false;
    }

    private void removePreview(ImageView imageView) {
        launcher.getDragLayer().removeView(imageView);
    }

    private void showTitles() {
        // Cancelling first lets a running hide animation's end listener set the buttons GONE
        // before they are made VISIBLE below; in the other order, the buttons would vanish.
        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.cancel();
        }
        addButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = LauncherAnimUtils.createAnimatorSet();
        animatorSet.setDuration(100);
        animatorSet.play(LauncherFlags.animateProperty(addButton, LauncherAnimUtils.VIEW_ALPHA, 0.0f, 1.0f, true));
        animatorSet.play(LauncherFlags.animateProperty(doneButton, LauncherAnimUtils.VIEW_ALPHA, 0.0f, 1.0f, true));
        currentAnimator = animatorSet;
        animatorSet.start();
    }

    @Override
    public void startDragIfEditing(RecyclerView.ViewHolder viewHolder) {
        // Drags start only in edit mode, and only once onFinishInflate has created touchHelper.
        if (isEditing() && touchHelper != null) {
            touchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onDeviceProfileChanged(DeviceProfile deviceProfile) {
        // Swapping the adapter for itself, while removing and recycling existing views, and then
        // clearing the pool forces every holder to be created again under the new device profile.
        recyclerView.swapAdapter(recyclerView.getAdapter(), true);
        recyclerView.getRecycledViewPool().clear();
    }

    /**
     * The item is inserted, scrolled to and saved before any configure activity starts, so it
     * persists even if configuration is abandoned. The configure intent carries the item id and
     * position, and the activity starts with request code 2000.
     */
    public void addWidget(WidgetProviderInfo widgetProviderInfo) {
        logEvent("view", EventParams.added("widget_" + widgetProviderInfo.customId));
        ZeroPageItem zeroPageItem = new ZeroPageItem(launcher, widgetProviderInfo.customId);
        int position = dataModel.add(zeroPageItem);
        layoutManager.scrollToPositionWithOffset(position, 0);
        widgetStore.save(dataModel.getItems());
        // A configure activity starts only when the provider has one, asks for it on add and names
        // a component.
        if (widgetProviderInfo.hasConfigureActivity && widgetProviderInfo.configureOnAdd && widgetProviderInfo.configure != null) {
            Intent intent = new Intent();
            intent.setComponent(widgetProviderInfo.configure);
            intent.putExtra("item_id", zeroPageItem.id);
            intent.putExtra("item_position", position);
            int type = widgetProviderInfo.customId;
            // Types 10, 11 and 12 get a crop target in the files directory named after the item
            // id. Types 10 and 12 crop 1:1 and type 11 crops 2:1; for example, customId 11 sends
            // 2.0 and 1.0.
            if (type == 10 || type == 11 || type == 12) {
                intent.putExtra("extra_crop_target", "file://" + new File(launcher.getFilesDir(), "zero_page_photo_widget_" + zeroPageItem.id + ".jpg").getAbsolutePath());
                int widgetType = widgetProviderInfo.customId;
                if (!(widgetType == 10 || widgetType == 12)) {
                    intent.putExtra("extra_crop_aspect_ratio_x", 2.0f);
                    intent.putExtra("extra_crop_aspect_ratio_y", 1.0f);
                } else {
                    intent.putExtra("extra_crop_aspect_ratio_x", 1.0f);
                    intent.putExtra("extra_crop_aspect_ratio_y", 1.0f);
                }
            }
            launcher.startActivityForResult(intent, 2000);
        }
    }

    public void enableArrangeAnim() {
        arrangeAnimAllowed = true;
    }

    public boolean isBusy() {
        // True while a long-press popup or the add sheet is open.
        return popupShowing || sheetOpen;
    }

    public boolean isEditing() {
        return adapter.isEditing();
    }

    @Override
    public void onBlurBitmapChanged(Bitmap blurredBitmap, Bitmap previousBitmap) {
        recyclerView.setBlurWallpaper(blurredBitmap);
    }

    /**
     * Ignored while the add sheet is open. A tap on empty space leaves edit mode if editing, and
     * otherwise returns the launcher to the home state.
     */
    @Override
    public void onTapOutside() {
        if (!sheetOpen) {
            if (isEditing()) {
                exitEditMode();
            } else {
                launcher.getStateManager().goToState(LauncherState.HOME);
            }
        }
    }

    @Override
    public void onEditRequested() {
        enterEditMode();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Key code 4 is consumed to leave edit mode only while editing; all other keys, or any key
        // outside edit mode, go to the default dispatch.
        if (keyEvent.getKeyCode() != 4 || !isEditing()) {
            return super.dispatchKeyEvent(keyEvent);
        }
        exitEditMode();
        return true;
    }

    /**
     * Only shows a confirmation for the tapped item here; nothing is removed from the data model
     * by this method.
     */
    @Override
    public void onDeleteItem(View view) {
        logEvent("open", EventParams.action("delete"));
        if (view.getTag() instanceof ItemInfo) {
            ItemInfo itemInfo = (ItemInfo) view.getTag();
            LauncherFlags.showDeleteConfirmation(launcher, itemInfo);
        }
    }

    @Override
    public void removeItem(int position) {
    }

    @Override
    public String getScreen() {
        return "zero_page";
    }

    /**
     * Logs the item's type, removes the item and saves the list. For types 10, 11 and 12, it
     * deletes the stored config file on a new thread when a config preference exists. Every item
     * with provider info has its three per-item preference keys removed.
     */
    public void removeItemAt(int position) {
        logEvent("view", EventParams.removed("widget_" + dataModel.get(position).type));
        // Reading the item before removing it keeps its id and info available for the cleanup
        // below.
        ZeroPageItem item = dataModel.get(position);
        dataModel.remove(position);
        widgetStore.save(dataModel.getItems());
        if (item != null) {
            WidgetProviderInfo widgetProviderInfo = item.info;
            if (widgetProviderInfo != null) {
                int type = widgetProviderInfo.customId;
                if (type == 10 || type == 11 || type == 12) {
                    String configUri = LauncherFlags.getPrefs(launcher).getString("zero_page_item_config_" + item.id, null);
                    if (configUri != null) {
                        new Thread(() -> deleteConfigFile(configUri, item)).start();
                    }
                }
                LauncherFlags.getPrefs(launcher).edit().remove("zero_page_item_config_" + item.id).remove("original_zero_page_item_config_" + item.id).remove("clock_widget_data_" + item.id).apply();
            }
        }
    }

    public void onScrollUpEnd() {
        // Only acts when the launcher is in the zero-page state.
        if (launcher.isInState(LauncherState.ZERO_PAGE)) {
            Log.d("ZeroPageContainerView", "onScrollUpEnd: ");
            trackScreen();
            // Suggestions are refreshed only when at least one item is a suggestion widget.
            if (dataModel.getItems().stream().anyMatch((item) -> isSuggestion(item))) {
                launcher.getAppsStore().refreshSuggestions();
            }
            gradientView.updateBlur(true);
            // Clearing earlier callbacks keeps a single pending enable, so repeated scroll-ups
            // within the delay restart the 1000 ms wait.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed((this::enableArrangeAnimDelayed), 1000);
        }
    }

    /**
     * popupShowing is set before the popup opens, which locks scrolling at once; it is set back to
     * false if no popup appears. The view's bitmap is shown in the drag layer at the view's window
     * position, moved up by the top inset, and grown while the popup is open.
     */
    public void showPopupPreview(View view) {
        popupShowing = true;
        ArrowPopup popup = PopupContainerWithArrow.showForIcon(view);
        if (popup != null) {
            view.clearFocus();
            view.setPressed(false);
            Resources resources = launcher.getResources();
            ViewGroup dragLayer = launcher.getDragLayer();
            Bitmap preview = ViewBitmaps.capture(view);
            ImageView imageView = new ImageView(launcher);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(preview.getWidth(), preview.getHeight()));
            imageView.setImageBitmap(preview);
            view.getLocationInWindow(location);
            dragLayer.addView(imageView);
            int dimensionPixelSize = resources.getDimensionPixelSize(2131166354);
            int width = preview.getWidth();
            // Grows the width by exactly the dimension resource in pixels; for example, width 300
            // and dimension 30 give 330 / 300 = 1.1.
            float scale = (((float) (width + dimensionPixelSize)) * 1.0f) / ((float) width);
            imageView.setX((float) location[0]);
            imageView.setY((float) (location[1] - insets.top));
            animateScale(imageView, view, scale, true, (Runnable) null);
            // When the popup closes, the preview shrinks back and is then removed.
            popup.closeCallback = (() -> onPopupDismissed(imageView, view, scale, preview));
            return;
        }

        popupShowing = false;
    }

    /**
     * Cancels any pending arrange-animation enable, turns off the item animator if arrange
     * animations are allowed, scrolls to the top and leaves edit mode.
     */
    public void reset() {
        Log.d("ZeroPageContainerView", "reset: ");
        handler.removeCallbacksAndMessages(null);
        setEnableArrangeAnim(false);
        recyclerView.scrollToPosition(0);
        exitEditMode();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for blur bitmap changes while attached, and seeds the list with the current
        // blur so it does not wait for the first change.
        launcher.mScrimView.addListener(this);
        recyclerView.setBlurWallpaper(launcher.mScrimView.getBlurBitmap());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        launcher.mScrimView.removeListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.doneButton = (TextView) findViewById(R.id.done);
        this.addButton = (TextView) findViewById(R.id.add);
        this.recyclerView = (BlurRecyclerView) findViewById(R.id.zero_page_widget_list);
        this.gradientView = (GradientView) findViewById(R.id.column_divider);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setEdgeEffectFactory(createEdgeEffectFactory());
        // No item animator at first; setEnableArrangeAnim installs one later.
        this.recyclerView.setItemAnimator(null);
        GestureDetector gestureDetector = new GestureDetector(this.launcher, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent motionEvent) {
                super.onLongPress(motionEvent);
                // Long presses and taps count only when no list child lies under the touch point,
                // so they act on the empty area and not on widgets.
                if (recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY()) == null) {
                    performHapticFeedback(0);
                    onLongClickEmpty();
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                if (recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY()) == null) {
                    onTapOutside();
                    return true;
                }
                return super.onSingleTapUp(motionEvent);
            }
        });
        this.recyclerView.setOnTouchListener((view, motionEvent) -> forwardTouch(gestureDetector, view, motionEvent));
        SwipeCallback swipeCallback = new SwipeCallback(this);
        this.touchHelper = new ItemTouchHelper(swipeCallback);
        this.touchHelper.attachToRecyclerView(this.recyclerView);
        this.doneButton.setOnClickListener((v) -> onDoneClick(v));
        this.addButton.setOnClickListener((v) -> onAddClick(v));
    }

    @Override
    public boolean onLongClick(View view) {
        // No preview is shown in edit mode, where long presses lead to drags, or before the saved
        // items have loaded.
        if (isEditing() || loadPending) {
            return false;
        }
        logEvent("long_click", "widget");
        showPopupPreview(view);
        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int newVisibility) {
        super.onVisibilityChanged(changedView, newVisibility);
        if (visibility != newVisibility) {
            visibility = newVisibility;
        }
    }

    public void setEnableArrangeAnim(boolean enabled) {
        // Does nothing until enableArrangeAnim has been called; after that, true installs a
        // DefaultItemAnimator and false removes the animator.
        if (arrangeAnimAllowed) {
            recyclerView.setItemAnimator(enabled ? new DefaultItemAnimator() : null);
        }
    }

    @Override
    public void setInsets(Rect rect) {
        this.insets = rect;
        DeviceProfile deviceProfile = this.launcher.getDeviceProfile();
        // The grid spans four cells minus the outer cell padding on both sides; sidePadding
        // centers it and then moves out by one padding. For example, cellWidth 250, padding 10 and
        // widthPx 1080 give contentWidth 980 and sidePadding 40.
        int contentWidth = deviceProfile.cellWidth * 4 - (deviceProfile.getCellPadding() * 2);
        this.sidePadding = ((deviceProfile.widthPx - contentWidth) / 2) - deviceProfile.getCellPadding();
        // Top padding is the larger of the profile's top padding and two dimension resources plus
        // the profile's top offset.
        int topPadding = Math.max(deviceProfile.topPaddingPx, launcher.getResources().getDimensionPixelSize(2131165451) + deviceProfile.topOffset.y + launcher.getResources().getDimensionPixelSize(2131165471));
        this.launcher.getSearchBar().updateLayout();
        this.recyclerView.setPadding(this.sidePadding, topPadding, this.sidePadding, this.recyclerView.getPaddingBottom());
        // The gradient is half as tall as the header height, the top padding and the top inset
        // combined.
        ViewSizeUtils.setSize(this.gradientView, ViewGroup.LayoutParams.MATCH_PARENT, (deviceProfile.getHeaderHeight() + topPadding + rect.top) / 2);
        this.gradientView.configure(rect.top, 0, 0, GradientView.Orientation.BOTTOM);
        // The add and done buttons are each one cell in size and sit at the grid's start and end
        // edges, one cell padding inside sidePadding.
        MarginLayoutParams addButtonParams = (MarginLayoutParams) this.addButton.getLayoutParams();
        addButtonParams.setMarginStart(this.sidePadding + deviceProfile.getCellPadding());
        addButtonParams.width = deviceProfile.getCellSize().x;
        addButtonParams.height = deviceProfile.getCellSize().y;
        MarginLayoutParams doneButtonParams = (MarginLayoutParams) this.doneButton.getLayoutParams();
        doneButtonParams.setMarginEnd(this.sidePadding + deviceProfile.getCellPadding());
        doneButtonParams.width = deviceProfile.getCellSize().x;
        doneButtonParams.height = deviceProfile.getCellSize().y;
        // Zeroing this view's own margins and padding leaves all spacing to the list padding
        // computed above, before the insets are passed on to children.
        MarginLayoutParams pageParams = (MarginLayoutParams) getLayoutParams();
        pageParams.rightMargin = 0;
        pageParams.leftMargin = 0;
        setPadding(0, 0, 0, 0);
        setLayoutParams(pageParams);
        InsettableFrameLayout.dispatchInsets(this, rect);
    }

    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        // Invalidates the whole list on each horizontal move while the stored visibility is 0.
        if (visibility == 0) {
            recyclerView.invalidateAll();
        }
    }

    @Override
    public void moveItem(int from, int to) {
        // The list is saved after each single move step.
        dataModel.move(from, to);
        widgetStore.save(dataModel.getItems());
    }

    @Override
    public boolean onLongClickEmpty() {
        if (isEditing()) {
            return false;
        }
        enterEditMode();
        return true;
    }

    @Override
    public void onTransitionProgress(float progress) {
        super.onTransitionProgress(progress);
        recyclerView.setBlurAlpha(progress);
    }

    @Override
    public void onTransitionEnd(float progress) {
        super.onTransitionEnd(progress);
        recyclerView.setBlurAlpha(progress);
    }

    /**
     * dataModel is built on the adapter, so the adapter must exist first. loadPending is set
     * before the loader thread starts, and only applyItems on the UI thread clears it.
     */
    public ZeroPageContainerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        widgetStore = new ErrorEventLogger(context);
        launcher = Launcher.getLauncher(context);
        launcher.addOnDeviceProfileChangeListener(this);
        adapter = new ZeroPageAdapter(launcher, this);
        dataModel = new ZeroPageItemList(adapter);
        loadPending = true;
        new Thread(this::loadItems).start();
        layoutManager.setSpanCount(4);
        layoutManager.setSpanSizeLookup(new ItemSpanLookup());
        setScrollableViewId(R.id.zero_page_widget_list);
    }

    /**
     * An item is a suggestion only if it has provider info whose customId maps to
     * WidgetType.SUGGESTION.
     */
    private static boolean isSuggestion(ZeroPageItem zeroPageItem) {
        WidgetProviderInfo widgetProviderInfo = zeroPageItem.info;
        return widgetProviderInfo != null && WidgetType.fromId(widgetProviderInfo.customId) == WidgetType.SUGGESTION;
    }
}
