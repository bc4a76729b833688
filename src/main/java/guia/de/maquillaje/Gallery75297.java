/*
 * Shows a grid of photo thumbnails read from bundled assets. Tapping a photo opens a content
 * activity for that position, and long-pressing offers set-as-wallpaper and share. For a
 * wallpaper, the activity first checks for storage write permission. It then copies the asset into
 * a Pictures subfolder under a unique name and resolves a MediaStore content Uri for it. It hands
 * that Uri to an ATTACH_DATA chooser, or falls back to WallpaperManager. The selectedPosition
 * field carries the chosen photo across the permission request, and the wallpaperPending flag lets
 * the receiver registered in onCreate toast only after a direct wallpaper set.
 */
package guia.de.maquillaje;

import android.Manifest;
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
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery75297 extends AndromoActivity implements PhotoClickListener {
    	/**
    	 * Static so the static nested PhotoViewHolder can read them. A holder attaches its context
    	 * menu only when at least one of the two actions is enabled, and each flag decides whether
    	 * its menu entry is added.
    	 */
    	private static boolean wallpaperEnabled = !PlatformCheck.isWallpaperDisabled(),
    			shareEnabled = true;
	
    	protected RecyclerView recyclerView;
    	protected RecyclerView.LayoutManager layoutManager;
    	/**
    	 * Set to 2 just before a wallpaper permission request. The rationale dialog's listener
    	 * reads it, so its request arrives in onRequestPermissionsResult under the same code as
    	 * the direct request.
    	 */
    	int permissionRequestCode;

        /**
         * Shared by all instances; isParentReachable delegates to it.
         */
        private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

        /**
         * -1 means not yet resolved; onCreate fills it from ThemeHelper once.
         */
        int themeColor = -1;

        /**
         * The adapter position picked from the context menu, kept so onRequestPermissionsResult
         * can resume the wallpaper action after the permission dialog.
         */
        private int selectedPosition;
        private int savedIndex = -1;
        /**
         * Set true right before WallpaperManager.setStream and back to false if it throws. The
         * chooser path never sets it, so only a direct set produces the success toast.
         */
        private boolean wallpaperPending = false;
        private final BroadcastReceiver wallpaperReceiver = new Gallery75297.WallpaperReceiver();

    	/**
    	 * Non-static inner class so it can read and clear the activity's wallpaperPending flag.
    	 * Wallpaper changes while the flag is false produce no toast.
    	 */
    	private final class WallpaperReceiver extends BroadcastReceiver {

    		@Override
    		public void onReceive(Context context, Intent intent) {
    			if (wallpaperPending) {
    				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
    				wallpaperPending = false;
    			}
    		}
    	}

    	private Uri copyPhotoToStorage(int position, boolean wallpaper) {
    		String assetPath = getAssetPath(position);

	        if (assetPath != "") {
	        	Uri assetUri = Uri.parse(assetPath);
		    	if (assetUri != null) {
			        String fileName = assetUri.getLastPathSegment();
			        // The extension keeps its leading dot ("look.png" gives ".png"). The last path
			        // segment must contain a dot, since lastIndexOf returns -1 otherwise and
			        // substring(-1) throws.
			        String fileExt = fileName.substring(fileName.lastIndexOf("."));
		    		if (wallpaper) {
		    			if (fileName != null && !"".equals(fileName)) {
		    				fileExt = fileName.substring(fileName.lastIndexOf("."));
		    				fileName = "wallpaper";
		    			} else {
		    				fileName = "wallpaper";
		    				fileExt = ".jpg";
		    			}
		    		} else {
		    			// A missing name in the share case falls back to image.jpg.
		    			if (fileName == null || "".equals(fileName)) {
		    				fileName = "image";
		    				fileExt = ".jpg";
		    			}
		    		}
					File storageDirectory;
					// FROYO and later resolve the public Pictures directory through the API. Older
					// builds build the same layout by hand from the external storage root.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
						storageDirectory = new File(Environment.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_PICTURES), File.separator + "Guia de Maquillaje");
					} else {
						storageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator
								+ "Pictures" + File.separator + "Guia de Maquillaje");
					}
			        // If the folder cannot be created, opening the FileOutputStream later throws
			        // IOException and the method returns null.
			        if (!storageDirectory.exists()) {
			    		storageDirectory.mkdirs();
			        }
					String candidatePath = storageDirectory.getAbsolutePath();
			        if (candidatePath != null) {
						candidatePath = uniqueFilePath(candidatePath, fileName, fileExt);
			        }
			        Uri candidateUri = null;
					File outputFile = null;
			        if (candidatePath != null) {
				        candidateUri = Uri.parse(candidatePath);
				        if (candidateUri != null) {
							outputFile = new File(candidateUri.getPath());
				        }
			        }
					if (outputFile != null) {
						try {
							Gallery75297.copyAsset(getResources().getAssets().openFd(assetPath), outputFile);
							// The scan broadcast asks the media scanner to index the new file.
							// setWallpaper then looks for a MediaStore row for it, and inserts one
							// itself if the scan has not finished yet.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, candidateUri));
						} catch (IOException e) {
							e.printStackTrace();
							// Nulling the Uri makes callers treat a partial or failed copy as
							// failure.
							candidateUri = null;
						}
					}
					return candidateUri;
		    	}
	        }
	        return null;
    	}

    	private static String uniqueFilePath(String dirPath, String base, String ext) {
    		String baseName = base;
			File candidateFile = new File(dirPath, baseName + ext);
			int i = 0;
			while (candidateFile.exists()) {
				i++;
				baseName = base + i;
				candidateFile = new File(dirPath, baseName + ext);
			}
			return "file://" + dirPath + File.separator + baseName + ext;
	    }

    	/**
    	 * This copies an asset to a file in 8 KB chunks. Both streams are closed in the finally
    	 * block, even when the copy fails. An IOException is printed and then rethrown so the
    	 * caller can skip the media scan and return no Uri.
    	 */
    	private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File outputFile) throws IOException {
    		InputStream in = null;
    		OutputStream out = null;
    		try {
    			byte[] buffer = new byte[8192];
    			int read;
				in = new BufferedInputStream(assetFileDescriptor.createInputStream());
				out = new BufferedOutputStream(new FileOutputStream(outputFile));
    			// read returns -1 at end of stream. Only the byte count actually read is written,
    			// so a final partial chunk is not padded with stale buffer contents.
    			while ((read = in.read(buffer)) != -1) {
    				out.write(buffer, 0, read);
    			}
    		} catch (IOException e) {
    			e.printStackTrace();
    			throw e;
    		} finally {
    			try {
    				if (in != null) {
        				in.close();
    				}
    				if (out != null) {
    					out.close();
    				}
    			} catch (IOException e) {
    				e.printStackTrace();
    				throw e;
    			}
    		}
		}

    	/**
    	 * Maps a grid position to an asset path by looking up the file name in the photo_files
    	 * array and prefixing the gallery's asset folder. The position must lie inside that array.
    	 * The same position indexes the photo_index_files array used by the adapter for
    	 * thumbnails.
    	 */
    	private String getAssetPath(int position) {
        	Resources resources = getResources();
        	String photoFiles[] = resources.getStringArray(R.array.Gallery75297_photo_files);
            if (photoFiles[position] != "") {
            	return "Gallery75297/gallery_540807_526938_75297/" + photoFiles[position];
            }
            return "";
    	}

    	/**
    	 * Does nothing unless wallpaper support is enabled. On GINGERBREAD and later, or when
    	 * WallpaperHelper forces it, the photo is copied to storage and offered through a chooser
    	 * as a content Uri. If no chooser target exists, the alternative helper is used or the
    	 * asset stream goes straight to WallpaperManager. Older builds skip the copy and use
    	 * WallpaperManager directly.
    	 */
    	private void setWallpaper(int index) {
    		if (wallpaperEnabled) {
	        	if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.forceChooser()) {
	        		if (wallpaperEnabled) {
        	            String assetPath = getAssetPath(index);
        	            if (assetPath != "") {
        	        		Uri localUri = copyPhotoToStorage(index, wallpaperEnabled);
        	        		// A failed copy ends the action with a failure toast before any
        	        		// MediaStore work.
        	        		if (localUri == null) {
        	        			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        	        			return;
        	        		}
        		    		File outputFile = new File(localUri.getPath());
        		    		String outputFilePath = outputFile.getAbsolutePath();
        		    		String [] projection = { MediaStore.Images.Media._ID };
        		    		// Looks up the MediaStore row whose _data column equals the copy's
        		    		// absolute path, so the chooser receives a content Uri rather than the
        		    		// file Uri.
        		    		Cursor cursor = getContentResolver().query(
        		    				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        		    				projection, "_data=? ", new String[] {outputFilePath}, null);
            		    	Uri baseUri = null;
        		    		if (cursor != null && cursor.moveToFirst()) {
        		    			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        		    			int imageID = cursor.getInt(columnIndex);
        		    			// A found row with ID 42 yields EXTERNAL_CONTENT_URI with "/42"
        		    			// appended.
        		    			baseUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
        		    		} else {
        		    			// With no row yet, one is inserted with only the DATA path,
        		    			// provided the copy still exists on disk.
        		    			if (outputFile.exists()) {
        		        			ContentValues values = new ContentValues();
        		        			values.put(MediaStore.Images.Media.DATA, outputFilePath);
        		        			baseUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        		        		}
        		    		}
        		    		// The cursor is closed on both branches once the Uri is decided.
        		    		if (cursor != null) {
        		    			cursor.close();
        		    		}
        		    		// If neither lookup nor insert produced a Uri, the method returns
        		    		// without a chooser or toast.
        		    		if (baseUri != null) {
                	    		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                	    		intent.setDataAndType(baseUri, "image/*");
                	    		intent.putExtra("mimeType", "image/*");
                	    		// The read and write grants go along with the content Uri to
                	    		// whichever app the user picks.
                	    		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                	    		Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                	    		chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                		    	getActivityTitleForAnalytics();
                		    	try {
                	        		startActivity(chooserIntent);
                		    	} catch (ActivityNotFoundException ex) {
        	            			// Reached only when no activity can handle the chooser.
        	            			if (WallpaperHelper.hasAlternative()) {
            	            			WallpaperHelper.showAlternative(this);
        	            			} else {
				                    	try {
						                    String assetPath1 = getAssetPath(index);
						                    if (assetPath1 != "") {
						                        try {
						                        	// Set before setStream so the
						                        	// ACTION_WALLPAPER_CHANGED broadcast that follows
						                        	// finds the flag true and shows the success toast.
						                        	wallpaperPending = true;
						                            InputStream inputStream = getResources().getAssets().open(assetPath1);
						                            try {
						                            	WallpaperManager.getInstance(this).setStream(inputStream);
						                            } finally {
						                            	inputStream.close();
						                            }
						                            getActivityTitleForAnalytics();
						                        } catch (IOException e) {
						                        	wallpaperPending = false;
									    			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						                        }
						                    }
				                    	} catch (NullPointerException npe) {}
        	            			}
        	            		}
        		    		}
        	            }
	        		}
	        	} else {
                    // Pre-GINGERBREAD path: the asset stream is applied directly without copying
                    // to storage or using MediaStore.
                    String assetPath = getAssetPath(index);
                    if (assetPath != "") {
                        try {
                        	wallpaperPending = true;
                            InputStream inputStream = getResources().getAssets().open(assetPath);
                            try {
                            	WallpaperManager.getInstance(this).setStream(inputStream);
                            } finally {
                            	// Closing in finally releases the asset stream even when setStream
                            	// throws. The IOException still reaches the catch below, which
                            	// clears the flag and shows the failure toast.
                            	inputStream.close();
                            }
        			    	getActivityTitleForAnalytics();
                        } catch (IOException e) {
                        	wallpaperPending = false;
			    			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
	        	}
    		}
    	}

	    /**
	     * Binds one grid cell. Taps are forwarded to the listener with the adapter position, and
	     * the context menu offers the enabled actions. The thumbnail is sized to a square of
	     * thumbnailSize pixels.
	     */
	    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
	    				implements View.OnClickListener, View.OnCreateContextMenuListener {
	        private PhotoClickListener clickListener;
	        ImageView thumbnail = null;

			public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
	            super(itemView);
	            clickListener = listener;
	            itemView.setOnClickListener(this);
            	if (wallpaperEnabled || shareEnabled) {
            		itemView.setOnCreateContextMenuListener(this);
            	}
	            thumbnail = itemView.findViewById(R.id.thumbnail);
	            if (thumbnail != null) {
		        	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
	            }
			}

	        @Override
	        public void onClick(View v) {
	            if (clickListener != null) {
	            	// getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the holder is not
	            	// currently bound; it is passed on unchanged.
	            	int position = getAdapterPosition();
	                clickListener.onPhotoSelected(position);
	            }
	        }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            	int position = getAdapterPosition();
            	menu.setHeaderTitle(R.string.photo_context_menu_title);
            	if (wallpaperEnabled) {
            		// The item id carries the adapter position and the group id carries the action
            		// (1 wallpaper, 3 share); onContextItemSelected decodes both.
            		menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
            	}
            	if (shareEnabled) {
            		menu.add(3, position, 0, R.string.photo_context_menu_share);
            	}
            }

	    }

	    /**
	     * Supplies one cell per entry of the photo_index_files array and loads each thumbnail from
	     * that array through the shared ImageCache.
	     */
	    public static final class GalleryAdapter extends RecyclerView.Adapter {

	        int photoIndexRes = R.array.Gallery75297_photo_index_files;
	        String [] photoFiles;
	        private final LayoutInflater inflater;
	        private int thumbnailSize;
	        private ImageCache imageCache = null;
	        private PhotoClickListener clickListener;
	        Resources resources;

	        public GalleryAdapter(Context context, int size, PhotoClickListener listener) {
	            inflater = LayoutInflater.from(context);
	    		imageCache = ImageCache.getInstance(context);
	    		resources = context.getResources();
	        	photoFiles = resources.getStringArray(photoIndexRes);
	        	thumbnailSize = size;
	        	clickListener = listener;
	        }

	        @Override
	        public int getItemCount() {
	            // The item count comes only from the index array, so every position handed to
	            // getAssetPath must also exist in the photo_files array.
	            return photoFiles.length;
	        }

	        @Override
	        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
	            final View convertView = LayoutInflater.from(parent.getContext()).inflate(
	                    R.layout.index_grid_entry,
	                    parent,
	                    false);
	            return new PhotoViewHolder(convertView, thumbnailSize, clickListener);
	        }

	        @Override
	        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
	        	PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
	            if (viewHolder != null && viewHolder.thumbnail != null) {
	        	    String imagePath = "Gallery75297/gallery_540807_526938_75297/" + photoFiles[position];
	                ThumbnailLoadRequest loadRequest = new ThumbnailLoadRequest(viewHolder.thumbnail, imagePath);
	                // The view is tagged with the requested path before the cache lookup. A
	                // non-null result is shown at once and the tag cleared, while a null result
	                // leaves the tag set and the view with loadRequest.
	                viewHolder.thumbnail.setTag(imagePath);
	            	BitmapDrawable thumbnail = imageCache.getDrawable(imagePath, loadRequest);
	            	if (thumbnail != null) {
	                    viewHolder.thumbnail.setImageDrawable(thumbnail);
	                    viewHolder.thumbnail.setTag(null);
	            	}
	            }
	        }

		}

	    @Override
	    public boolean onContextItemSelected(MenuItem item) {
	    	int index = item.getItemId();
	        if (index != -1) {
	            switch (item.getGroupId()) {
		            case 1: { // Set as wallpaper
		            	if (wallpaperEnabled) {
			            	// Both fields are stored before any request so the asynchronous
			            	// permission result can find the code and the position.
			            	permissionRequestCode = 2;
			            	selectedPosition = index;
			            	if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
			            			!= PackageManager.PERMISSION_GRANTED) {
							    // When a rationale is due, a dialog explains the need first. Only
							    // its positive button requests the permission, and cancel drops
							    // the action.
							    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					                String explanation = getString(R.string.file_save_permission_request);
			        				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			        			        @Override
			        			        public void onClick(DialogInterface dialog, int which) {
			        			        	if (which != DialogInterface.BUTTON_POSITIVE) {
			        			        		return;
			        			        	}
			        	        			ActivityCompat.requestPermissions(Gallery75297.this,
			        			        			new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
			        			        			permissionRequestCode);
			        			        }
			        				};
					                new androidx.appcompat.app.AlertDialog.Builder(this)
					                	.setMessage(explanation)
					                	.setPositiveButton(android.R.string.ok, clickListener)
					                	.setNegativeButton(android.R.string.cancel, clickListener)
					                	.create()
					                	.show();
							    } else {
		                			ActivityCompat.requestPermissions(Gallery75297.this,
		                					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							    }
							    return true;
				            }
				            // With permission already granted, the wallpaper is set immediately.
				            setWallpaper(selectedPosition);
		            	}
			        	return true;
		            }
		            case 2:
		                break;
		            case 3: { // Share the photo
		            	if (shareEnabled) {
	            	    	Intent intent = null;
		            		if (shareEnabled) {
			                	intent = new Intent(Intent.ACTION_SEND);
			                	// The MIME type is image/jpeg whatever the asset's extension.
			                	intent.setType("image/jpeg");
			                	String assetPath = getAssetPath(index);
			                	if (assetPath != "") {
				                	// The asset path becomes the path of a content Uri under the
				                	// app's FileAssetProvider authority, so receiving apps read
				                	// the image through that provider instead of a copied file.
				                	Uri imageUri = Uri.parse("content://guia.de.maquillaje.provider.FileAssetProvider/" + assetPath);
				                	intent.putExtra(Intent.EXTRA_STREAM, imageUri);
				            	    intent = Intent.createChooser(intent, getString(R.string.share_using));
			                	} else {
			                		intent = null;
			                	}
		            		}
		                	if (intent != null) {
		                		startActivity(intent);
			    		    	return true;
		                	}
		            	}
		                break;
		            }
		            default:
		                return super.onContextItemSelected(item);
	            }
	            return true;
	        }
	        return super.onContextItemSelected(item);
	    }

	    @Override
	    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    	// Code 2 matches both wallpaper requests in onContextItemSelected. A denied or
	    	// cancelled request does nothing.
	    	switch (requestCode) {
	    	    case 2: { // Set photo as wallpaper
	    	    	// If request is cancelled, the result arrays are empty.
	    	    	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	    	    		setWallpaper(selectedPosition);
	    	    	}
	    	        break;
	    	    }
	    	    default: {
	    	    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    	    }
	    	}
	    }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
        }

        @Override
        protected boolean isDetailActivity() {
            return false;
        }

        @Override
        protected boolean getHandleCustomWindowColor() {
            return false;
        }

        @Override
        protected String getActivityTypeForAnalytics() {
            // Fixed type label reported to analytics for this screen.
            return "Photo Index";
        }

        @Override
        protected boolean isParentReachable() {
            // Delegates to the shared parentChecker with the "material" argument.
            return parentChecker.isReachable(this, "material");
        }

        @Override
        protected String getActivityTitleForAnalytics() {
            return getString(R.string.Gallery75297_activity_title);
        }

        @Override
        protected boolean isToolbarEnabled() {
            return true;
        }

        @Override
        public String[] getParentClassNamesArray () {
            return getResources().getStringArray(R.array.activity_000_classes);
        }

        @Override
        protected void onPause() {
            super.onPause();
        }

        @Override
        protected void onResume() {
            super.onResume();
        }

        @Override
        protected void setContentView() {
            setContentView(R.layout.photo_index_main);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            return super.onCreateOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return super.onOptionsItemSelected(item);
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
		public final void onPhotoSelected(int position) {
		    try {
		    	Class<?> targetContentActivityClass = Class.forName("guia.de.maquillaje.Gallery75297_Content");
                final Intent intent = new Intent(this, targetContentActivityClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("index_position", position);
                Navigator.startActivity(this, intent);
		    } catch (ClassNotFoundException cnfe) {}
		}

        @Override
        public void onDelayedAdLoad() {
            super.onDelayedAdLoad();
            // Reloads the banner into the same container that onCreate fills.
            AdBannerLoader.loadBanner(this, findViewById(
            		R.id.contentAdLayout));
        }

		/**
		 * Computed in onCreate and passed to the adapter, which sizes every cell from it.
		 */
		private int thumbnailSize = 0;
    	private int columnCount = 0;
        /**
         * 1 selects the grid layout with spacing; 0 or any other value selects a single-column
         * list.
         */
        private int layoutMode = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
	        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
            // Registered here and unregistered in onDestroy, so the receiver lives exactly as long
            // as the activity.
            registerReceiver(wallpaperReceiver, wallpaperFilter);
        	if (themeColor == -1) {
                themeColor = ThemeHelper.getThemeColor(this);
        	}
            setToolbarTitle(R.string.Gallery75297_activity_title);
            recyclerView = findViewById(R.id.recycler);
            if (recyclerView != null) {
                WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                // Starts from a third of the shorter screen side. On a 1080x1920 screen: min(360,
                // 640) = 360, 1080/360 = 3 columns, no round-up, final size 360.
                thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            	columnCount = display.getWidth() / thumbnailSize;
            	// Rounds the column count up when the width does not divide evenly. At 1920x1080:
            	// min(640, 360) = 360, 1920/360 = 5, but 5 < 5.33, so 6 columns. The size is then
            	// recomputed as 1920/6 = 320, so the cells fill the width exactly.
            	if (columnCount < (double) display.getWidth() / thumbnailSize) {
            		columnCount += 1;
            	}
        		thumbnailSize = display.getWidth() / columnCount;
            	recyclerView.setHasFixedSize(true);
	        	switch (layoutMode) {
		        	case 0:
		        		layoutManager = new LinearLayoutManager(this);
		        		break;
		        	case 1:
		        		layoutManager = new GridLayoutManager(this, columnCount);
		        		break;
		        	default:
		        		layoutManager = new LinearLayoutManager(this);
		        		break;
	        	}
	            recyclerView.setLayoutManager(layoutManager);
	            // The activity serves as the click listener, so taps arrive at onPhotoSelected. If
	            // the layout has no recycler, photoAdapter stays null.
	            photoAdapter = new GalleryAdapter(this, thumbnailSize, this);
	            if (layoutMode == 1) {
	            	recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
	            }
	            recyclerView.setAdapter(photoAdapter);
            }
        	AdBannerLoader.loadBanner(this, findViewById(
        			R.id.contentAdLayout));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pairs with the registration in onCreate; an unregistered receiver would leak past
            // the activity.
            unregisterReceiver(wallpaperReceiver);
        }

        GalleryAdapter photoAdapter;

}
