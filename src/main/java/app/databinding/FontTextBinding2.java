/*
 * Holds typed references to five custom-font text views inside the font_text2 layout, whose root
 * is a LinearLayout. inflate builds the layout and passes its root to bind. bind looks up the five
 * children by id in a fixed order and constructs the holder only if every one is present. Unlike
 * the other bindings here, it has no inflate overload without a parent, so a non-null ViewGroup is
 * always required.
 */
package app.databinding;

import com.pritebex.fastlauncher.R;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lanrivio.common.viewlib.TextViewCustomFont;


public final class FontTextBinding2 implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextViewCustomFont primaryText;

    @NonNull
    public final TextViewCustomFont secondaryText;

    @NonNull
    public final TextViewCustomFont tertiaryText;

    @NonNull
    public final TextViewCustomFont leftText;

    @NonNull
    public final TextViewCustomFont rightText;

    /**
     * Argument order matches the field order primary, secondary, tertiary, left, right. The single
     * call in bind passes them in that order.
     */
    private FontTextBinding2(@NonNull LinearLayout rootView,
            @NonNull TextViewCustomFont primaryText,
            @NonNull TextViewCustomFont secondaryText,
            @NonNull TextViewCustomFont tertiaryText,
            @NonNull TextViewCustomFont leftText,
            @NonNull TextViewCustomFont rightText) {
        this.rootView = rootView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.leftText = leftText;
        this.rightText = rightText;
    }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

    @NonNull
    public static FontTextBinding2 bind(@NonNull View rootView) {
        // A missing required view leaves the block and reports its id below.
        int id;
        missingId:
        {
            // Lookups run primary, secondary, tertiary, left, right. If the first three exist and
            // left_text does not, id ends as R.id.left_text and right_text is never searched, so
            // only the first gap is ever reported.
            id = R.id.primary_text;
            TextViewCustomFont primaryText = ViewBindings.findChildViewById(rootView, id);
            if (primaryText == null) {
                break missingId;
            }

            id = R.id.secondary_text;
            TextViewCustomFont secondaryText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryText == null) {
                break missingId;
            }

            id = R.id.tertiary_text;
            TextViewCustomFont tertiaryText = ViewBindings.findChildViewById(rootView, id);
            if (tertiaryText == null) {
                break missingId;
            }

            id = R.id.left_text;
            TextViewCustomFont leftText = ViewBindings.findChildViewById(rootView, id);
            if (leftText == null) {
                break missingId;
            }

            id = R.id.right_text;
            TextViewCustomFont rightText = ViewBindings.findChildViewById(rootView, id);
            if (rightText == null) {
                break missingId;
            }

            // The root must be a LinearLayout; a layout with another root type fails this cast
            // with ClassCastException even when all five children were found.
            return new FontTextBinding2((LinearLayout) rootView, primaryText, secondaryText, tertiaryText, leftText, rightText);
        }
        // getResourceName turns the numeric id into its package:type/entry form for the message;
        // an id unknown to these resources makes it throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FontTextBinding2 inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches by itself; the root is added to parent only when attachToParent
        // is true, and in both cases parent's layout params apply to the root.
        View root = inflater.inflate(R.layout.font_text2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
