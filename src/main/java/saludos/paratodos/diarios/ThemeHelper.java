package saludos.paratodos.diarios;

import android.content.Context;
import android.util.TypedValue;

/**
 * Colours of the app's theme.
 */
public final class ThemeHelper {
	private ThemeHelper() {
	}

	/**
	 * The theme's primary colour.
	 */
	public static int getThemeColor(Context context) {
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
		return value.data;
	}
}
