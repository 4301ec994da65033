/*
 * Tests the wallpaper menu entry along three paths. With write permission, the photo is copied
 * into a Pictures subfolder, scanned and offered through a set-as chooser. Without it, the
 * permission is requested, with an optional rationale dialog first, and the result acts on the
 * last pressed photo. When no chooser is used, the system picker opens, or on Android 4.3 the
 * asset becomes the wallpaper directly.
 */
package saludos.paratodos.diarios;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Where a saved copy is expected: a named file in the app's folder under the public Pictures
	 * directory.
	 */
	private static File saved(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Hermoso Saludos Diarios/" + name);
	}

	private byte[] asset(String name) throws Exception {
		return GalleryTest.bytes(app.getAssets().open(GalleryTest.DIR + name));
	}

	/**
	 * A valid set-as chooser wraps ATTACH_DATA on a MediaStore image URI, grants both read and
	 * write on it, and serves the same bytes as the asset.
	 */
	private void assertSetAsChooser(Intent chooser, String photo) throws Exception {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
		int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		assertEquals(grants, attach.getFlags() & grants);
		assertArrayEquals(asset(photo), GalleryTest.bytes(app.getContentResolver().openInputStream(attach.getData())));
	}

	@Test
	public void grantedSavesThePhotoScansItAndOffersSetAs() throws Exception {
		shadowOf(app).grantPermissions(PERMISSION);
		Gallery205465 gallery = GalleryTest.launchGallery();
		// Position 0 with group 1 asks for saludo_1.jpg as the wallpaper.
		gallery.onContextItemSelected(GalleryTest.menuItem(gallery, 0, 1));

		assertArrayEquals(asset("saludo_1.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// The newest broadcast must be the media scan of the saved file.
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(saved("wallpaper.jpg").getPath(), scan.getData().getPath());
		assertSetAsChooser(shadowOf(gallery).getNextStartedActivity(), "saludo_1.jpg");

		// A second save keeps the first file and writes wallpaper1.jpg beside it.
		gallery.onContextItemSelected(GalleryTest.menuItem(gallery, 0, 1));
		assertTrue(saved("wallpaper1.jpg").exists());
	}

	@Test
	public void missingPermissionIsAskedForAndTheResultActsOnThePressedPhoto() throws Exception {
		Gallery205465 gallery = GalleryTest.launchGallery();
		gallery.onContextItemSelected(GalleryTest.menuItem(gallery, 0, 1));
		PermissionsRequest asked = shadowOf(gallery).getLastRequestedPermission();
		// Request code 2 is the code the permission results below are sent with.
		assertEquals(2, asked.requestCode);
		assertArrayEquals(new String[] { PERMISSION }, asked.requestedPermissions);

		// when a rationale is due the dialog asks first: Cancel does nothing, OK asks
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
		gallery.onContextItemSelected(GalleryTest.menuItem(gallery, 1, 1));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView message = dialog.findViewById(android.R.id.message);
		assertEquals(app.getString(R.string.file_save_permission_request), message.getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel leaves the earlier request as the latest one, so no new request was made.
		assertSame(asked, shadowOf(gallery).getLastRequestedPermission());
		gallery.onContextItemSelected(GalleryTest.menuItem(gallery, 1, 1));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK makes a new request, and it carries the same code.
		assertNotSame(asked, shadowOf(gallery).getLastRequestedPermission());
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

		// Cleared so that the denied result can be shown to start nothing.
		shadowOf(gallery).clearNextStartedActivities();
		gallery.onRequestPermissionsResult(2, new String[] { PERMISSION }, new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertFalse(saved("wallpaper.jpg").exists());
		gallery.onRequestPermissionsResult(2, new String[] { PERMISSION }, new int[] { PackageManager.PERMISSION_GRANTED });
		// The grant acts on position 1, the last pressed, so saludo_2.jpg is saved rather than
		// saludo_1.jpg.
		assertArrayEquals(asset("saludo_2.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
		assertSetAsChooser(shadowOf(gallery).getNextStartedActivity(), "saludo_2.jpg");
	}

	@Test
	public void withoutChooserThePickerOrElseTheAssetSetsTheWallpaper() throws Exception {
		shadowOf(app).grantPermissions(PERMISSION, Manifest.permission.SET_WALLPAPER);
		// With activity checks on, starting an intent that nothing resolves throws, so the
		// picker's ResolveInfo is registered first.
		shadowOf(app).checkActivities(true);
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "wallpaper.picker";
		picker.activityInfo.name = "wallpaper.picker.Pick";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		Gallery205465 gallery = GalleryTest.launchGallery();
		gallery.onContextItemSelected(GalleryTest.menuItem(gallery, 0, 1));
		// The picker opens instead of a chooser.
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());

		// Android 4.3 has no such picker, and its MediaStore takes the file path: the asset
		// becomes the wallpaper
		MenuItem third = GalleryTest.menuItem(gallery, 2, 1);
		// Registers a null provider under MediaStore's authority, part of the Android 4.3 setup
		// described above.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		// SDK_INT is set to 18 only around this one call; the finally block restores the run's API
		// level so later steps see the real one.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
		try {
			gallery.onContextItemSelected(third);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
		}
		// Nothing is started, because the wallpaper was set in place.
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertTrue(GalleryTest.asset(GalleryTest.DIR + "saludo_3.jpg").sameAs(
				shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
		// No toast yet; none appears until the wallpaper-changed broadcast arrives.
		assertEquals(0, ShadowToast.shownToastCount());
		for (int i = 0; i < 2; i++) {
			app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
			// Still one after the second broadcast, so only the first change shows the success
			// toast.
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		}
	}
}
