package saludos.paratodos.diarios;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a drawable decoded by ImageCache into its view, unless the view has been tagged with
 * another path since (a recycled holder must not show an old picture).
 */
public class ThumbnailLoadListener {
	private final ImageView view;
	private final String tag;

	public ThumbnailLoadListener(ImageView view, String tag) {
		this.view = view;
		this.tag = tag;
	}

	public void onDrawableLoaded(BitmapDrawable drawable) {
		if (this.tag.equals(this.view.getTag())) {
			this.view.setImageDrawable(drawable);
		}
	}
}
