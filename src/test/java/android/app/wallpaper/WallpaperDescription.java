package android.app.wallpaper;

/**
 * Host fix, not app code: Robolectric 4.18's wallpaper shadow names this Android 16 type in its method signatures, and
 * the Android 15 runtime that the tests run on lacks it, so WallpaperManager could not be loaded at all.
 */
public final class WallpaperDescription {
}
