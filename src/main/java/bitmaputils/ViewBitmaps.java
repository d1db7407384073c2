package bitmaputils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Pictures of views. */
public class ViewBitmaps {

    /** The view drawn at its size (at least one pixel each way). */
    public static Bitmap capture(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
