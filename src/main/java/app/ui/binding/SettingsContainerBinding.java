/*
 * Binds settings_container, a LinearLayout root holding a title bar and a settings scroll area,
 * each wrapped in its own binding. bind resolves title_bar through TitleBarBinding, then
 * settingsScroll through SettingsScrollBinding, so the scroll area's ten required children are
 * checked as part of this call. The contentLayout field is the root itself, not a separate child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.R;

public final class SettingsContainerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The same object as rootView, under a second name.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final SettingsScrollBinding settingsScroll;

    @NonNull
    public final TitleBarBinding titleBar;

    private SettingsContainerBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout contentLayout, @NonNull SettingsScrollBinding settingsScroll,
            @NonNull TitleBarBinding titleBar) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.settingsScroll = settingsScroll;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false so inflate returns the root; when attachToParent is true, parent must be
        // non-null for addView.
        View root = inflater.inflate(R.layout.settings_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsContainerBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = R.id.title_bar;
            View titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            // TitleBarBinding.bind checks nine ids of its own, and its exception leaves this
            // method before settingsScroll is searched.
            TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

            id = R.id.settingsScroll;
            View settingsScroll = ViewBindings.findChildViewById(rootView, id);
            if (settingsScroll == null) {
                break missingId;
            }
            // SettingsScrollBinding.bind casts this view to SafeScrollView and checks ten ids
            // inside it, so the settingsScroll view must be a SafeScrollView.
            SettingsScrollBinding binding_settingsScroll = SettingsScrollBinding.bind(settingsScroll);

            // The root is cast again rather than looked up, so contentLayout and getRoot return
            // the same LinearLayout.
            LinearLayout contentLayout = (LinearLayout) rootView;

            return new SettingsContainerBinding((LinearLayout) rootView, contentLayout,
                    binding_settingsScroll, binding_titleBar);
        }
        // id still holds the failed lookup, such as settingsScroll, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
