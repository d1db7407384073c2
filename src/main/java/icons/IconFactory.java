package icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;

import com.android.launcher3.LauncherAppState;

/** Draws app icons into bitmaps of the launcher's icon size. */
public class IconFactory {

    /** A legacy (not adaptive) icon drawn this much smaller, to sit like an adaptive icon. */
    private static final float LEGACY_ICON_SCALE = 0.8f;

    private final int mIconBitmapSize;

    private IconFactory(Context context) {
        mIconBitmapSize = LauncherAppState.getInstance(context).getInvariantDeviceProfile().iconBitmapSize;
    }

    public static IconFactory obtain(Context context) {
        return new IconFactory(context);
    }

    public Bitmap createBitmap(Drawable icon, float scale, boolean shrinkNonAdaptiveIcons) {
        Bitmap bitmap = Bitmap.createBitmap(mIconBitmapSize, mIconBitmapSize, Bitmap.Config.ARGB_8888);
        if (icon == null) {
            return bitmap;
        }
        if (shrinkNonAdaptiveIcons && !(icon instanceof AdaptiveIconDrawable)) {
            scale *= LEGACY_ICON_SCALE;
        }
        int size = Math.round(mIconBitmapSize * scale);
        int offset = (mIconBitmapSize - size) / 2;
        icon.setBounds(offset, offset, offset + size, offset + size);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
