/*
 * Inflates a settings row with a label and a tick into this ConstraintLayout and applies the
 * settingsText and settingsHideTick XML attributes to it. Afterwards, getString reads the label,
 * setText relabels the row and setChecked shows or hides the tick, each finding its child by id in
 * the inflated layout.
 */
package com.pritebex.fastlauncher.settings.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pritebex.fastlauncher.R;

public class CheckedSettingsItem extends ConstraintLayout {

    public CheckedSettingsItem(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public CheckedSettingsItem(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        // Clears existing children and detaches from any parent before inflating, so only the
        // inflated layout's views remain; exceptions here are ignored.
        try {
            removeAllViews();
            if (getParent() != null)
                ((ViewGroup)getParent()).removeView((View)this);
        } catch (Exception exception) {}
        LayoutInflater.from(paramContext).inflate(R.layout.settings_check_item, (ViewGroup)this, true);
        // Any exception while reading the attributes is swallowed, which leaves the layout's own
        // label and tick visibility in place.
        if (paramAttributeSet != null)
            try {
                TypedArray typedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.CheckedSettingsItem);
                // settingsText is the label. Without it the layout's own text
                // stays.
                CharSequence charSequence = typedArray.getString(R.styleable.CheckedSettingsItem_settingsText);
                if (charSequence != null)
                    ((TextView)findViewById(R.id.custom_item_text)).setText(charSequence);
                boolean bool = typedArray.getBoolean(R.styleable.CheckedSettingsItem_settingsHideTick, false);
                // settingsHideTick defaults to false, so the tick starts visible (0) and becomes
                // GONE (8) only when the attribute is true.
                findViewById(R.id.custom_item_tick).setVisibility(bool ? 8 : 0);
                typedArray.recycle();
            } catch (Exception exception) {}
        setClickable(true);
        setFocusable(true);
    }

    public String getString() {
        try {
            return ((TextView)findViewById(R.id.custom_item_text)).getText().toString();
        } catch (Exception exception) {
            // Falls back to this fixed label if the text view lookup or cast throws.
            return "Empty Button";
        }
    }

    public void setChecked(boolean paramBoolean) {
        // The mapping is the reverse of settingsHideTick: true shows the tick and false makes it
        // GONE.
        findViewById(R.id.custom_item_tick).setVisibility(paramBoolean ? 0 : 8);
    }

    public void setText(String paramString) {
        ((TextView)findViewById(R.id.custom_item_text)).setText(paramString);
    }
}
