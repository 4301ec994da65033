// Stand-in for the ad service's helper, which is not part of this program: it shows no ad and
// leaves the ad slot empty.
package saludos.paratodos.diarios;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {
	private AdHelper() {
	}

	public static void loadAd(Activity activity, LinearLayout adLayout) {
		if (adLayout != null) {
			adLayout.removeAllViews();
		}
	}
}
