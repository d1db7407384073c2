package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritebex.fastlauncher.R;

/** An app's icon with its label under it; in edit mode its badge shows at the top corner. */
public class BubbleTextView extends FrameLayout {

    private final ImageView mIcon;
    private final TextView mLabel;
    public final ImageView editBadge;
    private boolean mNeverShowText;
    private boolean mNeverShowBadge;
    private int mIconDisplay;
    private int mLongPressTimeout;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DeviceProfile grid = LauncherAppState.getInstance(context).getInvariantDeviceProfile().getDeviceProfile(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        column.addView(mIcon, new LinearLayout.LayoutParams(grid.iconSizePx, grid.iconSizePx));
        mLabel = new TextView(context);
        mLabel.setSingleLine();
        mLabel.setGravity(Gravity.CENTER);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
        mLabel.setTextColor(context.getColor(R.color.workspaceTextColor));
        column.addView(mLabel);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editBadge = new ImageView(context);
        editBadge.setImageResource(R.drawable.edit_badge_D1);
        editBadge.setVisibility(View.GONE);
        int badgeSize = getResources().getDimensionPixelSize(R.dimen.edit_badge_size_D1);
        addView(editBadge, new LayoutParams(badgeSize, badgeSize, Gravity.TOP | Gravity.START));
    }

    /** Shows the app's icon and label, and keeps the app as this view's tag. */
    public void applyFromApp(AppInfo info) {
        setTag(info);
        mLabel.setText(mNeverShowText ? null : info.title);
        try {
            mIcon.setImageDrawable(getContext().getPackageManager().getActivityIcon(info.componentName));
        } catch (PackageManager.NameNotFoundException e) {
            mIcon.setImageDrawable(getContext().getPackageManager().getDefaultActivityIcon());
        }
    }

    /** The icon as this view shows it. */
    public Drawable getIcon() {
        return mIcon.getDrawable();
    }

    /** Clears what a previous app left before the view is bound again. */
    public void resetIcon() {
        mIcon.setImageDrawable(null);
        mLabel.setText(null);
        editBadge.setVisibility(mNeverShowBadge ? View.GONE : editBadge.getVisibility());
    }

    public void setIconSize(int size) {
        mIcon.getLayoutParams().width = size;
        mIcon.getLayoutParams().height = size;
        mIcon.requestLayout();
    }

    public void setTextVisibility(boolean visible) {
        mLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setNeverShowText(boolean neverShowText) {
        mNeverShowText = neverShowText;
        if (neverShowText) {
            mLabel.setText(null);
        }
    }

    public void setNeverShowBadge(boolean neverShowBadge) {
        mNeverShowBadge = neverShowBadge;
        if (neverShowBadge) {
            editBadge.setVisibility(View.GONE);
        }
    }

    /** The press time that makes a long press (the view's long click keeps the system's own timing). */
    public void setLongPressTimeout(int timeout) {
        mLongPressTimeout = timeout;
    }

    /** Where the icon is shown (the search results pass their own place). */
    public void setIconDisplay(int display) {
        mIconDisplay = display;
    }
}
