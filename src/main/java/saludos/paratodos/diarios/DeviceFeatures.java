package saludos.paratodos.diarios;

import android.os.Build;

/**
 * What the device lets the app do, read from Build alone.
 */
public final class DeviceFeatures {
	private DeviceFeatures() {
	}

	/**
	 * Amazon's Fire devices keep their own wallpaper and let no app change it.
	 */
	public static boolean isWallpaperDisabled() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
