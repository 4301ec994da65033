// Stand-in for an Android 16 platform class that the SDK 35 host lacks: Robolectric 4.18.1's
// WallpaperManager shadow names it in a method signature, and without it WallpaperManager cannot
// load under the host at all. Nothing calls it; on a device the platform's own class is used.
package android.app.wallpaper;

public final class WallpaperDescription {
}
