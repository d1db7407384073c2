/*
 * Wraps an already-inflated card layout whose root is a CardView, giving typed references to four
 * required children. The constructor is private and there is no inflate method, so an instance
 * comes only from bind on a view created elsewhere.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardItemBinding implements ViewBinding
{
	private final CardView rootView;
	public final ConstraintLayout contentLayout;
	public final ImageView iconImage;
	public final CardView cardView;
	public final ImageView arrowImage;
	public final TextView titleText;

	private CardItemBinding(
		CardView rootView,
		ConstraintLayout contentLayout,
		ImageView iconImage,
		CardView cardView,
		ImageView arrowImage,
		TextView titleText)
	{
		this.rootView = rootView;
		this.contentLayout = contentLayout;
		this.iconImage = iconImage;
		this.cardView = cardView;
		this.arrowImage = arrowImage;
		this.titleText = titleText;
	}

	/**
	 * Children are checked in a fixed order: content, icon, arrow, title. id is reassigned just
	 * before each lookup, so when one is absent the exception names the first missing one.
	 */
	public static CardItemBinding bind(View rootView)
	{
		int id;

		id = 2131427424;
		ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
		if(contentLayout != null)
		{
			id = 2131427560;
			ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
			if(iconImage != null)
			{
				// The root is cast only after the first two lookups succeed. A wrong root type
				// with a missing content or icon child therefore reports the missing id, not a
				// ClassCastException.
				CardView cardView = (CardView)rootView;
				id = 2131428850;
				ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
				if(arrowImage != null)
				{
					id = 2131428851;
					TextView titleText = ViewBindings.findChildViewById(rootView, id);
					if(titleText != null)
					{
						// cardView is passed twice, so rootView and cardView are the same object.
						return new CardItemBinding(cardView, contentLayout, iconImage, cardView, arrowImage, titleText);
					}
				}
			}
		}

		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}

	@Override
	public @NonNull CardView getRoot()
	{
		return rootView;
	}
}
