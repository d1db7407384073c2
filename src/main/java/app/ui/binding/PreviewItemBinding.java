package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.settings.custom.TextViewCustomFont;

/**
 * Looks up the same header id as RadioOptionsBinding. Its spaceB uses the id RadioOptionsBinding
 * calls spaceA. Its radioIcon uses a different id from RadioOptionsBinding's radioIcon, so
 * matching field names do not imply matching ids.
 */
public final class PreviewItemBinding implements ViewBinding
{
  private final ConstraintLayout rootView;
  public final HeaderBinding headerBinding;
  public final FrameLayout spaceB;
  public final TextViewCustomFont titleText;
  public final ImageView radioIcon;
  public final TextViewCustomFont bottomText;

  private PreviewItemBinding(
    ConstraintLayout rootView,
    HeaderBinding headerBinding,
    FrameLayout spaceB,
    TextViewCustomFont titleText,
    ImageView radioIcon,
    TextViewCustomFont bottomText)
  {
    this.rootView = rootView;
    this.headerBinding = headerBinding;
    this.spaceB = spaceB;
    this.titleText = titleText;
    this.radioIcon = radioIcon;
    this.bottomText = bottomText;
  }

  @NonNull
  public static PreviewItemBinding bind(@NonNull View rootView)
  {
    // id starts at the header and moves on to each next view, so the exception names the first one
    // missing.
    int id = 2131427389;
    View headerView = (View)ViewBindings.findChildViewById(rootView, id);
    if(headerView != null)
    {
      HeaderBinding headerBinding = HeaderBinding.bind(headerView);
      id = 2131427451;
      FrameLayout spaceB = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
      if(spaceB != null)
      {
        id = 2131427755;
        TextViewCustomFont titleText = (TextViewCustomFont)ViewBindings.findChildViewById(rootView, id);
        if(titleText != null)
        {
          id = 2131428086;
          ImageView radioIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
          if(radioIcon != null)
          {
            id = 2131429016;
            TextViewCustomFont bottomText = (TextViewCustomFont)ViewBindings.findChildViewById(rootView, id);
            if(bottomText != null)
            {
              return new PreviewItemBinding(
                (ConstraintLayout)rootView,
                headerBinding,
                spaceB,
                titleText,
                radioIcon,
                bottomText);
            }
          }
        }
      }
    }

    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static PreviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
  {
    // Same rule as the other inflate methods: attachToParent true needs a non-null parent, because
    // addView is called on it directly.
    View root = inflater.inflate(2131624574, parent, false);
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
