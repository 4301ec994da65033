/*
 * Shows a scrollable grid of photo thumbnails bundled as app assets and lets the user open a
 * photo, share it or set it as wallpaper. The nested adapter inflates one square cell per entry of
 * a string array and loads each thumbnail through the shared ImageCache. A tap calls back into the
 * activity, which opens the detail screen with the tapped position. A long press builds a context
 * menu whose group id picks the action and whose item id carries the position. The wallpaper path
 * checks the storage permission first, then copies the asset into the public Pictures folder,
 * registers it with MediaStore and offers it to a "set as" chooser, with a receiver reporting
 * wallpaper-change broadcasts.
 */
package saludos.paratodos.diarios;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery205465 extends AndromoActivity implements PhotoClickListener {
	/**
	 * Binds one grid cell per entry of the index array, sizing each cell to thumbnailSize and
	 * handing clicks to the listener, which is the activity.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		/**
		 * Holds one grid cell and turns its tap and long press into calls on the listener or menu
		 * entries that carry the cell's position.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			private PhotoClickListener listener = null;
			ImageView thumbnail = null;
			public PhotoViewHolder(View view, int thumbnailSize, PhotoClickListener listener) {
				super(view);
				this.listener = listener;
				view.setOnClickListener(this);
				// The context menu is attached only when at least one of its two options is
				// enabled, so a long press on a cell with both options off opens no menu.
				if( Gallery205465.canSetWallpaper || Gallery205465.canShare ) {
					view.setOnCreateContextMenuListener(this);
				}
				this.thumbnail = view.findViewById(R.id.thumbnail);
				if(this.thumbnail != null) {
					// Width and height both use thumbnailSize, so every cell is square and the
					// columns fill the screen width computed in onCreate.
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}
			public void onClick(View view) {
				if(this.listener != null) {
					// getAdapterPosition gives the cell's current position, which the activity
					// uses as the index into the photo string arrays.
					this.listener.openPhotoDetail(this.getAdapterPosition());
				}
			}

			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				int position = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				// MENU OPTIONS
				// -------------
				if(Gallery205465.canSetWallpaper) {
					// The group id selects the action in onContextItemSelected (1 wallpaper, 3
					// share) and the item id carries the adapter position, so the menu item alone
					// says which photo was chosen.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if(Gallery205465.canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		private ImageCache photoStore = null;
		private final LayoutInflater inflater;
		private int thumbnailSize = 0;
		private PhotoClickListener listener = null;
		int indexArrayId = R.array.Gallery205465_photo_index_files;
		/**
		 * Read once in the constructor; its length is the item count, and each entry is appended
		 * to THUMB_PREFIX to form a thumbnail asset path.
		 */
		String[] photoFiles;
		Resources resources;
		public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
			this.inflater = LayoutInflater.from(context);
			this.photoStore = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(indexArrayId);
			this.thumbnailSize = thumbnailSize;
			this.listener = listener;
		}

		@Override
		public int getItemCount() {
			return this.photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoAdapter.PhotoViewHolder photoHolder = ((PhotoAdapter.PhotoViewHolder)holder);
			if( photoHolder != null && photoHolder.thumbnail != null ) {
				// Tag the image view with its thumbnail path
				String thumbFile = Gallery205465.THUMB_PREFIX + this.photoFiles[position];
				// The callback gets the same image view and thumbnail path that the view is tagged
				// with.
				ThumbnailLoadListener loadCallback = new ThumbnailLoadListener(photoHolder.thumbnail, thumbFile);
				photoHolder.thumbnail.setTag(thumbFile);

				BitmapDrawable thumbnailImage = this.photoStore.loadDrawable(thumbFile, loadCallback );
				// When the cache already has the drawable it is shown at once and the tag is
				// cleared; otherwise the view keeps the path tag and the image is left to
				// loadCallback.
				if(thumbnailImage != null) {
					photoHolder.thumbnail.setImageDrawable(thumbnailImage);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View itemView = LayoutInflater
					.from(viewGroup.getContext())
					.inflate(R.layout.index_grid_entry, viewGroup, false);
			return new PhotoAdapter.PhotoViewHolder(itemView, this.thumbnailSize, this.listener);
		}

	}
	static final String PHOTO_ASSET_DIR = "Gallery205465/gallery_989681_865472_205465/";
	/**
	 * Holds the same folder as PHOTO_ASSET_DIR; thumbnails and full photos differ only by which
	 * string array supplies the file names.
	 */
	private static final String THUMB_PREFIX = "Gallery205465/gallery_989681_865472_205465/";
	static final String INDEX_POSITION = "index_position";
	/**
	 * Prefixed to an asset path to build the content URI handed to other apps when sharing.
	 */
	private static final String CONTENT_AUTHORITY_ASSET = "content://saludos.paratodos.diarios.provider.FileAssetProvider/";
	/**
	 * Request code used both when asking for storage permission and when matching the answer in
	 * onRequestPermissionsResult.
	 */
	private static final int SET_AS_REQUEST = 2;
	/**
	 * Static so the view holder can read it while deciding whether to attach a context menu.
	 */
	private static boolean canSetWallpaper = !DeviceFeatures.isWallpaperDisabled();
	private static boolean canShare = true;
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
 	Gallery205465.PhotoAdapter adapter;
	int permissionRequestCode;
	int themeColor = -1;
	/**
	 * Keeps the chosen position while the permission dialog is open, so the wallpaper can be set
	 * once permission arrives.
	 */
	private int selectedPosition;
	private int lastIndex = -1;
	/**
	 * Set just before a direct wallpaper change, so the receiver shows the success toast only for
	 * changes this screen started.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects the grid layout and its item spacing; any other value gives a single-column list.
	 */
	private int layoutMode = 1;
	/**
	 * Copies the photo at position into the public Pictures folder under a name not yet taken and
	 * returns its file URI, or null when the path is empty, no output file could be built or the
	 * copy fails.
	 */
	private Uri prepareImageUri(int position, boolean setWallpaper) {
		// Asset path of the photo at this position
		String imageAssetPath = this.getPhotoAssetPath(position);
		File outputFile = null;
		Uri outputFileUri = null;
		if(imageAssetPath != "") {
			Uri imageAssetPathUri = Uri.parse(imageAssetPath);
			if(imageAssetPathUri != null) {
				String imageAssetName = imageAssetPathUri.getLastPathSegment();
				// Wallpapers are saved under the name "wallpaper"
				String sourceExtension = imageAssetName.substring(imageAssetName.lastIndexOf("."));
				// In wallpaper mode the asset's own extension is kept but its name is replaced; in
				// share mode the asset name is kept unless it is empty.
				if(setWallpaper) {
					if(imageAssetName == null || "".equals(imageAssetName) ) {
						imageAssetName = "wallpaper";
						sourceExtension = ".jpg";
					} else {
						sourceExtension = imageAssetName.substring(imageAssetName.lastIndexOf("."));
						imageAssetName = "wallpaper";
					}
				} else {
					if (imageAssetName == null || "".equals(imageAssetName) ) {
						imageAssetName = "image";
						sourceExtension = ".jpg";
					}
				}
				// prepare output file path
				File saveDir;
				// API 8 and later use the standard public Pictures directory; older versions build
				// the same folder by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hermoso Saludos Diarios");
				} else {
					saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
							File.separator + "Hermoso Saludos Diarios");
				}
				// Make sure the directory exists first
				if (!saveDir.exists()) saveDir.mkdirs();
				String abPath = saveDir.getAbsolutePath();
				String fileUriString = null;
				if(abPath != null) {
					// Pick a file name that is not taken yet
					fileUriString = Gallery205465.buildUniqueFileUri(abPath, imageAssetName, sourceExtension);
				}
				// Convert file path to URI
				if (fileUriString != null) {
					// The file URI from buildUniqueFileUri is parsed back so its path gives the
					// File to write into.
					outputFileUri = Uri.parse(fileUriString);
					if(outputFileUri != null) {
						outputFile = new File(outputFileUri.getPath());
					}
				}
				// Save the image if we have a valid output file
				if(outputFile != null) {
					try {
						// openFd reads the asset through a file descriptor; any IOException here
						// or during the copy lands in the catch below.
						AssetFileDescriptor afd = this.getResources().getAssets().openFd(imageAssetPath);
						Gallery205465.copyAssetToFile(afd, outputFile);
						// Trigger a media scan of the file we just saved so that it appears in gallery if open
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputFileUri);
						// The scan broadcast makes the new file visible to gallery apps and to the
						// MediaStore lookup in setAsWallpaper.
						this.sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy leaves no file to hand on
						outputFileUri = null;
					}
				}
			}
		}
		return outputFileUri;
	}
	private static String buildUniqueFileUri(String pathPrefix, String filename, String extension) {
		String appendedFilename = filename + extension;
		File uniqueFile = new File(pathPrefix, appendedFilename);
		int suffix = 0;
		while (uniqueFile.exists()) {
			suffix++;
			appendedFilename = filename + suffix + extension;
			uniqueFile = new File(pathPrefix, appendedFilename);
		}
		return "file://" + pathPrefix + File.separator + appendedFilename;
	}
	/**
	 * Streams the asset into file in 8 KB blocks; failures are logged and rethrown so
	 * prepareImageUri can drop the URI.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));

			int readCount;
			// read returns -1 at the end of the asset, and only the readCount bytes filled on each
			// pass are written.
			while ((readCount = in.read(buffer)) != -1) {
				out.write(buffer, 0, readCount);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	/**
	 * Maps an adapter position to the full-size photo asset path by indexing the photo_files
	 * array, returning an empty string when that entry is empty.
	 */
	private String getPhotoAssetPath(int position) {
		String[] photoFilePaths = this.getResources().getStringArray(R.array.Gallery205465_photo_files);
		String photoFile = "";
		if(photoFilePaths[position] != "") {
			photoFile = Gallery205465.PHOTO_ASSET_DIR + photoFilePaths[position];
		}
		return photoFile;
	}
	/**
	 * Opens the detail activity by class name with the position as an extra; if that class cannot
	 * be loaded the tap does nothing.
	 */
	@Override
	public final void openPhotoDetail(int position) {
		try {
			Class detailClass = Class.forName("saludos.paratodos.diarios.Gallery205465_Content");
			Intent intent = new Intent( this, detailClass );
			// CLEAR_TOP reuses an existing detail activity in this task rather than stacking
			// another copy on top of it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Pass along the index so we know which photo to show
			intent.putExtra( Gallery205465.INDEX_POSITION, position );
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException ex) {
			// the detail activity is missing; ignore the click
		}
	}
	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery205465_activity_title);
	}
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	@Override
	protected boolean isParentReachable() {
		// Reports whether the parent screen listed under the "material" key can be reached from
		// here.
		return Gallery205465.parentChecker.isReachable(this, "material");
	}
	@Override
	protected boolean isToolbarEnabled() { return true; }
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = item.getItemId();
		// NO_POSITION (-1) means the cell was no longer bound when the menu opened, so the item
		// goes to the base class instead.
		if(position == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
		switch(item.getGroupId()) {
			// SHARE IMAGE IN EXTERNAL APP
			/////////////////////////////
			case 3:
				// After starting the share chooser, control falls into case 2, which returns true
				// to mark the item handled.
				if(Gallery205465.canShare) {
					Intent intent = this.createImageShareIntent(position);
					if(intent != null) {
						this.startActivity(intent);
					}
				}
			case 2: {
				return true;
			}
			// SET AS WALLPAPER
			////////////////////
			case 1: {
				if(Gallery205465.canSetWallpaper) {
					// Request code and position are stored before asking, because the permission
					// answer arrives later in onRequestPermissionsResult and needs both.
					this.permissionRequestCode = Gallery205465.SET_AS_REQUEST;
					this.selectedPosition = position;
					// Without storage permission the flow stops here and resumes only if the user
					// grants it; with permission the wallpaper is set at once.
					if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Explain why the permission is needed, then ask again when confirmed
							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which){
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery205465.this,
													new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
													Gallery205465.this.permissionRequestCode);
											break;
										case DialogInterface.BUTTON_NEGATIVE:
											break;
									}
								}
							};
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(R.string.file_save_permission_request).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener);
							// Create the AlertDialog
							AlertDialog dialog = builder.create();
							dialog.show();
						} else {
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(this,
									new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
									this.permissionRequestCode);
						}
					} else {
						this.setAsWallpaper(position);
					}
				}
				// The break leads to the final return true, so the wallpaper item counts as
				// handled even when permission is still pending.
				break;
			}
			default:
				return super.onContextItemSelected(item);
		}
		return true;
	}
	/**
	 * Builds a chooser around a JPEG ACTION_SEND intent that points at the asset through the
	 * content provider, or returns null when sharing is off or the photo path is empty.
	 */
	private Intent createImageShareIntent(int position) {
		// share a photo with another app and pass a URI over to them
		Intent shareIntent = null;
		if(Gallery205465.canShare) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			String shareFilePath = this.getPhotoAssetPath(position);
			if(shareFilePath != "") {
				// Share through the asset content provider instead of a local path
				Uri fileUri = Uri.parse(Gallery205465.CONTENT_AUTHORITY_ASSET + shareFilePath);
				// The stream URI combines the provider authority with the asset path, e.g.
				// CONTENT_AUTHORITY_ASSET + PHOTO_ASSET_DIR + file name.
				shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

				String title = this.getString(R.string.share_using);
				// Create intent to show chooser
				shareIntent = Intent.createChooser(shareIntent, title);
			} else {
				shareIntent = null;
			}
		}
		return shareIntent;
	}
	/**
	 * Registers the wallpaper receiver, sizes the thumbnails to the screen, builds the layout
	 * manager and adapter, then loads the ad.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registration here pairs with the unregister in onDestroy; both must stay together or the
		// receiver leaks or the unregister fails.
		this.registerReceiver(this.wallpaperReceiver, wallpaperFilter);

		// The color is looked up only while the field still has its -1 default.
		if(this.themeColor == -1) {
			this.themeColor = ThemeHelper.getThemeColor(this);
		}
		setToolbarTitle(R.string.Gallery205465_activity_title);
		recyclerView = findViewById(R.id.recycler);

		if(recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Picks a cell about a third of the shorter side, rounds the column count up and
			// stretches cells to fill the width: on 1920x1080, min(640,360)=360, 1920/360=5 but
			// 5<5.33 gives 6 columns, 1920/6=320 pixels each.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if(columnCount < display.getWidth() / (double)thumbnailSize) columnCount++;
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			// Mode 1 uses a grid with the computed column count; mode 0 and any other value give a
			// vertical list.
			switch(layoutMode) {
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new Gallery205465.PhotoAdapter(this, thumbnailSize, this);

			if(layoutMode == 1) {
				// Custom item decorator adds padding to spread out the grid entries a little
				recyclerView.addItemDecoration(new GridItemDecoration(this, 4f));
			}
			recyclerView.setAdapter(adapter);
		}
		// Load the ad into the content ad layout
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		// Loads the ad into contentAdLayout on creation; onDelayedAdLoad repeats the same load.
		AdHelper.loadAd(this, adLayout);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, adLayout);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; the receiver must not outlive the activity.
		this.unregisterReceiver(this.wallpaperReceiver);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case Gallery205465.SET_AS_REQUEST: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// An empty result array means the request was cancelled, so nothing is set
					// unless the first result is a grant.
					this.setAsWallpaper(this.selectedPosition);
				}
				break;
			}
			default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void setContentView() {
		// Inflates the photo index layout, which must contain the recycler and contentAdLayout
		// views looked up in onCreate.
		this.setContentView( R.layout.photo_index_main );
	}
	/**
	 * Sets the photo at position as wallpaper, either by streaming the asset into WallpaperManager
	 * on devices older than API 9 or by saving the image and offering it through a "set as"
	 * chooser.
	 */
	private void setAsWallpaper(int position) {
		String wallpaperAssetPath;
		// On old devices set the wallpaper straight from the asset
		if( Gallery205465.canSetWallpaper &&
				(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
				 !WallpaperHelper.isChooserPreferred()) ) {
			wallpaperAssetPath = this.getPhotoAssetPath(position);
			if(wallpaperAssetPath != "") {
				try (InputStream is = this.getResources().getAssets().open(wallpaperAssetPath)) {
					// The flag is raised before setStream so the change broadcast it triggers
					// finds it set and shows the success toast.
					this.wallpaperPending = true;
					WallpaperManager.getInstance(this).setStream(is);
					this.getActivityTitleForAnalytics();
				} catch (IOException e) {
					// On failure the flag is cleared so a later wallpaper change from elsewhere
					// does not show the success toast.
					this.wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else if( Gallery205465.canSetWallpaper ) {
			String imageAssetPath = this.getPhotoAssetPath(position);
			if(imageAssetPath != "") {
				// The "set as" chooser needs a MediaStore content URI, so save the image
				// and look up or insert its media entry.
				Uri outputFileUri = this.prepareImageUri(position, Gallery205465.canSetWallpaper);
				// A null URI means the copy into Pictures failed, so the user gets the failure
				// toast and nothing is launched.
				if (outputFileUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				File savedFile = new File(outputFileUri.getPath());
				String filePath = savedFile.getAbsolutePath();
				// Looks up an existing media row by file path; the first match's _ID forms the
				// content URI, otherwise a new row is inserted for the saved file.
				Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID },
								MediaStore.Images.Media.DATA + "=? ",
						new String[] { filePath }, null);
				Uri setWallpaperUri = null;
				// Only the first matching row is used; its _ID is appended to the images content
				// URI, e.g. id 42 gives EXTERNAL_CONTENT_URI/42.
				if (cursor != null && cursor.moveToFirst()) {
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					setWallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else if (savedFile.exists()) {
					ContentValues values = new ContentValues();
					// From Android 10 on, MediaStore refuses a file path and names the row's file
					// itself, so the saved photo is copied into the new row.
					boolean scopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
					if (scopedStorage) {
						values.put(MediaStore.Images.Media.DISPLAY_NAME, savedFile.getName());
						values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Hermoso Saludos Diarios");
					} else {
						values.put(MediaStore.Images.Media.DATA, filePath);
					}
					// insert can return null, which leaves setWallpaperUri null and skips the
					// chooser below.
					setWallpaperUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					// On Android 10 and later the new row starts empty, so the saved file's bytes
					// are copied into it; a failed copy clears the URI.
					if (scopedStorage && setWallpaperUri != null) {
						try (InputStream in = new FileInputStream(savedFile);
								OutputStream out = this.getContentResolver().openOutputStream(setWallpaperUri)) {
							FileUtils.copy(in, out);
						} catch (IOException e) {
							e.printStackTrace();
							setWallpaperUri = null;
						}
					}
				}
				// The cursor is closed only after its id has been read, whichever branch produced
				// the URI.
				if (cursor != null) cursor.close();
				if( setWallpaperUri != null ) {
					Intent setWallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
					setWallpaper.setDataAndType(setWallpaperUri, "image/*");
					setWallpaper.putExtra("mimeType", "image/*");
					// The read and write grants let the app picked in the chooser open this
					// content URI.
					setWallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					setWallpaper = Intent.createChooser(setWallpaper, this.getString(R.string.set_as_chooser_title));
					// NEW_TASK is added to the chooser intent itself, after createChooser wraps
					// the original intent.
					setWallpaper.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.getActivityTitleForAnalytics();
					try {
						this.startActivity(setWallpaper);
					} catch(ActivityNotFoundException exc) {
						// No chooser available: use the alternative picker if there is one,
						// otherwise set the wallpaper straight from the asset
						if(WallpaperHelper.hasAlternativePicker()) {
							// With no chooser handler, the alternative picker is tried first, and
							// only without one is the asset streamed straight into
							// WallpaperManager.
							WallpaperHelper.openAlternativePicker(this);
						} else {
							try {
								if(imageAssetPath != "") {
									try (InputStream is = this.getResources().getAssets().open(imageAssetPath)) {
										// As in the direct path above, the pending flag is raised
										// before setStream and cleared again if opening the asset
										// fails.
										this.wallpaperPending = true;
										WallpaperManager.getInstance(this).setStream(is);
										this.getActivityTitleForAnalytics();
									} catch (IOException ex) {
										this.wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch(NullPointerException nullExc) {

							}
						}
					}
				}
			}
		}
	}
	/**
	 * Answers the wallpaper-changed broadcast with a success toast only when wallpaperPending is
	 * set, then clears the flag so one change gives one toast.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
