// Stand-in for the flask color picker (com.github.QuadFlask:colorpicker, JitPack only, not served):
// com.flask.colorpicker.ColorPickerView. A plain view that only keeps the selected colour and mirrors
// it as hex text into the linked EditText; it draws no colour wheel.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class ColorPickerView extends View {
    private int selectedColor = Color.WHITE;
    private EditText colorEdit;
    private int colorEditTextColor = Color.BLACK;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setColor(int color, boolean fromUser) {
        this.selectedColor = color;
        if (colorEdit != null && !fromUser) {
            colorEdit.setText(String.format("%08X", color));
        }
        invalidate();
    }

    public void setInitialColor(int color, boolean updateText) {
        this.selectedColor = color;
        if (colorEdit != null && updateText) {
            colorEdit.setText(String.format("%08X", color));
        }
        invalidate();
    }

    public void setColorEdit(EditText colorEdit) {
        this.colorEdit = colorEdit;
        if (colorEdit != null) {
            colorEdit.setVisibility(View.VISIBLE);
            colorEdit.setTextColor(colorEditTextColor);
            colorEdit.setText(String.format("%08X", selectedColor));
        }
    }

    public void setColorEditTextColor(int argb) {
        this.colorEditTextColor = argb;
        if (colorEdit != null) colorEdit.setTextColor(argb);
    }
}
