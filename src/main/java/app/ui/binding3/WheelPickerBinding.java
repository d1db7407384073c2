/*
 * Binds the wheel_picker layout, a ConstraintLayout with two column layouts, top and bottom
 * panels, title and subtitle texts, an overlay view, three Wheel3DView wheels and an included
 * search bar. inflate creates the layout and hands its root to bind, which finds the children in a
 * fixed order. For the search bar it delegates to SearchBarBinding.bind, so that layout's own
 * views are checked too. The binding is built only when every lookup succeeds; otherwise an
 * exception names the first missing id, whether it belongs to this layout or to the search bar.
 */
package app.ui.binding3;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrivio.common.viewlib.TextViewCustomFont;
import com.lanrivio.common.viewlib.view.wheel.Wheel3DView;


public final class WheelPickerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout firstColumn;

    @NonNull
    public final TextViewCustomFont titleText;

    @NonNull
    public final LinearLayout secondColumn;

    @NonNull
    public final ConstraintLayout topPanel;

    @NonNull
    public final ConstraintLayout bottomPanel;

    @NonNull
    public final TextViewCustomFont subtitleText;

    /**
     * Holds the nested search bar binding rather than a raw view, so callers reach the search
     * bar's fields through this object.
     */
    @NonNull
    public final SearchBarBinding includedBinding;

    @NonNull
    public final View overlay;

    @NonNull
    public final Wheel3DView wheelFirst;

    @NonNull
    public final Wheel3DView wheelSecond;

    @NonNull
    public final Wheel3DView wheelThird;

    /**
     * Parameters follow bind's lookup order, not the field order, and many share types (two
     * LinearLayout, two ConstraintLayout, two TextViewCustomFont, three Wheel3DView), so swapped
     * arguments still compile but put views in the wrong fields.
     */
    private WheelPickerBinding(@NonNull ConstraintLayout rootView,
                               @NonNull LinearLayout firstColumn,
                               @NonNull LinearLayout secondColumn,
                               @NonNull ConstraintLayout topPanel,
                               @NonNull ConstraintLayout bottomPanel,
                               @NonNull TextViewCustomFont titleText,
                               @NonNull TextViewCustomFont subtitleText,
                               @NonNull SearchBarBinding includedBinding,
                               @NonNull View overlay,
                               @NonNull Wheel3DView wheelFirst,
                               @NonNull Wheel3DView wheelSecond,
                               @NonNull Wheel3DView wheelThird) {
        this.rootView = rootView;
        this.firstColumn = firstColumn;
        this.secondColumn = secondColumn;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.includedBinding = includedBinding;
        this.overlay = overlay;
        this.wheelFirst = wheelFirst;
        this.wheelSecond = wheelSecond;
        this.wheelThird = wheelThird;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WheelPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // attachToRoot is false, so the parent only supplies layout params; attachToParent true
        // then needs a non-null parent.
        View root = inflater.inflate(R.layout.wheel_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WheelPickerBinding bind(@NonNull View rootView) {
        // id always holds the lookup in progress, so the message after the chain names the view
        // that came back null; for example, if every view through overlay is found but wheel_first
        // is missing, it names wheel_first.
        int id;

        id = R.id.first_column;
        LinearLayout firstColumn = ViewBindings.findChildViewById(rootView, id);
        if (firstColumn != null) {
            id = R.id.second_column;
            LinearLayout secondColumn = ViewBindings.findChildViewById(rootView, id);
            if (secondColumn != null) {
                id = R.id.top_panel;
                ConstraintLayout topPanel = ViewBindings.findChildViewById(rootView, id);
                if (topPanel != null) {
                    id = R.id.bottom_panel;
                    ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
                    if (bottomPanel != null) {
                        id = R.id.picker_title_text;
                        TextViewCustomFont titleText = ViewBindings.findChildViewById(rootView, id);
                        if (titleText != null) {
                            id = R.id.picker_subtitle_text;
                            TextViewCustomFont subtitleText = ViewBindings.findChildViewById(rootView, id);
                            if (subtitleText != null) {
                                id = R.id.search_bar;
                                // Looked up as a plain View; its type is checked only when
                                // SearchBarBinding.bind casts it to CardView.
                                View includeView = ViewBindings.findChildViewById(rootView, id);
                                if (includeView != null) {
                                    // The search bar is an included layout with its own binding.
                                    SearchBarBinding includedBinding = SearchBarBinding.bind(includeView);
                                    // If the included layout lacks one of its own children,
                                    // SearchBarBinding.bind throws first and the lookups below
                                    // never run.
                                    id = R.id.overlay;
                                    View overlay = ViewBindings.findChildViewById(rootView, id);
                                    if (overlay != null) {
                                        id = R.id.wheel_first;
                                        Wheel3DView wheelFirst = ViewBindings.findChildViewById(rootView, id);
                                        if (wheelFirst != null) {
                                            id = R.id.wheel_second;
                                            Wheel3DView wheelSecond = ViewBindings.findChildViewById(rootView, id);
                                            if (wheelSecond != null) {
                                                id = R.id.wheel_third;
                                                // All three wheels are required; a layout with only
                                                // two fails here with wheel_third in the message.
                                                Wheel3DView wheelThird = ViewBindings.findChildViewById(rootView, id);
                                                if (wheelThird != null) {
                                                    // The cast throws ClassCastException when the layout
                                                    // root is not a ConstraintLayout.
                                                    return new WheelPickerBinding((ConstraintLayout) rootView,
                                                            firstColumn, secondColumn, topPanel, bottomPanel,
                                                            titleText, subtitleText, includedBinding, overlay,
                                                            wheelFirst, wheelSecond, wheelThird);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup in this method returns null; failures inside the search bar
        // leave through SearchBarBinding.bind instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
