package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.settings.custom.TextViewCustomFont;

/**
 * Binding with no inflate: ListItemBinding binds it from a view found inside its own layout.
 * Despite their names, checkBox1 to checkBox3 are TextViewCustomFont, not checkable widgets.
 */
public final class TextOptionsBinding implements ViewBinding
{
	private final ConstraintLayout rootView;
	public final TextViewCustomFont checkBox1;
	public final TextViewCustomFont checkBox2;
	public final TextViewCustomFont checkBox3;
	public final FrameLayout bottomWrapper;
	public final TextViewCustomFont bottomText;
	public final TextViewCustomFont bottomLabel;
	public final TextViewCustomFont bottomExtra;
	public final TextViewCustomFont filterText;

	private TextOptionsBinding(
		ConstraintLayout rootView,
		TextViewCustomFont checkBox1,
		TextViewCustomFont checkBox2,
		TextViewCustomFont checkBox3,
		FrameLayout bottomWrapper,
		TextViewCustomFont bottomText,
		TextViewCustomFont bottomLabel,
		TextViewCustomFont bottomExtra,
		TextViewCustomFont filterText)
	{
		this.rootView = rootView;
		this.checkBox1 = checkBox1;
		this.checkBox2 = checkBox2;
		this.checkBox3 = checkBox3;
		this.bottomWrapper = bottomWrapper;
		this.bottomText = bottomText;
		this.bottomLabel = bottomLabel;
		this.bottomExtra = bottomExtra;
		this.filterText = filterText;
	}

	@NonNull
	public static TextOptionsBinding bind(@NonNull View rootView)
	{
		// id is reassigned before each lookup, so the exception reports the first missing view in
		// this order.
		int id = 2131427785;
		TextViewCustomFont checkBox1 = (TextViewCustomFont)ViewBindings.findChildViewById(rootView, id);
		if(checkBox1 != null)
		{
			id = 2131427844;
			TextViewCustomFont checkBox2 = (TextViewCustomFont)ViewBindings.findChildViewById(rootView, id);
			if(checkBox2 != null)
			{
				id = 2131428075;
				TextViewCustomFont checkBox3 = (TextViewCustomFont)ViewBindings.findChildViewById(rootView, id);
				if(checkBox3 != null)
				{
					id = 2131428569;
					FrameLayout bottomWrapper = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
					if(bottomWrapper != null)
					{
						// PreviewItemBinding looks up this same id for its bottomText.
						id = 2131429016;
						TextViewCustomFont bottomText = (TextViewCustomFont)ViewBindings.findChildViewById(rootView, id);
						if(bottomText != null)
						{
							id = 2131429140;
							TextViewCustomFont bottomLabel = (TextViewCustomFont)ViewBindings.findChildViewById(rootView, id);
							if(bottomLabel != null)
							{
								id = 2131429141;
								TextViewCustomFont bottomExtra = (TextViewCustomFont)ViewBindings.findChildViewById(rootView, id);
								if(bottomExtra != null)
								{
									id = 2131429142;
									TextViewCustomFont filterText = (TextViewCustomFont)ViewBindings.findChildViewById(rootView, id);
									if(filterText != null)
									{
										// The root is cast only after all eight children are
										// found. When bound from ListItemBinding, the included
										// body view must therefore be a ConstraintLayout.
										return new TextOptionsBinding(
											(ConstraintLayout)rootView,
											checkBox1,
											checkBox2,
											checkBox3,
											bottomWrapper,
											bottomText,
											bottomLabel,
											bottomExtra,
											filterText);
									}
								}
							}
						}
					}
				}
			}
		}

		// When called from ListItemBinding.bind, this exception propagates out unchanged. It then
		// names a view inside the body, not one of ListItemBinding's own ids.
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}

	@Override
	public @NonNull ConstraintLayout getRoot()
	{
		return rootView;
	}
}
