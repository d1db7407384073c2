package com.android.launcher3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pritebex.fastlauncher.R;

/** A widget on the home pages; in edit mode its badge shows at the top corner. */
public class WidgetView extends FrameLayout {

    public final ImageView editBadge;

    public WidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editBadge = new ImageView(context);
        editBadge.setImageResource(R.drawable.edit_badge_D1);
        editBadge.setVisibility(View.GONE);
        int size = getResources().getDimensionPixelSize(R.dimen.edit_badge_size_D1);
        addView(editBadge, new LayoutParams(size, size, Gravity.TOP | Gravity.START));
    }
}
