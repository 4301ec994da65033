/*
 * Starts an activity from the given activity with the given intent, a thin pass-through to
 * startActivity.
 */
package saludos.paratodos.diarios;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's own screens.
 */
public final class ActivityLauncher {
	private ActivityLauncher() {
	}

	public static void start(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
