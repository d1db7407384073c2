/*
 * Wraps a layout whose root TextView is its only view, so bind does no child lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class LabelBinding implements ViewBinding
{
	private final TextView rootView;

	private LabelBinding(TextView rootView)
	{
		this.rootView = rootView;
	}

	public static LabelBinding bind(@NonNull View rootView)
	{
		// @NonNull is not enforced at runtime, so a null root is rejected explicitly. A root that
		// is not a TextView fails at the cast below with ClassCastException.
		if(rootView == null)
		{
			throw new NullPointerException("rootView");
		}

		return new LabelBinding((TextView)rootView);
	}

	@NonNull
	public static LabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
	{
		// The view is inflated detached and added afterwards, so attachToParent requires a
		// non-null parent.
		View root = inflater.inflate(2131624565, parent, false);
		if(attachToParent)
		{
			parent.addView(root);
		}

		return bind(root);
	}

	@Override
	public @NonNull TextView getRoot()
	{
		return rootView;
	}
}
