/*
 * Keeps decoded asset images for the application context, keyed by asset path. loadDrawable
 * answers a hit at once. A miss is decoded on a pool thread, then stored and handed to a
 * ThumbnailLoadListener on the main thread through the Handler.
 */
package saludos.paratodos.diarios;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes images from the assets off the main thread and keeps them, one cache per app.
 */
public final class ImageCache {
	private static ImageCache instance = null;
	private final Context context;
	private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageCache(Context context) {
		this.context = context;
	}

	public static synchronized ImageCache getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// Any context is reduced to its application context, and a different application context
		// replaces the cache, dropping every drawable it held.
		if (instance == null || instance.context != appContext) {
			instance = new ImageCache(appContext);
		}
		return instance;
	}

	/**
	 * Returns the cached drawable at once; otherwise returns null and hands the decoded drawable
	 * to the listener on the main thread.
	 */
	public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailLoadListener listener) {
		BitmapDrawable cached = this.drawables.get(assetPath);
		if (cached != null) {
			return cached;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final BitmapDrawable drawable = decode(assetPath);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A failed decode is neither stored nor reported, so the view keeps what
						// it shows and the next call for that path decodes again.
						if (drawable != null) {
							drawables.put(assetPath, drawable);
							listener.onDrawableLoaded(drawable);
						}
					}
				});
			}
		});
		return null;
	}

	private BitmapDrawable decode(String assetPath) {
		Resources resources = this.context.getResources();
		// try-with-resources closes the stream. A missing asset raises IOException and
		// decodeStream returns null for data it cannot decode; both end in null.
		try (InputStream in = resources.getAssets().open(assetPath)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
