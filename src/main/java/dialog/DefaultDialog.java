/*
 * Asks the user to make this app the default launcher: allow sends the default_dialog screen to
 * the listener, later reports onCancel, and closing with the icon saves skip_ask_launcher.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.android.launcher3.LauncherFlags;
import com.pritebex.fastlauncher.R;

public class DefaultDialog extends BaseRequestDialog {
    public DefaultDialog(Context context, DialogListener listener) {
        super(context, listener);
    }

    @Override
    protected int getAllowTextRes() {
        return R.string.request_set_default;
    }

    @Override
    protected int getLaterTextRes() {
        return R.string.request_later;
    }

    @Override
    protected int getMessageRes() {
        return R.string.request_default_message;
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(context).inflate(2131624097, null, false);
    }

    @Override
    public void dismiss() {
        // dontAskAgain is set only by the close button; the preference is written before
        // super.dismiss, so it is stored before the listener's onDismiss runs.
        if (dontAskAgain) {
            LauncherFlags.getPrefs(context)
                    .edit()
                    .putBoolean("skip_ask_launcher", true)
                    .apply();
        }
        super.dismiss();
    }

    @Override
    protected int getTitleRes() {
        return R.string.request_default_title;
    }

    @Override
    protected void onAllow() {
        // getScreen is virtual, so subclasses that override it send their own screen name here.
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
