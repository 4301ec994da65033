/*
 * Robolectric tests of the gallery grid, plus helpers the other test classes share. The helpers
 * launch and lay out the gallery, drain image loads, decode reference assets and build a
 * thumbnail's long-press menu. Helpers that reach view holders need launchGallery's layout first,
 * because findViewHolderForAdapterPosition finds only holders that have been bound.
 */
package saludos.paratodos.diarios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * Asset folder of the gallery's photos; tests join it with file names such as saludo_1.jpg.
	 */
	static final String DIR = "Gallery205465/gallery_989681_865472_205465/";

	static Gallery205465 launchGallery() {
		Gallery205465 gallery = Robolectric.buildActivity(Gallery205465.class).setup().get();
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		// The measure and the 1000 by 2000 pixel layout make the RecyclerView create and bind the
		// visible holders.
		recycler.measure(0, 0);
		recycler.layout(0, 0, 1000, 2000);
		return gallery;
	}

	/** Lets images decode off the main thread, then runs what they post to it. */
	static void waitForImages() throws InterruptedException {
		// Forty rounds of 10 ms give the pool threads about 400 ms to decode. After each pause,
		// idle runs whatever they have posted to the main looper, which is where ImageCache
		// delivers its results.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Bitmap asset(String path) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
			// Decoded straight from the asset, this gives a reference bitmap that sameAs compares
			// pixel by pixel.
			return BitmapFactory.decodeStream(in);
		}
	}

	static byte[] bytes(InputStream in) throws Exception {
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}

	static Bitmap shown(ImageView view) {
		BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
		// Null when the view has no drawable yet.
		return drawable == null ? null : drawable.getBitmap();
	}

	/** The long-press menu of a thumbnail, as the view builds it. */
	static ContextMenuBuilder contextMenu(Gallery205465 gallery, int position) {
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
		// createContextMenu fills the builder through the item view's context menu listener.
		recycler.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
		return menu;
	}

	static MenuItem menuItem(Gallery205465 gallery, int position, int group) {
		// A new menu is built on each call, so items from separate calls are separate objects.
		ContextMenuBuilder menu = contextMenu(gallery, position);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getGroupId() == group) return menu.getItem(i);
		}
		// Fails the calling test when no entry carries the group.
		throw new AssertionError("no menu entry of group " + group);
	}

	@Test
	@Config(qualifiers = "w1000dp-h1920dp-mdpi")
	public void galleryShowsEveryThumbnailInColumnsFromTheDisplayWidth() throws Exception {
		Gallery205465 gallery = launchGallery();
		Toolbar toolbar = gallery.findViewById(R.id.toolbar);
		assertEquals(gallery.getString(R.string.Gallery205465_activity_title), toolbar.getTitle());
		ActionBar actionBar = gallery.getSupportActionBar();
		// Zero here, so the gallery shows no Up arrow.
		assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		// 1000 / 3 = 333 a thumbnail, 1000 / 333 = 3.003 rounds up to 4 columns of 250
		assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		String[] thumbs = gallery.getResources().getStringArray(R.array.Gallery205465_photo_index_files);
		// One grid entry for each thumbnail file.
		assertEquals(thumbs.length, recycler.getAdapter().getItemCount());
		waitForImages();
		for (int i = 0; i < thumbs.length; i++) {
			ImageView thumbnail = recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.thumbnail);
			// At mdpi one dp is one pixel, so the 1000 pixel width splits into four columns of 250
			// pixels.
			assertEquals(250, thumbnail.getLayoutParams().width);
			assertTrue("thumbnail " + i, asset(DIR + thumbs[i]).sameAs(shown(thumbnail)));
		}
	}

	@Test
	@Config(qualifiers = "w1080dp-h1920dp-mdpi")
	public void widthThatDividesEvenlyKeepsThreeColumns() {
		// 1080 / 3 = 360 and 1080 / 360 = 3.0 exactly, so no fourth column is added.
		RecyclerView recycler = launchGallery().findViewById(R.id.recycler);
		assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		ImageView thumbnail = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail);
		assertEquals(360, thumbnail.getLayoutParams().width);
	}

	@Test
	public void loadedPictureGoesOnlyToTheViewStillWaitingForIt() throws Exception {
		Gallery205465 gallery = launchGallery();
		ImageView view = new ImageView(gallery);
		BitmapDrawable picture = new BitmapDrawable(gallery.getResources(), asset(DIR + "saludo_1.jpg"));
		view.setTag(DIR + "saludo_2.jpg");
		// The view's tag names saludo_2.jpg, so a result for saludo_1.jpg is dropped, while the
		// matching listener sets the very drawable it was given.
		new ThumbnailLoadListener(view, DIR + "saludo_1.jpg").onDrawableLoaded(picture);
		assertNull(view.getDrawable());
		new ThumbnailLoadListener(view, DIR + "saludo_2.jpg").onDrawableLoaded(picture);
		assertSame(picture, view.getDrawable());
	}

	@Test
	public void contextMenuOffersWallpaperAndShare() {
		Gallery205465 gallery = launchGallery();
		ContextMenuBuilder menu = contextMenu(gallery, 2);
		assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
		// Two entries: wallpaper in group 1 and share in group 3.
		assertEquals(2, menu.size());
		// the group picks the action, the item id carries the position
		assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), menuItem(gallery, 2, 1).getTitle());
		assertEquals(gallery.getString(R.string.photo_context_menu_share), menuItem(gallery, 2, 3).getTitle());
		assertEquals(2, menuItem(gallery, 2, 3).getItemId());
	}
}
