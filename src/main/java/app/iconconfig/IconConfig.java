package app.iconconfig;

import android.content.Intent;
import android.graphics.Bitmap;

/** One row of icon_config: an app's launch intent with its custom label, custom icon and hidden flag. */
public class IconConfig {
    public Intent intent;
    public String title;
    public Bitmap icon;
    public boolean isHided;

    public IconConfig(Intent intent, String title, Bitmap icon, boolean isHided) {
        this.intent = intent;
        this.title = title;
        this.icon = icon;
        this.isHided = isHided;
    }
}
