/*
 * Text view that switches itself to the regular font from FontProvider when it is constructed from
 * layout attributes.
 */
package com.calranix.banner.views;

import app.res.FontResourceIds;
import app.ui.FontProvider;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Set after super(...) so it replaces whatever typeface the XML attributes applied.
        setTypeface(FontProvider.getInstance().getTypeface(context, FontResourceIds.regular));
    }
}
