/*
 * Reads the system animator duration scale, returning 1.0 when the global setting is not present.
 */
package app.settings;

import android.content.ContentResolver;
import android.provider.Settings;

public class AnimatorScaleReader {
    public float getAnimatorDurationScale(ContentResolver resolver) {
        return Settings.Global.getFloat(resolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
    }
}
