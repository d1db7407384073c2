/*
 * An EditText that shows a clear icon at its end edge while it is focused and non-empty, and
 * empties the field when that icon area is tapped. A text watcher and the focus callback both
 * switch the icon on and off, and touch handling tests the icon's area, mirrored for right-to-left
 * layouts. showKeyboard tries to take focus and open the soft keyboard at once; if that fails it
 * sets focusPending, and the next onLayout retries from a posted Runnable. The field also forwards
 * back-key releases to an optional listener before the input method sees them, can pin its
 * measured width, and rejects drag events.
 */
package com.lanrivio.common.viewlib;

import app.ui.DrawableRes;
import app.ui.ItemSerializer;
import app.ui.KeyboardUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.res.ResourcesCompat;

public class ExtendedEditText extends EditText {
    /**
     * Returning true consumes the back-key release before the input method handles it.
     */
    public interface OnBackKeyListener {
        public boolean onBackKey();
    }

    private boolean suggestionsDisabled = false;
    /**
     * -1 means normal measuring; any other value forces an exact width in pixels in onMeasure.
     */
    public int fixedWidth = -1;
    private OnBackKeyListener backKeyListener;
    /**
     * Drawn in the end slot, and its intrinsic width sets the width of the tap target in
     * onTouchEvent.
     */
    private Drawable clearDrawable;
    /**
     * Set by showKeyboard when the first attempt fails, and cleared by the retry posted from
     * onLayout.
     */
    private boolean focusPending;

    public ExtendedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon comes from the clearIcon attribute when present, otherwise from ic_clear; an
        // exception while reading attributes also falls back, so clearDrawable is set on every
        // path.
        if (attrs != null) {
            try {
                TypedArray a = context.obtainStyledAttributes(attrs,
                        ItemSerializer.ExtendedEditText);
                if (a.hasValue(ItemSerializer.ExtendedEditText_clearIcon)) {
                    clearDrawable = a.getDrawable(ItemSerializer.ExtendedEditText_clearIcon);
                } else {
                    clearDrawable = ResourcesCompat.getDrawable(getResources(), DrawableRes.ic_clear, null);
                }
                a.recycle();
            } catch (Exception ex) {
                clearDrawable = ResourcesCompat.getDrawable(getResources(), DrawableRes.ic_clear, null);
            }
        } else {
            clearDrawable = ResourcesCompat.getDrawable(getResources(), DrawableRes.ic_clear, null);
        }
        // showClearIcon returns early when the view is unfocused, so text set on an unfocused
        // field shows no icon until focus arrives.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    showClearIcon();
                else
                    hideClearIcon();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void hideClearIcon() {
        // Clears all four relative compound drawables, not only the end icon.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    }

    private void showClearIcon() {
        if (!isFocused())
            return;
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, clearDrawable, null);
    }

    private boolean requestFocusAndShowKeyboard() {
        if (requestFocus()) {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Succeeds only if focus was granted and the input method accepted the implicit show
            // request.
            if (inputManager.showSoftInput(ExtendedEditText.this, InputMethodManager.SHOW_IMPLICIT)) {
                return true;
            }
        }
        return false;
    }

    /** Focuses the field and shows the keyboard, or does so after the next layout if it can't yet. */
    public void showKeyboard() {
        // For example, when called before the view can take focus, requestFocus returns false,
        // focusPending becomes true, and onLayout retries.
        focusPending = !requestFocusAndShowKeyboard();
    }

    /** Empties the field, moves focus off it and hides the keyboard. */
    public void reset() {
        if (getText().length() > 0) {
            setText("");
        }
        // Focus moves to the next focusable view below; if none is found, the field keeps focus
        // while the keyboard is still hidden.
        if (isFocused()) {
            View next = focusSearch(View.FOCUS_DOWN);
            if (next != null) {
                next.requestFocus();
            }
        }
        hideKeyboard();
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getContext(),getWindowToken());
    }

    public float getTextWidth() {
        // Pixel width of the current text in this view's paint, excluding padding and the icon.
        return getPaint().measureText(getText().toString());
    }

    /** The icon that clears the text, shown at the end edge. */
    public void setClearIcon(Drawable drawable) {
        clearDrawable = drawable;
    }

    @Override
    public boolean isSuggestionsEnabled() {
        return !suggestionsDisabled && super.isSuggestionsEnabled();
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        // Returning false rejects every drag, so nothing can be dropped into the field.
        return false;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            if (getText().toString().isEmpty()) {
                hideClearIcon();
            } else {
                showClearIcon();
            }
        } else {
            hideClearIcon();
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Only ACTION_UP of back is intercepted, and the down event goes to the superclass; with
        // no listener this returns false so the input method handles the release normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backKeyListener != null) {
                return backKeyListener.onBackKey();
            }

            return false;

        } else {
            // Let superclass handle it
            return super.onKeyPreIme(keyCode, event);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (focusPending) {
            // The retry is posted so it runs after the layout pass. focusPending is cleared
            // whether or not the retry succeeds, and repeated layouts before it runs can post more
            // than one retry.
            ExtendedEditText.this.post(new Runnable() {
                @Override
                public void run() {
                    requestFocusAndShowKeyboard();
                    focusPending = false;
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Only the width spec is replaced; the height spec passes through unchanged.
            int width = View.MeasureSpec.makeMeasureSpec(fixedWidth, View.MeasureSpec.EXACTLY);
            super.onMeasure(width, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot 2 is the end drawable, so non-null means the icon is showing. In left-to-right
        // layouts the hit zone is the end strip: with width 400, paddingEnd 16 and an icon 48
        // wide, x must exceed 336. Right-to-left mirrors this from the start edge.
        if (getCompoundDrawablesRelative()[2] != null
                && (getLayoutDirection() == LAYOUT_DIRECTION_RTL ?
                event.getX() < getPaddingStart() + clearDrawable.getIntrinsicWidth() :
                event.getX() > getWidth() - getPaddingEnd() - clearDrawable.getIntrinsicWidth())) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showClearIcon();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // ACTION_DOWN falls through to the superclass so normal press handling still runs,
                // while ACTION_UP empties the text and consumes the event.
                getText().clear();
                hideClearIcon();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnBackKeyListener(OnBackKeyListener listener) {
        backKeyListener = listener;
    }
}
