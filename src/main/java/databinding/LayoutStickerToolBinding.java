/*
 * Wraps a layout_sticker_tool layout, whose whole content is a single RecyclerView root. The
 * binding therefore carries no child fields, and bind never looks anything up.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.pritebex.fastlauncher.R;

public final class LayoutStickerToolBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private LayoutStickerToolBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStickerToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStickerToolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_sticker_tool, parent, false);
    // Attaching only after inflation, not through the inflater, keeps root pointing at the
    // RecyclerView itself rather than at parent. A true flag with a null parent fails on this
    // call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStickerToolBinding bind(@NonNull View rootView) {
    return new LayoutStickerToolBinding((RecyclerView) rootView);
  }
}
