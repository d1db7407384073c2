package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds a panel with a header, two frames, a content layout and five text views, all required.
 */
public final class LinearPanelBinding implements ViewBinding {
    private final LinearLayout rootLayout;

    public final TitleBarBinding header;

    public final FrameLayout primaryFrame;

    public final FrameLayout secondaryFrame;

    public final LinearLayout contentLayout;

    public final TextView footerText;

    public final TextView subtitleText;

    public final TextView summaryText;

    public final TextView titleText;

    public final TextView valueText;

    /**
     * Parameter order follows the lookup order in bind, not the field order above.
     */
    private LinearPanelBinding(LinearLayout rootLayout, TitleBarBinding header,
            FrameLayout primaryFrame, FrameLayout secondaryFrame, LinearLayout contentLayout,
             TextView titleText, TextView subtitleText,
            TextView valueText, TextView summaryText, TextView footerText) {
        this.rootLayout = rootLayout;
        this.header = header;
        this.primaryFrame = primaryFrame;
        this.secondaryFrame = secondaryFrame;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.summaryText = summaryText;
        this.footerText = footerText;
    }

    public static LinearPanelBinding bind(View view) {
        int id;
        View headerView;
        // The header is bound through its own binding before the remaining views are looked up.
        headerView = ViewBindings.findChildViewById(view, id = 2131427389);
        if (headerView != null) {
            TitleBarBinding header = TitleBarBinding.bind(headerView);
            FrameLayout primaryFrame = (FrameLayout) ViewBindings.findChildViewById(view, id = 2131427579);
            if (primaryFrame != null) {
                FrameLayout secondaryFrame = (FrameLayout) ViewBindings.findChildViewById(view, id = 2131428689);
                if (secondaryFrame != null) {
                    LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(view, id = 2131428694);
                    if (contentLayout != null) {
                        TextView titleText = (TextView) ViewBindings.findChildViewById(view, id = 2131428789);
                        if (titleText != null) {
                            TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id = 2131428790);
                            if (subtitleText != null) {
                                TextView valueText = (TextView) ViewBindings.findChildViewById(view, id = 2131428791);
                                if (valueText != null) {
                                    TextView summaryText = (TextView) ViewBindings.findChildViewById(view, id = 2131428792);
                                    if (summaryText != null) {
                                        // Reached only when all eight earlier lookups succeeded.
                                        // If subtitleText is null, for example, id still holds its
                                        // ID and the three lookups after it never run.
                                        TextView footerText = (TextView) ViewBindings.findChildViewById(view, id = 2131428793);
                                        if (footerText != null) {
                                            // A root that is not a LinearLayout fails here with
                                            // ClassCastException, after every child was found.
                                            return new LinearPanelBinding((LinearLayout)view, header, primaryFrame, secondaryFrame, contentLayout, titleText, subtitleText, valueText, summaryText, footerText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static LinearPanelBinding inflate(LayoutInflater inflater) {
        // With no parent there is nothing to size the root against, and nothing is attached.
        return inflate(inflater, null, false);
    }

    public static LinearPanelBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131624011, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
