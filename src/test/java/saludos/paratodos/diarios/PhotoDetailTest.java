/*
 * Follows a thumbnail tap to the full photo and back. The test checks the intent the tap started,
 * then uses it to build the detail screen and verifies that screen's picture, Up arrow and Up
 * handling.
 */
package saludos.paratodos.diarios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {
	@Test
	public void tapOpensTheFullPhotoAndUpGoesBack() throws Exception {
		Gallery205465 gallery = GalleryTest.launchGallery();
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		recycler.findViewHolderForAdapterPosition(1).itemView.performClick();

		// Robolectric records the started intent instead of opening the screen, so the test builds
		// the screen from that intent.
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery205465_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index_position", -1));

		Gallery205465_Content detail = Robolectric.buildActivity(Gallery205465_Content.class, intent).setup().get();
		GalleryTest.waitForImages();
		ImageView photo = detail.findViewById(R.id.photo);
		// Position 1 maps to saludo_2.jpg, the second photo.
		assertTrue(GalleryTest.asset(GalleryTest.DIR + "saludo_2.jpg").sameAs(GalleryTest.shown(photo)));
		ActionBar actionBar = detail.getSupportActionBar();
		assertEquals(ActionBar.DISPLAY_HOME_AS_UP, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

		assertFalse(detail.isFinishing());
		// Up reaches AndromoActivity.onOptionsItemSelected, which finishes the screen.
		shadowOf(detail).clickMenuItem(android.R.id.home);
		assertTrue(detail.isFinishing());
	}
}
