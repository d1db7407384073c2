/*
 * Wraps a launcher-themed AlertDialog with a title, message, optional close icon and buttons added
 * at run time, and ties its lifetime to the launcher's list of open dialogs. show tracks an
 * impression, may close other launcher views, shows the window, sizes it from the device profile
 * and then registers it. Cancel and dismiss both unregister it when notifyOnDismiss is set, so
 * turning that flag off before show leaves the launcher's list untouched at both ends.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.analytics3.ScreenTracker;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherFlags;
import com.pritebex.fastlauncher.R;

public class ConfirmDialog implements ScreenTracker {
    private ImageView iconView;
    /**
     * Changing this between show and dismiss would leave the dialog registered, or unregister one
     * never added, since both ends read it at call time.
     */
    public boolean notifyOnDismiss = true;
    /**
     * When true, show asks the launcher to close its open views before this dialog appears.
     */
    public boolean notifyOnShow = true;
    private AlertDialog dialog;
    private Launcher launcher;
    private TextView titleView;
    private LinearLayout buttonContainer;
    private TextView messageView;
    private String screenName = null;

    public ConfirmDialog(Launcher launcher) {
        this.launcher = launcher;
        // Views are looked up once here, so the setters can run before the dialog is shown.
        View view = LayoutInflater.from(launcher).inflate(2131624087, null);
        messageView = view.findViewById(R.id.tv_message);
        titleView = view.findViewById(R.id.tv_title);
        buttonContainer = view.findViewById(R.id.ll_btn_action);
        iconView = view.findViewById(R.id.image_close);
        AlertDialog dialog = new AlertDialog.Builder(launcher, 2132082774)
                .setView(view)
                .setOnCancelListener(this::onCancel)
                .setOnDismissListener(this::onDismiss)
                .create();
        // Starts non-cancelable; setCancelable can change that later.
        dialog.setCancelable(false);
        dialog.setOnShowListener(this::onShowLayout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setDimAmount(0.2f);
            dialog.getWindow().getAttributes().windowAnimations = 2132083003;
        }
        // The close icon dismisses, which fires onDismiss and unregisters the dialog like any
        // other dismissal.
        iconView.setOnClickListener(this::onCloseClicked);
        this.dialog = dialog;
    }

    private void onCancel(DialogInterface dialogInterface) {
        if (notifyOnDismiss) launcher.removeOpenDialog(dialog);
    }

    private void onDismiss(DialogInterface dialogInterface) {
        if (notifyOnDismiss) launcher.removeOpenDialog(dialog);
    }

    private void onShowLayout(DialogInterface dialog) {
        // Buttons added before show are laid out again once the window is on screen.
        buttonContainer.requestLayout();
    }

    private void onCloseClicked(View view) {
        dialog.dismiss();
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessageWithIcon(String message, Drawable icon, Position position) {
        messageView.setText(message);
        // Relative drawables use start and end slots, so LEFT and RIGHT follow layout direction;
        // the three unmatched slots get null, clearing any icon set by an earlier call.
        messageView.setCompoundDrawablesRelativeWithIntrinsicBounds(position == Position.LEFT ? icon : null,
                position == Position.TOP ? icon : null,
                position == Position.RIGHT ? icon : null,
                position == Position.BOTTOM ? icon : null);
    }

    /**
     * Order matters. The impression is tracked first and the width is applied only after
     * dialog.show(). addOpenDialog is gated by the same flag as the removeOpenDialog calls on cancel and dismiss.
     */
    public void show() {
        trackImpression();
        if (notifyOnShow) launcher.closeOpenViews();
        dialog.show();
        updateLayout();
        if (notifyOnDismiss) launcher.addOpenDialog(dialog);
    }

    public void updateLayout() {
        if (dialog != null && dialog.getWindow() != null) {
            // Width is derived from the launcher's device profile metrics
            DeviceProfile deviceProfile = launcher.getDeviceProfile();
            // With cellWidth=100, getWidgetPadding()=10 and widthPx=1080: 400-20=380,
            // (1080-380)/2=350, 350-10=340, so 1080-680-100=300. An even difference always gives
            // 3*cellWidth. An odd one, as with widthPx=1081, adds 1 through integer division.
            int minWidth = deviceProfile.cellWidth * 4;
            int horizontalPadding = deviceProfile.getWidgetPadding() * 2;
            int targetWidth = minWidth - horizontalPadding;
            int widthDiff = deviceProfile.widthPx - targetWidth;
            int padding = widthDiff / 2;
            int sideInset = padding - deviceProfile.getWidgetPadding();
            int finalWidth = deviceProfile.widthPx - sideInset * 2 - deviceProfile.cellWidth;
            // Only the width changes; the window keeps whatever height its attributes already
            // hold.
            dialog.getWindow().setLayout(finalWidth, dialog.getWindow().getAttributes().height);
        }
    }

    public void addButton(String text, int color, Typeface typeface, View.OnClickListener listener) {
        Resources resources = launcher.getResources();
        int height = resources.getDimensionPixelSize(2131165441);
        View divider = new View(launcher);
        // Orientation is read when each button is added, so setOrientation must come before
        // addButton for the dividers to match the row.
        if (buttonContainer.getOrientation() == LinearLayout.VERTICAL) {
            divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        } else {
            divider.setLayoutParams(new LinearLayout.LayoutParams(1, height));
        }
        divider.setBackgroundColor(launcher.getResources().getColor(2131099973));
        // A divider is added before every button, the first included, so the row starts with a
        // line.
        buttonContainer.addView(divider);
        Button button = new Button(launcher);
        button.setText(text);
        button.setTextColor(color);
        button.setTypeface(typeface);
        button.setOnClickListener(listener);
        button.setAllCaps(false);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Weight 1 on every button splits a horizontal row evenly.
        params.weight = 1;
        button.setLayoutParams(params);
        buttonContainer.addView(button);
    }

    public void dismissDialog() {
        LauncherFlags.dismissDialog(dialog);
    }

    @Override
    public Context getContext() {
        return launcher;
    }

    @Override
    public String getScreen() {
        // Falls back to confirm_dialog when no screen name was set.
        return screenName == null ? "confirm_dialog" : screenName;
    }

    public void setOrientation(int orientation) {
        buttonContainer.setOrientation(orientation);
    }

    /**
     * Passes straight to the AlertDialog, overriding the non-cancelable default from the
     * constructor.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public enum Position {
        TOP, LEFT, RIGHT, BOTTOM
    }

    /**
     * GONE removes the icon's space from the layout, not just its drawing.
     */
    public void setIconVisible(boolean visible) {
        iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
