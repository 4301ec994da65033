package saludos.paratodos.diarios;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Ways to set a wallpaper besides the "set as" chooser.
 */
public final class WallpaperHelper {
	private WallpaperHelper() {
	}

	/**
	 * Whether old devices, which can set the wallpaper straight from the asset, still go through
	 * the "set as" chooser: they don't.
	 */
	public static boolean isChooserPreferred() {
		return false;
	}

	/**
	 * From Android 4.4 on, the system's wallpaper picker lets the user pick any photo, the one
	 * just saved among them.
	 */
	public static boolean hasAlternativePicker() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static void openAlternativePicker(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
