/*
 * Prints what the launcher activity shows. It resolves the package's launch intent and starts that
 * class under Robolectric, then waits for the thumbnails to decode and lays out the grid. It then
 * writes the title, the item count, the column count, and each visible thumbnail's size and
 * top-left colour.
 */
package saludos.paratodos.diarios;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the manifest's launcher activity under Robolectric and prints what its
 * screen holds. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryStart {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws ClassCastException when the launcher activity is not a Gallery205465.
		Gallery205465 gallery = (Gallery205465) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Gallery205465.class), launch)
				.setup().get();
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		GalleryTest.waitForImages();
		recycler.measure(0, 0);
		// Only the children that this 1000 by 2000 pixel layout creates are printed.
		recycler.layout(0, 0, 1000, 2000);
		System.out.println("Title: " + ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
		System.out.println("Grid items: " + recycler.getAdapter().getItemCount());
		System.out.println("Columns: " + ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		for (int i = 0; i < recycler.getChildCount(); i++) {
			ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
			BitmapDrawable picture = (BitmapDrawable) thumbnail.getDrawable();
			// Masking with 0xFFFFFF drops the alpha byte, so an opaque 0xFF336699 pixel prints as
			// #336699.
			System.out.println("Item " + i + ": " + (picture == null ? "no picture"
					: "picture " + picture.getBitmap().getWidth() + "x" + picture.getBitmap().getHeight()
					+ String.format(" #%06X", picture.getBitmap().getPixel(0, 0) & 0xFFFFFF)));
		}
	}
}
