/*
 * Feeds the launcher's zero page list, where each ZeroPageItem becomes either an add-button row or
 * a hosted custom widget, chosen by view type. getItemViewType returns the widget's customId, and
 * onCreateViewHolder uses that same number to look up the widget provider. As a result, rows of
 * one provider share recycled holders. Binding, attach and detach are delegated to BaseViewHolder
 * hooks, which read the shared items list and editMode directly. setEditMode rebinds every row,
 * which fades controls in or out and starts or stops a shake, while gestures go to the
 * ZeroPageListener.
 */
package com.pritebex.fastlauncher.zeropage;

import launcher.animation.LauncherAnimations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.widget4.AppWidgetCache;
import app.widget4.WidgetProviderInfo;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherFlags;
import com.android.launcher3.LauncherWidgetInfo;
import com.android.launcher3.ViewProperties;
import com.android.launcher3.views.ButtonViews;
import com.hk.draberex.ads.provider.common.DisplayUtils;
import com.pritebex.fastlauncher.widget.clock.ClockWidgetView;
import com.pritebex.fastlauncher.widget.custom.CustomWidgetView;
import com.pritebex.fastlauncher.widget.photo.BasePhotoWidgetView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import zeropagestore.ZeroPageListener;
import zeropagemodel.ZeroPageItem;

public class ZeroPageAdapter extends RecyclerView.Adapter {
    private final Launcher launcher;
    private final ZeroPageListener listener;
    private List items = new ArrayList();
    private boolean editMode = false;
    private final boolean zeroPageEnabled;

    public ZeroPageAdapter(Launcher launcher, ZeroPageListener listener) {
        this.launcher = launcher;
        this.listener = listener;
        zeroPageEnabled = DisplayUtils.isNativeFullClickAllowed(launcher, "zero_page");
        // Stable ids must be enabled before the adapter is attached to a RecyclerView. They come
        // from getItemId and let holders be matched to items across the full rebind done by
        // setEditMode.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        ZeroPageItem item = (ZeroPageItem) items.get(position);
        String uuid = item.id;
        // UUID.fromString throws IllegalArgumentException when the id is not in UUID form, so
        // every item needs a valid UUID string.
        UUID uid = UUID.fromString(uuid);
        // Stable id derived from the item's UUID, kept non-negative
        long itemId = uid.getMostSignificantBits() & 0x7fffffffffffffffL;

        // Example: most significant bits 0xF000000000000001 become 0x7000000000000001 after the
        // mask, a positive long.
        return itemId;
    }

    @Override
    public int getItemViewType(int position) {
        ZeroPageItem item = (ZeroPageItem) items.get(position);

        // Type 0 is a widget, type 1 the add button row (view type -1)
        if (item.type == 0) {
            // A widget with no widgetInfo falls back to view type 0, which onCreateViewHolder
            // still builds as a widget row and uses as a provider lookup key.
            return item.widgetInfo != null ? item.widgetInfo.customId : 0;
        } else if (item.type == 1) {
            return -1;
        }

        // Any other item type gets -1000, which is not -1, so it also receives a widget holder.
        return -1000;
    }

    public boolean isEditing() {
        return editMode;
    }

    /**
     * Position is ignored here: each holder finds its own position and reads items and editMode
     * when it refreshes.
     */
    public void bindHolder(BaseViewHolder holder, int position) {
        holder.refresh();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // -1 is the add row; every other view type, including 0 and -1000, is inflated as a widget
        // row.
        if (viewType == -1) {
            FrameLayout itemView = new FrameLayout(launcher);
            return new AddViewHolder(itemView);
        }

        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(2131624610, parent, false);
        // The view type is a widget customId, mapped to a provider id and looked up. A null
        // provider yields a holder with no widget view.
        return new WidgetViewHolder(v, AppWidgetCache.findProvider(launcher, AppWidgetCache.getIdForWidgetId(launcher, viewType)));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        attachHolder((BaseViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        detachHolder((BaseViewHolder) holder);
    }

    /**
     * Shared by the attach and detach callbacks: the base adapter hook runs first, then the
     * holder's onAttached or onDetached, which WidgetViewHolder uses to start or clear its shake.
     */
    public void attachHolder(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttached();
    }

    public void detachHolder(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetached();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // notifyDataSetChanged rebinds every row, so each holder's refresh sees the new flag and
        // animates its controls.
        notifyDataSetChanged();
    }

    public void setItems(List items) {
        // Stores the caller's list without notifying the RecyclerView, so the caller must send a
        // change notification afterwards.
        this.items = items;
    }

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * The last animator started by animateVisibility, kept so cancelAnimation can stop it
         * before the next refresh picks a new state.
         */
        private Animator animator;

        public BaseViewHolder(View view) {
            super(view);
        }

        abstract void refresh();

        void onAttached() {
        }

        void onDetached() {
        }

        protected void cancelAnimation() {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }

        /**
         * Runs for 100 ms. At the end the view is VISIBLE when show is true, else takes the given
         * visibility. A cancelled animator still runs onAnimationEnd, so it still applies its end
         * visibility.
         */
        protected void animateVisibility(View view, boolean show, int visibility) {
            Animator animator = LauncherFlags.animateProperty(view, ViewProperties.SCALE, 0, 1f, show);
            animator.setDuration(100);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(show ? View.VISIBLE : visibility);
                }
            });
            this.animator = animator;
            animator.start();
        }
    }

    public class AddViewHolder extends BaseViewHolder {
        public final TextView addButton;

        /**
         * Built in code rather than inflated: a full-width row with a top margin from resources,
         * holding one centred button sized by the device profile.
         */
        public AddViewHolder(FrameLayout itemView) {
            super(itemView);
            DeviceProfile deviceProfile = launcher.getDeviceProfile();
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = launcher.getResources().getDimensionPixelSize(2131166077);
            itemView.setLayoutParams(layoutParams);
            addButton = ButtonViews.createButton(launcher);
            addButton.setText(2132017666);
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.width = deviceProfile.getButtonSize().x;
            buttonParams.height = deviceProfile.getButtonSize().y;
            buttonParams.gravity = Gravity.CENTER;
            addButton.setLayoutParams(buttonParams);
            itemView.addView(addButton);

            addButton.setOnClickListener(this::onAddClick);
            this.itemView.setOnClickListener(this::onItemClick);
            this.itemView.setOnLongClickListener(this::onItemLongClick);
        }

        private void onAddClick(View view) {
            listener.onAddWidgetClick();
        }

        private void onItemClick(View view) {
            listener.onBackgroundClick();
        }

        private boolean onItemLongClick(View view) {
            return listener.onBackgroundLongClick();
        }

        @Override
        void refresh() {
            // Cancelling first matters because a cancelled animator still runs its end listener.
            // For example, a half-done hide sets INVISIBLE before the checks below, and the show
            // branch then restarts from that state.
            cancelAnimation();
            boolean showAddButton = !isEditing();

            if (showAddButton) {
                if (addButton.getVisibility() != View.VISIBLE) {
                    addButton.setVisibility(View.VISIBLE);
                    animateVisibility(addButton, true, View.INVISIBLE);
                } else {
                    // A row that is already visible may hold a partial scale left by a cancelled
                    // show, so scale is reset to full.
                    addButton.setScaleX(1);
                    addButton.setScaleY(1);
                }
            } else {
                if (addButton.getVisibility() == View.VISIBLE) {
                    animateVisibility(addButton, false, View.INVISIBLE);
                }
            }
        }
    }

    public class WidgetViewHolder extends BaseViewHolder {
        CustomWidgetView widgetView;
        ImageView actionIcon;

        public WidgetViewHolder(View v, WidgetProviderInfo provider) {
            super(v);
            ViewGroup container = (ViewGroup) itemView;

            // The widget view is always inserted at index 0, so when the inflated layout has more
            // than one child, its first child is dropped to make room.
            if (container.getChildCount() > 1) {
                container.removeViewAt(0);
            }

            if (provider != null) {
                this.actionIcon = v.findViewById(2131427635);
                this.widgetView = (CustomWidgetView) LayoutInflater.from(launcher).inflate(provider.initialLayout, container, false);
                // Example: cellWidth 200, spanX 2 and padding 8 give 200*2-16 = 384 pixels. The
                // 8-pixel margins set below bring the footprint back to 400, the full span.
                int widgetWidth = launcher.getDeviceProfile().cellWidth * provider.spanX - launcher.getDeviceProfile().getWidgetPadding() * 2;
                int widgetHeight = launcher.getDeviceProfile().cellHeight * provider.spanY - launcher.getDeviceProfile().getWidgetPadding() * 2;

                if (widgetView.getLayoutParams() == null) {
                    widgetView.setLayoutParams(new FrameLayout.LayoutParams(widgetWidth, widgetHeight));
                } else {
                    widgetView.getLayoutParams().width = widgetWidth;
                    widgetView.getLayoutParams().height = widgetHeight;
                }

                // The cast requires margin-capable params, which the FrameLayout.LayoutParams
                // created above are.
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) widgetView.getLayoutParams();
                int marginLeft = launcher.getDeviceProfile().getWidgetPadding();
                p.setMargins(marginLeft, marginLeft, marginLeft, marginLeft);
                container.addView(widgetView, 0);

                if (actionIcon.getLayoutParams() == null) {
                    actionIcon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) actionIcon.getLayoutParams();
                params.setMarginStart(marginLeft / 2);
                params.topMargin = marginLeft / 2;

                // One ItemInfo is tagged on both the widget view and the row. doRefresh reads it
                // back from the row to fill in the zero-page id and position, and the click
                // handlers store the adapter position in it.
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.itemType = 5;
                itemInfo.providerName = provider.provider;
                itemInfo.spanX = provider.spanX;
                itemInfo.spanY = provider.spanY;
                itemInfo.providerId = AppWidgetCache.getIdForWidgetId(launcher, provider.customId);

                widgetView.setTag(itemInfo);
                this.itemView.setTag(itemInfo);

                widgetView.setOnLongClickListener(view -> onWidgetLongClick(itemInfo, view));
                actionIcon.setOnClickListener(view -> onIconClick(itemInfo, view));
            }

            // Row clicks are wired even when the provider is null, so a row without a widget still
            // reaches the background handlers.
            this.itemView.setOnLongClickListener(this::onContainerLongClick);
            this.itemView.setOnClickListener(this::onContainerClick);

            if (widgetView != null) {
                widgetView.updateUri(null, false);

                if (widgetView instanceof ClockWidgetView) {
                    widgetView.setWidgetInfo(null);
                }

                if (widgetView instanceof BasePhotoWidgetView) {
                    ((BasePhotoWidgetView) widgetView).setOriginalUri(null);
                }
                widgetView.setContainer(1);
            }
        }

        private boolean onContainerLongClick(View v) {
            return listener.onBackgroundLongClick();
        }

        private void onContainerClick(View v) {
            listener.onBackgroundClick();
        }

        /**
         * Passed as a method reference to setIsEditing, so each call reads editMode at that moment
         * rather than a value captured at the last refresh.
         */
        private Boolean isEditEnabled() {
            return isEditing();
        }

        private boolean onWidgetLongClick(ItemInfo item, View v) {
            // In edit mode, a long press hands this holder to the listener to start a drag and
            // consumes the event. Otherwise, the position is stored in the ItemInfo before the
            // listener gets the row view, whose tag is that same ItemInfo.
            if (isEditing()) {
                listener.startDrag(this);
                return true;
            } else {
                item.adapterPosition = getAbsoluteAdapterPosition();
                return listener.onLongClick(itemView);
            }
        }

        private void onIconClick(ItemInfo item, View v) {
            item.adapterPosition = getAbsoluteAdapterPosition();
            listener.onActionIconClick(widgetView);
        }

        void onAttached() {
            // Pairs with onDetached: in edit mode the shake is cleared when a row leaves the
            // window and restarted when it returns.
            if (isEditing()) {
                itemView.startAnimation(LauncherAnimations.createShakeAnimation());
            }
        }

        void refresh() {
            doRefresh();
        }

        private void doRefresh() {
            // Only rows built with a provider carry an ItemInfo tag, so widgetView is non-null
            // inside this block.
            if (itemView.getTag() instanceof ItemInfo) {
                ItemInfo tag = (ItemInfo) itemView.getTag();
                int pos = getAbsoluteAdapterPosition();
                ZeroPageItem item = (ZeroPageItem) items.get(pos);
                tag.zeroPageId = item.id;
                tag.zeroPagePosition = pos;
                // Per-item settings are read from the launcher prefs under keys ending in the
                // item's id, so they follow the item when its position changes. A missing key
                // gives null.
                String uri = LauncherFlags.getPrefs(launcher).getString("zero_page_item_config_" + tag.zeroPageId, null);
                widgetView.updateUri(uri, true);
                if (widgetView instanceof ClockWidgetView) {
                    widgetView.setWidgetInfo(tag instanceof LauncherWidgetInfo ? (LauncherWidgetInfo) tag : null);
                }

                if (widgetView instanceof BasePhotoWidgetView) {
                    ((BasePhotoWidgetView) widgetView).setOriginalUri(LauncherFlags.getPrefs(launcher).getString("original_zero_page_item_config_" + tag.zeroPageId, null));
                }
            }

            // Both the view shake and the property animator stop before the new state is chosen.
            // The cancelled animator still applies its end visibility, as in
            // AddViewHolder.refresh.
            itemView.clearAnimation();
            cancelAnimation();

            if (isEditing()) {
                if (actionIcon != null) {
                    if (actionIcon.getVisibility() != View.VISIBLE) {
                        actionIcon.setVisibility(View.VISIBLE);
                        // The icon hides with GONE, unlike the add button's INVISIBLE, so it takes
                        // no space outside edit mode.
                        animateVisibility(actionIcon, true, View.GONE);
                    } else {
                        actionIcon.setScaleX(1);
                        actionIcon.setScaleY(1);
                    }
                }

                itemView.startAnimation(LauncherAnimations.createShakeAnimation());
            } else {
                if (actionIcon != null && actionIcon.getVisibility() == View.VISIBLE) {
                    animateVisibility(actionIcon, false, View.GONE);
                }
            }

            ViewGroup container = (ViewGroup) itemView;

            if (container.getChildCount() > 1) {
                if (container.getChildAt(0) instanceof CustomWidgetView) {
                    CustomWidgetView widgetView = (CustomWidgetView) container.getChildAt(0);
                    widgetView.setIsEditing(WidgetViewHolder.this::isEditEnabled);
                }
            }
        }

        void onDetached() {
            if (isEditing()) {
                itemView.clearAnimation();
            }
        }
    }
}
