package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding that nests two others: a header and a TextOptionsBinding body. Each is bound from a view
 * found by id before the remaining lookups run. Every field is non-null once bind returns.
 */
public final class ListItemBinding implements ViewBinding
{
  private final FrameLayout rootView;
  public final HeaderBinding headerBinding;
  public final TextOptionsBinding bodyBinding;
  public final FrameLayout contentFrame;

  public final ImageView iconImage;
  public final LinearLayout listLayout;

  private ListItemBinding(
    FrameLayout rootView,
    HeaderBinding headerBinding,
    TextOptionsBinding bodyBinding,
    FrameLayout contentFrame,
    ImageView iconImage,
    LinearLayout listLayout)
  {
    this.rootView = rootView;
    this.headerBinding = headerBinding;
    this.bodyBinding = bodyBinding;
    this.contentFrame = contentFrame;
    this.iconImage = iconImage;
    this.listLayout = listLayout;
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView)
  {
    int id;

    id = 2131427389;
    View headerView = (View)ViewBindings.findChildViewById(rootView, id);
    if(headerView != null)
    {
      HeaderBinding headerBinding = HeaderBinding.bind(headerView);
      id = 2131428211;
      View bodyView = (View)ViewBindings.findChildViewById(rootView, id);
      if(bodyView != null)
      {
        // Binding the body here means a missing view inside it throws from TextOptionsBinding.bind
        // before contentFrame, iconImage and listLayout are checked.
        TextOptionsBinding bodyBinding = TextOptionsBinding.bind(bodyView);
        id = 2131428289;
        FrameLayout contentFrame = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
        if(contentFrame != null)
        {
          id = 2131428708;
          ImageView iconImage = (ImageView)ViewBindings.findChildViewById(rootView, id);
          if(iconImage != null)
          {
            id = 2131429098;
            LinearLayout listLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
            if(listLayout != null)
            {
              return new ListItemBinding(
                (FrameLayout)rootView,
                headerBinding,
                bodyBinding,
                contentFrame,
                iconImage,
                listLayout);
            }
          }
        }
      }
    }

    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
  {
    // attachToParent true requires a non-null parent, since addView is called on it directly after
    // inflating unattached.
    View root = inflater.inflate(2131624576, parent, false);
    if(attachToParent)
    {
      parent.addView(root);
    }

    return bind(root);
  }

  @Override
  public @NonNull FrameLayout getRoot()
  {
    return rootView;
  }
}
