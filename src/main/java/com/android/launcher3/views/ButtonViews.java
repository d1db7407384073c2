package com.android.launcher3.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.pritebex.fastlauncher.R;

/** The launcher's text buttons (a label on a rounded blurred-glass plate). */
public class ButtonViews {

    public static TextView createButton(Context context) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(context.getColor(R.color.workspaceTextColor));
        button.setBackgroundResource(R.drawable.zero_page_button_w);
        return button;
    }
}
