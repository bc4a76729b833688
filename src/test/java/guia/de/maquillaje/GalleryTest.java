/*
 * Runs the launcher gallery under Robolectric with native graphics on a 720 by 1280 px xhdpi
 * screen and checks it through its views: the toolbar title, the grid's column count, cell width
 * and spacing, and the ad area's position. It also checks that each cell shows its own asset, that
 * a rebound cell keeps its latest photo, and that a tap opens the content screen. Photos are
 * compared by one pixel of the decoded asset against the same pixel of the shown bitmap, and the
 * static helpers are shared with the other test classes.
 */
package guia.de.maquillaje;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.InputStream;

/** The gallery screen, its thumbnails and the photo that a tap opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryTest {
    /**
     * Asset folder of the photo files; joined with a name from the photo file list, it gives the
     * same asset path the content screen builds.
     */
    static final String FOLDER = "Gallery75297/gallery_540807_526938_75297/";

    /** Starts the app's launcher activity as the launcher does. */
    static Gallery75297 startGallery() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher activity is not the gallery.
        assertEquals(Gallery75297.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the views are laid out when it
        // returns.
        return Robolectric.buildActivity(Gallery75297.class, launch).setup().get();
    }

    static void awaitImage(ImageView view) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time so
        // posted load results are delivered; on timeout it returns quietly and leaves the failure
        // to the caller's assertion.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static byte[] assetBytes(String path) throws IOException {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
        // Returns raw bytes rather than a decoded bitmap, so callers can compare copies byte for
        // byte.
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    /** The centre pixel of the photo at the position, where its shape is. */
    static int photoPixel(int position) throws IOException {
        String name = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.Gallery75297_photo_files)[position];
        byte[] bytes = assetBytes(FOLDER + name);
        // Decoded with default options, as the cache decodes the same asset, so the pixel
        // coordinates match the shown bitmap.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(120, 120);
    }

    static int shownPixel(ImageView view) {
        // Throws ClassCastException if the view shows anything but a BitmapDrawable, and
        // NullPointerException if it shows nothing.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(120, 120);
    }

    static ImageView thumbnail(RecyclerView recycler, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // calling this for such a cell throws.
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void startShowsTitledGridOfAllPhotosAboveAdArea() {
        Gallery75297 gallery = startGallery();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        View adArea = gallery.findViewById(R.id.contentAdLayout);

        assertEquals(gallery.getString(R.string.Gallery75297_activity_title), gallery.getSupportActionBar().getTitle());
        assertEquals(gallery.getResources().getStringArray(R.array.Gallery75297_photo_index_files).length,
                recycler.getAdapter().getItemCount());
        // 720 px wide: thumbnails of 720 / 3 = 240 fill three columns exactly.
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(240, thumbnail(recycler, 0).getLayoutParams().width);
        Rect spacing = new Rect();
        // The decoration is queried directly; 8 px on each side is the dp spacing after the xhdpi
        // density of 2.
        recycler.getItemDecorationAt(0).getItemOffsets(spacing, thumbnail(recycler, 0), recycler, new RecyclerView.State());
        assertEquals(new Rect(8, 8, 8, 8), spacing);
        // The ad area must start at or below the grid's bottom edge, so the two never overlap.
        assertTrue(adArea.getTop() >= recycler.getBottom());
    }

    @Test
    @Config(qualifiers = "w500dp-h900dp-xhdpi")
    public void columnsRoundUpSoThumbnailsFillTheWidth() {
        RecyclerView recycler = startGallery().findViewById(R.id.recycler);
        // 1000 px wide: 333 px fits three times with a remainder, so four columns of 250.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(250, thumbnail(recycler, 0).getLayoutParams().width);
    }

    @Test
    public void everyCellShowsItsOwnPhoto() throws Exception {
        RecyclerView recycler = startGallery().findViewById(R.id.recycler);
        // Covers every item, so it needs every cell laid out on the 1280 px-tall screen; an unlaid
        // position makes thumbnail() throw.
        for (int position = 0; position < recycler.getAdapter().getItemCount(); position++) {
            ImageView thumbnail = thumbnail(recycler, position);
            awaitImage(thumbnail);
            assertEquals(photoPixel(position), shownPixel(thumbnail));
            // A null tag shows that delivery cleared the awaited path, so no later load for this
            // view is applied.
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void cellReboundBeforeItsLoadLandsKeepsTheSecondPhoto() throws Exception {
        // Drives the adapter directly, outside any RecyclerView, so binds happen exactly when they
        // are called.
        Gallery75297.GalleryAdapter adapter = new Gallery75297.GalleryAdapter(RuntimeEnvironment.getApplication(), 240, null);
        Gallery75297.PhotoViewHolder other = cell(adapter);
        adapter.onBindViewHolder(other, 1);
        // Loading photo 1 first puts it in the cache, so the later bind to photo 1 is answered
        // synchronously.
        awaitImage(other.thumbnail);
        // Bound to photo 0, whose load starts, then to photo 1, which the cache sets at once.
        Gallery75297.PhotoViewHolder rebound = cell(adapter);
        adapter.onBindViewHolder(rebound, 0);
        adapter.onBindViewHolder(rebound, 1);
        // Loads land in order: when a later load of photo 0 has landed, the rebound cell's has too.
        Gallery75297.PhotoViewHolder later = cell(adapter);
        adapter.onBindViewHolder(later, 0);
        awaitImage(later.thumbnail);
        // Fails if the stale photo 0 load overwrote photo 1 on the rebound cell when it landed.
        assertEquals(photoPixel(1), shownPixel(rebound.thumbnail));
    }

    private static Gallery75297.PhotoViewHolder cell(Gallery75297.GalleryAdapter adapter) {
        // A bare FrameLayout serves as the parent for inflating a cell.
        return (Gallery75297.PhotoViewHolder) adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
    }

    @Test
    public void tapOpensThatPhoto() throws Exception {
        Gallery75297 gallery = startGallery();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Clicking the second cell's item view should start the content screen for position 1.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery75297_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from position 0, which is the content
        // screen's own default.
        assertEquals(1, started.getIntExtra("index_position", -1));
        // The started intent is replayed into a content activity, whose first content child is the
        // ImageView it creates.
        ViewGroup content = Robolectric.buildActivity(Gallery75297_Content.class, started).setup().get()
                .findViewById(android.R.id.content);
        ImageView photo = (ImageView) content.getChildAt(0);
        awaitImage(photo);
        assertEquals(photoPixel(1), shownPixel(photo));
    }
}
