package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.settings.custom.TextViewCustomFont;

/**
 * Binding for a layout with a header include, two text lines, five radio buttons and a RadioGroup.
 * Every field is non-null once bind returns.
 */
public final class RadioOptionsBinding implements ViewBinding
{
	private final ConstraintLayout rootView;
	public final HeaderBinding headerBinding;
	public final FrameLayout spaceA;
	public final TextViewCustomFont subTitleText;
	public final TextViewCustomFont titleText;
	public final FrameLayout spaceB;
	public final ImageView radioIcon;
	public final RadioButton checkBox1;
	public final RadioButton checkBox2;
	public final RadioButton checkBox3;
	public final RadioButton checkBox4;
	public final RadioButton checkBox5;
	public final RadioGroup radioRow;

	private RadioOptionsBinding(
		ConstraintLayout rootView,
		HeaderBinding headerBinding,
		FrameLayout spaceA,
		TextViewCustomFont subTitleText,
		TextViewCustomFont titleText,
		FrameLayout spaceB,
		ImageView radioIcon,
		RadioButton checkBox1,
		RadioButton checkBox2,
		RadioButton checkBox3,
		RadioButton checkBox4,
		RadioButton checkBox5,
		RadioGroup radioRow)
	{
		this.rootView = rootView;
		this.headerBinding = headerBinding;
		this.spaceA = spaceA;
		this.subTitleText = subTitleText;
		this.titleText = titleText;
		this.spaceB = spaceB;
		this.radioIcon = radioIcon;
		this.checkBox1 = checkBox1;
		this.checkBox2 = checkBox2;
		this.checkBox3 = checkBox3;
		this.checkBox4 = checkBox4;
		this.checkBox5 = checkBox5;
		this.radioRow = radioRow;
	}

	@NonNull
	public static RadioOptionsBinding bind(@NonNull View rootView)
	{
		int id;

		// id tracks the current lookup, so the thrown message names the first view not found.
		id = 2131427389;
		View headerView = (View)ViewBindings.findChildViewById(rootView, id);
		// The header is an include. It is found by id as a plain View, then wrapped by
		// HeaderBinding.bind before any further lookup. PreviewItemBinding and ListItemBinding
		// look up the same header id.
		if(headerView != null)
		{
			HeaderBinding headerBinding = HeaderBinding.bind(headerView);
			id = 2131427451;
			FrameLayout spaceA = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
			if(spaceA != null)
			{
				id = 2131428006;
				TextViewCustomFont subTitleText = (TextViewCustomFont)ViewBindings.findChildViewById(rootView, id);
				if(subTitleText != null)
				{
					id = 2131428007;
					TextViewCustomFont titleText = (TextViewCustomFont)ViewBindings.findChildViewById(rootView, id);
					if(titleText != null)
					{
						id = 2131428289;
						FrameLayout spaceB = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
						if(spaceB != null)
						{
							id = 2131428708;
							ImageView radioIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
							if(radioIcon != null)
							{
								id = 2131428723;
								// Each button and the group are checked independently. bind does
								// not verify that the buttons are children of radioRow.
								RadioButton checkBox1 = (RadioButton)ViewBindings.findChildViewById(rootView, id);
								if(checkBox1 != null)
								{
									id = 2131428724;
									RadioButton checkBox2 = (RadioButton)ViewBindings.findChildViewById(rootView, id);
									if(checkBox2 != null)
									{
										id = 2131428725;
										RadioButton checkBox3 = (RadioButton)ViewBindings.findChildViewById(rootView, id);
										if(checkBox3 != null)
										{
											id = 2131428726;
											RadioButton checkBox4 = (RadioButton)ViewBindings.findChildViewById(rootView, id);
											if(checkBox4 != null)
											{
												id = 2131428727;
												RadioButton checkBox5 = (RadioButton)ViewBindings.findChildViewById(rootView, id);
												if(checkBox5 != null)
												{
													id = 2131428749;
													RadioGroup radioRow = (RadioGroup)ViewBindings.findChildViewById(rootView, id);
													if(radioRow != null)
													{
														return new RadioOptionsBinding(
															(ConstraintLayout)rootView,
															headerBinding,
															spaceA,
															subTitleText,
															titleText,
															spaceB,
															radioIcon,
															checkBox1,
															checkBox2,
															checkBox3,
															checkBox4,
															checkBox5,
															radioRow);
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
		}

		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}

	@NonNull
	public static RadioOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
	{
		// The parent is passed with attachToRoot false, so the inflater can build layout params
		// from it without adding the view. Attaching is done separately below. attachToParent true
		// with a null parent makes addView throw NullPointerException.
		View root = inflater.inflate(2131624573, parent, false);
		if(attachToParent)
		{
			parent.addView(root);
		}

		return bind(root);
	}

	@Override
	public @NonNull ConstraintLayout getRoot()
	{
		return rootView;
	}
}
