/*
 * Builds a non-cancelable AlertDialog with a title, a message and caller-added buttons, then shows
 * it at a width tied to the screen. Callers set text, orientation and buttons first, then call
 * show, which opens the window and applies updateLayout. Unlike ConfirmDialog, it registers no
 * cancel or dismiss listeners and records no impression in show; the screen name only feeds
 * getScreen.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.analytics3.ScreenTracker;

import com.hk.draberex.ads.provider.common.DisplayUtilsKt;
import com.pritebex.fastlauncher.R;

public class PermissionDialog implements ScreenTracker {
    private LinearLayout buttonContainer;
    private Context context;
    private AlertDialog dialog;
    private TextView messageView;
    private TextView titleView;

    private String screenName = null;

    public PermissionDialog(Context context) {
        this.context = context;

        // Views are looked up once from the inflated layout, so the setters work before show.
        View view = LayoutInflater.from(context).inflate(2131624501, null);
        titleView = view.findViewById(R.id.tv_title);
        messageView = view.findViewById(R.id.tv_message);
        buttonContainer = view.findViewById(R.id.ll_btn_action);

        AlertDialog dialog =
                (new AlertDialog.Builder(this.context, R.style.ConfirmDialogTheme)).setView(view).create();
        dialog.setCancelable(false);
        // After the window appears, the button row is laid out again so buttons added earlier get
        // measured in place.
        dialog.setOnShowListener(this::onShown);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setDimAmount(0.2f);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }

        this.dialog = dialog;
    }

    private void onShown(DialogInterface dialogInterface) {
        buttonContainer.requestLayout();
    }

    public void addButton(String message, int color, Typeface typeface, View.OnClickListener onClickListener) {
        int buttonHeight = this.context.getResources().getDimensionPixelSize(R.dimen.dialog_button_height);
        View view = new View(this.context);
        // Orientation is read on each call, so setOrientation must precede addButton for the
        // dividers to match the row.
        if (this.buttonContainer.getOrientation() == LinearLayout.VERTICAL) {
            // A 1px full-width line for vertical rows, or a 1px-wide line as tall as a button for
            // horizontal rows.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        } else {
            view.setLayoutParams(new LinearLayout.LayoutParams(1, buttonHeight));
        }
        view.setBackgroundColor(this.context.getResources().getColor(2131099973));
        // A divider goes before every button, including the first.
        this.buttonContainer.addView(view);

        Button button = new Button(this.context);
        button.setText(message);
        button.setTextColor(color);
        button.setTypeface(typeface);
        button.setOnClickListener(onClickListener);
        button.setAllCaps(false);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        // Weight 1 on every button shares a horizontal row evenly; in a vertical row each button
        // takes buttonHeight.
        layoutParams.weight = 1.0f;

        button.setLayoutParams(layoutParams);

        this.buttonContainer.addView(button);
    }

    public void dismissDialog() {
        DisplayUtilsKt.safeDismissDialog(this.dialog);
    }

    public void setOrientation(int orientation) {
        this.buttonContainer.setOrientation(orientation);
    }

    public void setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public String getScreen() {
        // The suffix is always appended: no name gives permission_dialog, and camera gives
        // camera_dialog.
        return (this.screenName == null ? "permission" : this.screenName) + "_dialog";
    }

    public void setMessage(String message) {
        this.messageView.setText(message);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void show() {
        this.dialog.show();
        // updateLayout runs after show, so the width it sets is applied to the window as shown.
        updateLayout();
    }

    public void updateLayout() {
        if (this.dialog != null && this.dialog.getWindow() != null) {
            DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
            int maxWidth = this.context.getResources().getDimensionPixelSize(R.dimen.permission_dialog_max_width);
            // Width is 75% of the screen, capped by the dimen and truncated: 1081*0.75=810.75
            // becomes 810, and a 720px cap would win over it.
            int width =
                    (int) Math.min(displayMetrics.widthPixels * 0.75f, maxWidth);
            // The existing attributes are edited and set back, keeping the height and the
            // animation style set in the constructor.
            WindowManager.LayoutParams layoutParams = this.dialog.getWindow().getAttributes();
            layoutParams.width = width;
            this.dialog.getWindow().setAttributes(layoutParams);
        }
    }
}
