/*
 * Warning variant of the default-launcher request: it reuses DefaultDialog's allow, later and
 * dismiss handling with its own texts, content, title color and screen name.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.pritebex.fastlauncher.R;

public class WarningDialog extends DefaultDialog {
    public WarningDialog(Context context, DialogListener listener) {
        super(context, listener);
    }

    @Override
    protected int getAllowTextRes() {
        return R.string.request_set_default;
    }

    @Override
    protected int getLaterTextRes() {
        return R.string.request_warning_later;
    }

    @Override
    protected int getMessageRes() {
        return R.string.request_warning_message;
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(context).inflate(2131624597, null, false);
    }

    @Override
    protected int getTitleRes() {
        return R.string.request_warning_title;
    }

    @Override
    public String getScreen() {
        // DefaultDialog's onAllow sends this name, not default_dialog, to the listener.
        return "default_waring_dialog";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a close button, dontAskAgain stays false, so dismissing never writes
        // skip_ask_launcher.
        closeButton.setVisibility(View.GONE);
        titleView.setTextColor(context.getColor(2131100867));
    }
}
