/*
 * Asks for storage access: allow passes storage_dialog to the listener and later reports onCancel.
 * With the close button hidden and the base dialog non-cancelable, the user must pick one of the
 * two buttons.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.pritebex.fastlauncher.R;

public class StorageDialog extends BaseRequestDialog {
    public StorageDialog(Context context, DialogListener listener) {
        super(context, listener);
    }

    @Override
    protected int getAllowTextRes() {
        return R.string.request_storage_allow;
    }

    @Override
    protected int getLaterTextRes() {
        return R.string.request_storage_later;
    }

    @Override
    protected int getMessageRes() {
        return R.string.request_storage_message;
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(context).inflate(2131624544, null, false);
    }

    @Override
    public void dismiss() {
        // Adds nothing to the base dismiss; no preference is written here.
        super.dismiss();
    }

    @Override
    protected int getTitleRes() {
        return R.string.request_storage_title;
    }

    @Override
    protected void onAllow() {
        listener.onAllow(getScreen());
    }

    @Override
    public String getScreen() {
        return "storage_dialog";
    }

    @Override
    protected void onLater() {
        listener.onCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate binds closeButton, so hiding it must follow the super call or the
        // field would still be null.
        super.onCreate(savedInstanceState);
        closeButton.setVisibility(View.GONE);
    }
}
