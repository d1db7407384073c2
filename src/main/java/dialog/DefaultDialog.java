package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.android.launcher3.e2_2;

/**
 * Request dialog that remembers a close-button dismissal in preferences, so the prompt can be
 * skipped later.
 */
public class DefaultDialog extends BaseRequestDialog {
    public DefaultDialog(Context context, DialogListener listener) {
        super(context, listener);
    }

    @Override
    protected int getAllowTextRes() {
        return 2132018520;
    }

    @Override
    protected int getLaterTextRes() {
        return 2132017974;
    }

    @Override
    protected int getMessageRes() {
        return 2132017508;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(2131624097, null, false);
        return view;
    }

    @Override
    public void dismiss() {
        // dontAskAgain is set by the close button, or by callers through the public field. The
        // flag is written before super.dismiss() notifies the listener.
        if (dontAskAgain) {
            e2_2.c0(context)
                    .edit()
                    .putBoolean("skip_ask_launcher", true)
                    .apply();
        }
        super.dismiss();
    }

    @Override
    protected int getTitleRes() {
        return 2132018664;
    }

    @Override
    protected void onAllow() {
        listener.onAllow(getScreen());
    }

    @Override
    public String getScreen() {
        return "default_dialog";
    }

    @Override
    protected void onLater() {
        listener.onCancel();
    }

}
