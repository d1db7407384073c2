package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Storage request dialog that can only be closed through allow or later.
 */
public class StorageDialog extends BaseRequestDialog {
    public StorageDialog(Context context, DialogListener listener) {
        super(context, listener);
    }

    @Override
    protected int getAllowTextRes() {
        return 2132017408;
    }

    @Override
    protected int getLaterTextRes() {
        return 2132017409;
    }

    @Override
    protected int getMessageRes() {
        return 2132017510;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(2131624544, null, false);
        return view;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected int getTitleRes() {
        return 2132018665;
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
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, which binds closeButton. Hiding it means the close path
        // that sets dontAskAgain is unreachable here.
        closeButton.setVisibility(View.GONE);
    }
}
