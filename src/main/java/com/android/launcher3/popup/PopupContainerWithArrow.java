package com.android.launcher3.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherFlags;
import com.android.launcher3.views.ButtonViews;
import com.pritebex.fastlauncher.R;

/** The popup of a widget of the widget page, under it: its Delete action. */
public class PopupContainerWithArrow extends ArrowPopup {

    public PopupContainerWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the popup of the item that the view's tag holds; null when the tag holds none. */
    public static ArrowPopup showForIcon(android.view.View view) {
        if (!(view.getTag() instanceof ItemInfo)) {
            return null;
        }
        Launcher launcher = Launcher.getLauncher(view.getContext());
        PopupContainerWithArrow popup = new PopupContainerWithArrow(launcher, null);
        TextView delete = ButtonViews.createButton(launcher);
        delete.setText(R.string.delete);
        delete.setOnClickListener(v -> {
            popup.close(false);
            LauncherFlags.showDeleteConfirmation(launcher, (ItemInfo) view.getTag());
        });
        popup.addView(delete);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        popup.setX(location[0]);
        popup.setY(location[1] + view.getHeight());
        popup.mIsOpen = true;
        launcher.getDragLayer().addView(popup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return popup;
    }
}
