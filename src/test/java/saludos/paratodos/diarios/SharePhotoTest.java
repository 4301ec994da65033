/*
 * Checks that the share entry sends the photo inside a chooser as a FileAssetProvider URI.
 * Resolving that URI must return the asset's type and exact bytes, and a URI that names no asset
 * must fail.
 */
package saludos.paratodos.diarios;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class SharePhotoTest {
	@Test
	public void shareSendsTheProviderUriThatServesThePhotoBytes() throws Exception {
		Gallery205465 gallery = GalleryTest.launchGallery();
		// Group 3 is share, and position 2 is the third photo, saludo_3.jpg.
		gallery.onContextItemSelected(GalleryTest.menuItem(gallery, 2, 3));

		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(gallery.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		String asset = GalleryTest.DIR + "saludo_3.jpg";
		// The authority is the provider's class name and the path is the asset path.
		assertEquals("content://saludos.paratodos.diarios.provider.FileAssetProvider/" + asset, stream.toString());

		ContentResolver resolver = gallery.getContentResolver();
		assertEquals("image/jpeg", resolver.getType(stream));
		// The resolver routes getType and openInputStream to FileAssetProvider, which opens the
		// asset itself.
		assertArrayEquals(GalleryTest.bytes(gallery.getAssets().open(asset)), GalleryTest.bytes(resolver.openInputStream(stream)));
	}

	@Test(expected = FileNotFoundException.class)
	public void uriThatNamesNoAssetIsNotFound() throws Exception {
		// openAssetFile turns the asset lookup's IOException into FileNotFoundException.
		GalleryTest.launchGallery().getContentResolver().openInputStream(
				Uri.parse("content://saludos.paratodos.diarios.provider.FileAssetProvider/no/such.jpg"));
	}
}
