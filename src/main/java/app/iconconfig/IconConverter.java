/*
 * Converts between the column types stored in icon_config and the Android objects in IconConfig:
 * bitmaps to PNG bytes and back, intents to URI strings and back. Null bitmaps and byte arrays
 * pass through as null.
 */
package app.iconconfig;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.bitmap.BitmapUtils;

import java.net.URISyntaxException;

public class IconConverter {
    public byte[] toBytes(Bitmap bmp) {
        return bmp != null ? BitmapUtils.toPngBytes(bmp) : null;
    }

    public Bitmap toBitmap(byte[] img) {
        if (img != null) {
            return BitmapFactory.decodeByteArray(img, 0, img.length);
        }
        return null;
    }

    public String toUri(Intent intent) {
        return intent.toUri(0);
    }

    public Intent toIntent(String intentStr) {
        try {
            return Intent.parseUri(intentStr, 0);
        } catch (URISyntaxException e) {
            // An unparsable URI yields an empty Intent instead of an exception, so a bad stored
            // row still loads.
            return new Intent();
        }
    }
}
