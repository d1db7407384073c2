/*
 * Inflates a settings row with an optional icon, a title, a "coming soon" badge and an optional
 * description, then styles it from the SettingsItem XML attributes. Each attribute that is absent
 * either keeps the layout's default or hides its view. After construction, setText, setDescription
 * and getString or getText change and read the row through the same child ids.
 */
package com.pritebex.fastlauncher.settings.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.launcher3.views.ViewSizeUtils;
import com.pritebex.fastlauncher.R;

public class SettingsItem extends ConstraintLayout {

    public SettingsItem(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public SettingsItem(Context paramContext, AttributeSet paramAttributeSet, int paramInt){
        super(paramContext, paramAttributeSet, paramInt);
        // Removes existing children and detaches from a parent before inflating, so only the
        // inflated layout remains; failures here are ignored.
        try {
            removeAllViews();
            if (getParent() != null)
                ((ViewGroup)getParent()).removeView((View)this);
        } catch (Exception ignored) {}
        LayoutInflater.from(paramContext).inflate(R.layout.settings_item, this, true);
        if (paramAttributeSet != null) {
            try {
                TypedArray typedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.SettingsItem);
                // getResourceId returns 0 when settingsIcon is absent, so a positive id shows the
                // icon and any other value hides it with GONE, which also removes its space from
                // the layout.
                int i = typedArray.getResourceId(R.styleable.SettingsItem_settingsIcon, 0);
                ImageView imageView = findViewById(R.id.custom_item_icon);
                if (i > 0) {
                    imageView.setImageResource(i);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                // -1 marks an absent size; any size of 0 or more is passed as both width and
                // height, so 48 px gives a 48 by 48 icon.
                int j = typedArray.getDimensionPixelSize(R.styleable.SettingsItem_settingsIconSize, -1);
                if (j > -1)
                    ViewSizeUtils.setSize(imageView, j, j);
                CharSequence charSequence2 = typedArray.getString(R.styleable.SettingsItem_settingsText);
                TextView textView = findViewById(R.id.custom_item_text);
                if (charSequence2 != null)
                    textView.setText(charSequence2);
                // The text size is already in pixels, so it is applied with unit 0, the raw-pixel
                // unit, and is not scaled by density a second time.
                j = typedArray.getDimensionPixelSize(R.styleable.SettingsItem_settingsTextSize, -1);
                if (j > -1)
                    textView.setTextSize(0, j);
                boolean bool = typedArray.getBoolean(R.styleable.SettingsItem_settingsHideComingSoon, false);
                // The badge stays visible unless settingsHideComingSoon is true.
                findViewById(R.id.custom_button_coming_soon).setVisibility(bool ? View.GONE : View.VISIBLE);
                CharSequence charSequence = typedArray.getString(R.styleable.SettingsItem_settingsDescription);
                textView = findViewById(R.id.custom_item_des);
                // The description line appears only when the attribute supplies text and is GONE
                // otherwise.
                if (charSequence != null) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(charSequence);
                } else {
                    textView.setVisibility(View.GONE);
                }
                typedArray.recycle();
            } catch (Exception exception) {
                Log.e("SettingsItem", "SettingsItem: ", exception);
            }
        }
        setClickable(true);
        setFocusable(true);
    }

    public String getString() {
        try {
            return ((TextView)findViewById(R.id.custom_item_text)).getText().toString();
        } catch (Exception exception) {
            // Returned when the text view lookup or cast throws.
            return "Empty Button";
        }
    }

    public void setDescription(String paramString) {
        // An empty string leaves the description text and its visibility unchanged; a null
        // argument throws at equals.
        if (paramString.equals(""))
            return;
        findViewById(R.id.custom_item_des).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.custom_item_des)).setText(paramString);
    }

    /** The row text, as getString; gives Kotlin callers the text property. */
    public String getText() {
        return getString();
    }

    public void setText(String paramString) {
        ((TextView)findViewById(R.id.custom_item_text)).setText(paramString);
    }
}
