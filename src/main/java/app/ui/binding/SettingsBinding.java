/*
 * Binds a settings screen whose root is a SafeScrollView, resolving 32 required descendants by
 * literal id. These are eleven TextViewCustomFont views, eight SwitchView views, eleven plain
 * Views and two ConstraintLayouts. bind is the only entry point. It tests each lookup in a fixed
 * sequence of nested null checks and either builds the object with every reference or throws
 * naming the first absent id. There is no inflate method, so the view tree must already exist and
 * carry these exact ids.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.settings.custom.SwitchView;
import com.pritebex.fastlauncher.settings.custom.TextViewCustomFont;
import com.pritebex.fastlauncher.views.SafeScrollView;

public final class SettingsBinding implements ViewBinding
{
	/**
	 * Exposed through getRoot as SafeScrollView, so callers get the concrete type without casting.
	 */
	private final SafeScrollView rootView;
	/**
	 * Fields, constructor parameters and bind lookups all follow one order. A new view has to go
	 * in the same position in all three. Many neighbours share a type, so a misplaced argument
	 * would still compile.
	 */
	public final TextViewCustomFont iconText;
	public final SwitchView iconSwitch;
	public final TextViewCustomFont fontText;
	public final SwitchView fontSwitch;
	public final TextViewCustomFont footerText;
	public final SwitchView footerSwitch;
	public final TextViewCustomFont hintText;
	public final SwitchView hintSwitch;
	/**
	 * The ten separators and bottomDivider are stored as plain View, so callers needing a more
	 * specific type must cast it themselves.
	 */
	public final View separatorTop;
	public final View separatorA;
	public final View separatorB;
	public final View separatorC;
	public final View separatorD;
	public final View separatorE;
	public final View separatorF;
	public final View separatorG;
	public final View separatorH;
	public final View separatorI;
	public final TextViewCustomFont summaryText;
	public final SwitchView summarySwitch;
	public final TextViewCustomFont titleText;
	public final SwitchView titleSwitch;
	public final TextViewCustomFont extraText;
	public final TextViewCustomFont bottomText;
	public final SwitchView bottomSwitch;
	public final TextViewCustomFont bottomLabel;
	/**
	 * Both containers are looked up from the root, like every widget above. Moving a widget from
	 * one container to the other therefore does not change how it is found here.
	 */
	public final ConstraintLayout advancedLayout;
	public final ConstraintLayout contentLayout;
	public final View bottomDivider;
	public final TextViewCustomFont valueLabel;
	public final TextViewCustomFont valueText;
	public final SwitchView valueSwitch;

	/**
	 * Performs no checks of its own. The references are non-null only because bind is its sole
	 * caller and calls it after every lookup succeeded.
	 */
	private SettingsBinding(
		SafeScrollView rootView,
		TextViewCustomFont iconText,
		SwitchView iconSwitch,
		TextViewCustomFont fontText,
		SwitchView fontSwitch,
		TextViewCustomFont footerText,
		SwitchView footerSwitch,
		TextViewCustomFont hintText,
		SwitchView hintSwitch,
		View separatorTop,
		View separatorA,
		View separatorB,
		View separatorC,
		View separatorD,
		View separatorE,
		View separatorF,
		View separatorG,
		View separatorH,
		View separatorI,
		TextViewCustomFont summaryText,
		SwitchView summarySwitch,
		TextViewCustomFont titleText,
		SwitchView titleSwitch,
		TextViewCustomFont extraText,
		TextViewCustomFont bottomText,
		SwitchView bottomSwitch,
		TextViewCustomFont bottomLabel,
		ConstraintLayout advancedLayout,
		ConstraintLayout contentLayout,
		View bottomDivider,
		TextViewCustomFont valueLabel,
		TextViewCustomFont valueText,
		SwitchView valueSwitch)
	{
		this.rootView = rootView;
		this.iconText = iconText;
		this.iconSwitch = iconSwitch;
		this.fontText = fontText;
		this.fontSwitch = fontSwitch;
		this.footerText = footerText;
		this.footerSwitch = footerSwitch;
		this.hintText = hintText;
		this.hintSwitch = hintSwitch;
		this.separatorTop = separatorTop;
		this.separatorA = separatorA;
		this.separatorB = separatorB;
		this.separatorC = separatorC;
		this.separatorD = separatorD;
		this.separatorE = separatorE;
		this.separatorF = separatorF;
		this.separatorG = separatorG;
		this.separatorH = separatorH;
		this.separatorI = separatorI;
		this.summaryText = summaryText;
		this.summarySwitch = summarySwitch;
		this.titleText = titleText;
		this.titleSwitch = titleSwitch;
		this.extraText = extraText;
		this.bottomText = bottomText;
		this.bottomSwitch = bottomSwitch;
		this.bottomLabel = bottomLabel;
		this.advancedLayout = advancedLayout;
		this.contentLayout = contentLayout;
		this.bottomDivider = bottomDivider;
		this.valueLabel = valueLabel;
		this.valueText = valueText;
		this.valueSwitch = valueSwitch;
	}

	/**
	 * Each nested if checks one lookup and scopes its local, so reaching the innermost block
	 * proves all 32 locals are non-null. A failed test falls past every closing brace to the
	 * throw, where id still holds the value that failed.
	 */
	@NonNull
	public static SettingsBinding bind(@NonNull View rootView)
	{
		int id;

		// The literal ids are compared as they are against view ids in the tree. A layout whose
		// views carry other ids fails at the first mismatch.
		id = 2131427523;
		TextViewCustomFont iconText = ViewBindings.findChildViewById(rootView, id);
		if(iconText != null)
		{
			id = 2131427524;
			SwitchView iconSwitch = ViewBindings.findChildViewById(rootView, id);
			if(iconSwitch != null)
			{
				// The lookup's type is inferred from the local it is assigned to. A view that has
				// the id but is not a TextViewCustomFont throws ClassCastException instead of
				// reaching the missing-id message.
				id = 2131427664;
				TextViewCustomFont fontText = ViewBindings.findChildViewById(rootView, id);
				if(fontText != null)
				{
					id = 2131427666;
					SwitchView fontSwitch = ViewBindings.findChildViewById(rootView, id);
					if(fontSwitch != null)
					{
						id = 2131427763;
						TextViewCustomFont footerText = ViewBindings.findChildViewById(rootView, id);
						if(footerText != null)
						{
							id = 2131427766;
							SwitchView footerSwitch = ViewBindings.findChildViewById(rootView, id);
							if(footerSwitch != null)
							{
								id = 2131427868;
								TextViewCustomFont hintText = ViewBindings.findChildViewById(rootView, id);
								if(hintText != null)
								{
									id = 2131427869;
									SwitchView hintSwitch = ViewBindings.findChildViewById(rootView, id);
									if(hintSwitch != null)
									{
										id = 2131427871;
										// Plain View lookups only require presence. Typing it as
										// View adds no type check, so any widget carrying this id
										// satisfies it.
										View separatorTop = ViewBindings.findChildViewById(rootView, id);
										if(separatorTop != null)
										{
											// The separators are checked one after another,
											// separatorA through separatorI. If several are
											// missing, only the first in this sequence is
											// reported.
											id = 2131427872;
											View separatorA = ViewBindings.findChildViewById(rootView, id);
											if(separatorA != null)
											{
												id = 2131427873;
												View separatorB = ViewBindings.findChildViewById(rootView, id);
												if(separatorB != null)
												{
													id = 2131427874;
													View separatorC = ViewBindings.findChildViewById(rootView, id);
													if(separatorC != null)
													{
														id = 2131427875;
														View separatorD = ViewBindings.findChildViewById(rootView, id);
														if(separatorD != null)
														{
															id = 2131427877;
															View separatorE = ViewBindings.findChildViewById(rootView, id);
															if(separatorE != null)
															{
																id = 2131427878;
																View separatorF = ViewBindings.findChildViewById(rootView, id);
																if(separatorF != null)
																{
																	id = 2131427879;
																	View separatorG = ViewBindings.findChildViewById(rootView, id);
																	if(separatorG != null)
																	{
																		id = 2131427883;
																		View separatorH = ViewBindings.findChildViewById(rootView, id);
																		if(separatorH != null)
																		{
																			id = 2131427884;
																			View separatorI = ViewBindings.findChildViewById(rootView, id);
																			if(separatorI != null)
																			{
																				// The summary, title and extra views follow. A
																				// failure at any deeper level still throws with the
																				// id set in its own step, never an earlier one.
																				id = 2131428009;
																				TextViewCustomFont summaryText = ViewBindings.findChildViewById(rootView, id);
																				if(summaryText != null)
																				{
																					id = 2131428010;
																					SwitchView summarySwitch = ViewBindings.findChildViewById(rootView, id);
																					if(summarySwitch != null)
																					{
																						id = 2131428065;
																						TextViewCustomFont titleText = ViewBindings.findChildViewById(rootView, id);
																						if(titleText != null)
																						{
																							id = 2131428067;
																							SwitchView titleSwitch = ViewBindings.findChildViewById(rootView, id);
																							if(titleSwitch != null)
																							{
																								id = 2131428068;
																								TextViewCustomFont extraText = ViewBindings.findChildViewById(rootView, id);
																								if(extraText != null)
																								{
																									// The bottom text, switch and label come next. They
																									// are again separate lookups from the root, so
																									// finding the switch says nothing about whether the
																									// label exists.
																									id = 2131428808;
																									TextViewCustomFont bottomText = ViewBindings.findChildViewById(rootView, id);
																									if(bottomText != null)
																									{
																										id = 2131428809;
																										SwitchView bottomSwitch = ViewBindings.findChildViewById(rootView, id);
																										if(bottomSwitch != null)
																										{
																											id = 2131428813;
																											TextViewCustomFont bottomLabel = ViewBindings.findChildViewById(rootView, id);
																											if(bottomLabel != null)
																											{
																												id = 2131428852;
																												ConstraintLayout advancedLayout = ViewBindings.findChildViewById(rootView, id);
																												if(advancedLayout != null)
																												{
																													id = 2131428853;
																													ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
																													if(contentLayout != null)
																													{
																														// bottomDivider is typed as View, so like the
																														// separators it only has to be present.
																														id = 2131428876;
																														View bottomDivider = ViewBindings.findChildViewById(rootView, id);
																														if(bottomDivider != null)
																														{
																															id = 2131428877;
																															TextViewCustomFont valueLabel = ViewBindings.findChildViewById(rootView, id);
																															if(valueLabel != null)
																															{
																																id = 2131428878;
																																TextViewCustomFont valueText = ViewBindings.findChildViewById(rootView, id);
																																if(valueText != null)
																																{
																																	// valueSwitch is the final check. Control reaches
																																	// the constructor only when it is present.
																																	id = 2131428879;
																																	SwitchView valueSwitch = ViewBindings.findChildViewById(rootView, id);
																																	if(valueSwitch != null)
																																	{
																																		// The root is cast only here, after all lookups. A
																																		// root that is not a SafeScrollView passes every
																																		// check and then fails with ClassCastException.
																																		// Arguments must follow the constructor's parameter
																																		// order exactly.
																																		return new SettingsBinding(
																																			(SafeScrollView)rootView,
																																			iconText,
																																			iconSwitch,
																																			fontText,
																																			fontSwitch,
																																			footerText,
																																			footerSwitch,
																																			hintText,
																																			hintSwitch,
																																			separatorTop,
																																			separatorA,
																																			separatorB,
																																			separatorC,
																																			separatorD,
																																			separatorE,
																																			separatorF,
																																			separatorG,
																																			separatorH,
																																			separatorI,
																																			summaryText,
																																			summarySwitch,
																																			titleText,
																																			titleSwitch,
																																			extraText,
																																			bottomText,
																																			bottomSwitch,
																																			bottomLabel,
																																			advancedLayout,
																																			contentLayout,
																																			bottomDivider,
																																			valueLabel,
																																			valueText,
																																			valueSwitch);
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
									}
								}
							}
						}
					}
				}
			}
		}

		// Reached only through a failed null test. Example: iconText and iconSwitch are found but
		// fontText is absent, so id stays at the fontText value and the message names that
		// resource. If id is not a resource of the app, getResourceName throws
		// Resources.NotFoundException instead.
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}

	/**
	 * Returns the view the binding was created from, typed as SafeScrollView.
	 */
	@Override
	public @NonNull SafeScrollView getRoot()
	{
		return rootView;
	}
}
