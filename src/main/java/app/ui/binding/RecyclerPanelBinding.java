package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pritebex.fastlauncher.settings.common.LoadingView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds a list panel made of a header, a frame, a RecyclerView and a LoadingView, all required.
 */
public final class RecyclerPanelBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final TitleBarBinding header;

    public final FrameLayout contentFrame;

    public final LoadingView loadingView;

    public final RecyclerView recyclerList;

    private RecyclerPanelBinding(ConstraintLayout rootLayout, TitleBarBinding header,
            FrameLayout contentFrame, RecyclerView recyclerList, LoadingView loadingView) {
        this.rootLayout = rootLayout;
        this.header = header;
        this.contentFrame = contentFrame;
        this.recyclerList = recyclerList;
        this.loadingView = loadingView;
    }

    public static RecyclerPanelBinding bind(View view) {
        int id;
        View headerView;
        // The same header ID is used in LinearPanelBinding and SearchBarBinding. The header is
        // bound before the other lookups run.
        headerView = ViewBindings.findChildViewById(view, id = 2131427389);
        if (headerView != null) {
            TitleBarBinding header = TitleBarBinding.bind(headerView);
            FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(view, id = 2131427579);
            if (contentFrame != null) {
                RecyclerView recyclerList = (RecyclerView) ViewBindings.findChildViewById(view, id = 2131428278);
                if (recyclerList != null) {
                    LoadingView loadingView = (LoadingView) ViewBindings.findChildViewById(view, id = 2131428289);
                    if (loadingView != null) {
                        return new RecyclerPanelBinding((ConstraintLayout)view, header, contentFrame, recyclerList, loadingView);
                    }
                }
            }
        }
        // id holds the ID of the lookup that returned null, so the message names the missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static RecyclerPanelBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131624016, parent, false);
        // parent must be non-null here, because the root was inflated with attachToRoot false and
        // is attached only by this call.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
