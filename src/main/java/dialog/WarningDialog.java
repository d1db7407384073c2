package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Reuses DefaultDialog's callbacks and its preference write on dismiss, with its own text and
 * content.
 */
public class WarningDialog extends DefaultDialog {
    public WarningDialog(Context context, DialogListener listener) {
        super(context, listener);
    }

    @Override
    protected int getAllowTextRes() {
        return 2132018520;
    }

    @Override
    protected int getLaterTextRes() {
        return 2132017935;
    }

    @Override
    protected int getMessageRes() {
        return 2132017563;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(2131624597, null, false);
        return view;
    }

    @Override
    protected int getTitleRes() {
        return 2132018895;
    }

    @Override
    public String getScreen() {
        return "default_waring_dialog";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The close button is hidden, so dontAskAgain changes only if a caller sets the public
        // field.
        closeButton.setVisibility(View.GONE);
        // titleView is bound by super.onCreate, so the color is set after that call.
        titleView.setTextColor(context.getColor(2131100867));
    }
}
