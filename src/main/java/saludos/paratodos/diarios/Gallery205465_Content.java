/*
 * Shows one photo full size. It reads the tapped position from its intent, picks that entry of the
 * photo file array and shows that asset through the shared ImageCache. The base class sets the
 * layout and Toolbar during super.onCreate, which is why findViewById works right after it. Up is
 * enabled because the gallery class this screen names can be loaded.
 */
package saludos.paratodos.diarios;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one photo of the gallery full size; Up goes back to the gallery.
 */
public class Gallery205465_Content extends AndromoActivity {
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra falls back to position 0, and a position past the end of the array
		// throws; PhotoDetailTest's tap on position 1 shows saludo_2.jpg.
		int position = this.getIntent().getIntExtra(Gallery205465.INDEX_POSITION, 0);
		String[] photoFiles = this.getResources().getStringArray(R.array.Gallery205465_photo_files);
		String photoPath = Gallery205465.PHOTO_ASSET_DIR + photoFiles[position];
		ImageView photo = findViewById(R.id.photo);
		// The tag must equal the path before loading starts, since ThumbnailLoadListener sets the
		// picture only while the tag still matches.
		photo.setTag(photoPath);
		BitmapDrawable image = ImageCache.getInstance(this).loadDrawable(photoPath, new ThumbnailLoadListener(photo, photoPath));
		if (image != null) {
			photo.setImageDrawable(image);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery205465_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Detail";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return new String[] { Gallery205465.class.getName() };
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return Gallery205465_Content.parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.photo_detail_main);
	}
}
