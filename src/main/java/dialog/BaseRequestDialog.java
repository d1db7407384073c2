/*
 * Base for bottom-anchored, non-cancelable request dialogs whose title, message, button labels and
 * optional extra content come from subclass hooks read once in onCreate. Clicks go through
 * onClick: later and allow record an action, run the subclass callback and dismiss, while close
 * only marks dontAskAgain and dismisses. Every dismiss ends by calling the listener's onDismiss
 * after the window is gone. show records an impression only when the window actually opened.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.analytics3.ScreenTracker;

import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.ext.ImagePicker;

public abstract class BaseRequestDialog extends Dialog implements View.OnClickListener,
        ScreenTracker {

    public TextView laterButton;
    public TextView allowButton;
    public TextView closeButton;
    public TextView titleView;
    public TextView messageView;
    protected final Context context;
    protected ViewGroup contentContainer;
    protected final DialogListener listener;
    /**
     * Set only by the close button, before dismiss runs, so subclasses overriding dismiss can read
     * it.
     */
    public boolean dontAskAgain = false;

    public BaseRequestDialog(Context context, DialogListener listener) {
        super(context, R.style.RequestDialog);
        this.context = context;
        this.listener = listener;
        // Back presses and outside taps cannot close the dialog, so the buttons decide how it
        // ends.
        setCancelable(false);
    }

    protected abstract int getAllowTextRes();

    protected abstract int getLaterTextRes();

    protected abstract int getMessageRes();

    protected abstract View createContentView();

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    protected abstract int getTitleRes();

    protected abstract void onAllow();

    protected abstract void onLater();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                // Close skips pushAction and both subclass callbacks, so the listener hears only
                // onDismiss.
                dontAskAgain = true;
                dismiss();
                break;
            case R.id.btn_later:
                pushAction("click", "later");
                // The subclass callback runs before dismiss, so the listener sees onAllow or
                // onCancel before onDismiss.
                onLater();
                dismiss();
                break;
            case R.id.btn_allow:
                pushAction("click", "allow");
                onAllow();
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131624095);
        laterButton = findViewById(R.id.btn_later);
        allowButton = findViewById(R.id.btn_allow);
        closeButton = findViewById(R.id.ib_close);
        titleView = findViewById(R.id.request_dialog_title);
        messageView = findViewById(R.id.request_dialog_message);
        contentContainer = findViewById(R.id.request_dialog_content_container);
        laterButton.setOnClickListener(this);
        allowButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        titleView.setText(this.getTitleRes());
        messageView.setText(this.getMessageRes());
        laterButton.setText(this.getLaterTextRes());
        allowButton.setText(this.getAllowTextRes());
        View contentView = this.createContentView();
        // A null content view hides the container so it takes no space.
        if (contentView != null) {
            contentContainer.addView(contentView);
        } else {
            contentContainer.setVisibility(View.GONE);
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.request_dialog_max_width);
        // The width keeps a 16dp margin on each side and is capped by the dimen; if dipToPx(16)
        // gives 32 on a 1080px screen, the margin limit is 1080-64=1016 and the smaller of that
        // and the max width wins.
        int dialogWidth = Math.min(maxWidth, screenWidth - ImagePicker.dipToPx(16, context) * 2);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the theme's other window settings while
        // width, height and gravity change.
        lp.copyFrom(this.getWindow().getAttributes());
        lp.width = dialogWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        this.getWindow().setAttributes(lp);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setDimAmount(0.5f);
    }

    @Override
    public void show() {
        try {
            super.show();
            trackImpression();
        } catch (Exception e) {
            Log.e("LauncherRequestDialog", "show: ", e);
        }
    }
}
