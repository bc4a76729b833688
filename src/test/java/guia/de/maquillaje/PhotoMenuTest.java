/*
 * Drives the gallery's long-press menu under Robolectric. Each test starts the launcher gallery
 * with an in-memory media provider registered for the media authority, builds one cell's context
 * menu and hands the chosen item to the activity. Items are picked by group: 1 is set as wallpaper
 * and 3 is share. Wallpaper is checked through the permission request and its rationale dialog,
 * the copy into the public Pictures folder, the media scan broadcast, the set-as chooser and the
 * direct WallpaperManager fallback; share is checked by reading the streamed Uri back.
 */
package guia.de.maquillaje;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The photo menu, set as wallpaper with its permission and fallback, and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoMenuTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app;
    /**
     * Kept so a test can check that the activity closes the cursor it queried.
     */
    private LegacyMediaStore mediaStore;
    private Gallery75297 gallery;

    @Before
    public void startGallery() {
        app = RuntimeEnvironment.getApplication();
        mediaStore = new LegacyMediaStore();
        // Registered before the gallery starts, so every resolver call to the media authority
        // reaches this provider.
        ShadowContentResolver.registerProviderInternal("media", mediaStore);
        gallery = GalleryTest.startGallery();
    }

    /** Long-presses the cell: the menu that its view creates. */
    private ContextMenuBuilder menuOf(int position) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        // createContextMenu lets the view and its listener fill the menu as a real long press
        // would, without any touch events.
        recycler.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
        return menu;
    }

    private MenuItem action(int position, int group) {
        ContextMenuBuilder menu = menuOf(position);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        // Fails the test when the cell's menu has no item in that group.
        throw new AssertionError("no group " + group);
    }

    private File picture(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Guia de Maquillaje/" + name);
    }

    @Test
    public void longPressMenuHasTitleAndBothActionsForThatCell() {
        ContextMenuBuilder menu = menuOf(2);
        assertEquals(app.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
        // Both items share item id 2 and differ only by group, which is why action() matches on
        // the group.
        assertEquals(2, menu.size());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals(app.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertEquals(app.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle());
        assertEquals(2, menu.getItem(0).getItemId());
        assertEquals(2, menu.getItem(1).getItemId());
    }

    @Test
    public void withoutPermissionItIsAskedForAndADenialSetsNothing() {
        ShadowActivity shadow = shadowOf(gallery);
        // Without a grant, choosing the wallpaper item requests WRITE_EXTERNAL_STORAGE with
        // request code 2 instead of copying.
        gallery.onContextItemSelected(action(0, 1));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
        // Cleared so that the null check below sees only activities started after the denial.
        shadow.clearNextStartedActivities();

        // The denial is fed straight to the result callback with the same request code.
        gallery.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());
        assertFalse(picture("wallpaper.jpg").exists());
    }

    @Test
    public void rationaleDialogAsksOnlyOnOk() {
        ShadowActivity shadow = shadowOf(gallery);
        // Making a rationale due turns the first choice into a dialog instead of a permission
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        gallery.onContextItemSelected(action(0, 1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadow.getLastRequestedPermission());

        // The negative button dismisses the dialog without a request; idling lets the click
        // handling finish.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadow.getLastRequestedPermission());

        gallery.onContextItemSelected(action(0, 1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive button leads to the request, again with code 2.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedCopiesThePhotoAndOffersSetAs() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        gallery.onContextItemSelected(action(1, 1));

        File copy = picture("wallpaper.jpg");
        // The copy is byte-identical to the asset, and position 1 is expected to be photo2.jpg.
        assertArrayEquals(GalleryTest.assetBytes(GalleryTest.FOLDER + "photo2.jpg"), Files.readAllBytes(copy.toPath()));
        // The first broadcast asks the media scanner to index the new file by its path.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getPath(), scan.getData().getPath());
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("content", setAs.getData().getScheme());
        assertEquals("image/*", setAs.getType());
        // The cursor the activity used to look up the copy must have been closed.
        assertTrue(mediaStore.lastCursor.isClosed());

        // A second choice does not overwrite the first copy; the new copy's name gains a 1 before
        // the extension.
        gallery.onContextItemSelected(action(1, 1));
        assertTrue(picture("wallpaper1.jpg").exists());
    }

    @Test
    public void aCopyThatCannotBeWrittenIsToldAndNotOffered() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // picture("") resolves to the folder itself, and creating a plain file there leaves no
        // directory to copy into.
        File blocked = picture("");
        blocked.getParentFile().mkdirs();
        assertTrue(blocked.createNewFile());
        gallery.onContextItemSelected(action(0, 1));
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // The failure is shown in the failed-to-set toast, and no chooser is started.
        assertEquals(app.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoAppForSetAsTheWallpaperIsSetAndToastedOnce() {
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities makes startActivity throw when no activity resolves the intent, which
        // forces the fallback that sets the wallpaper through WallpaperManager.
        shadowOf(app).checkActivities(true);
        gallery.onContextItemSelected(action(0, 1));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The success toast waits for the wallpaper-changed broadcast; a second broadcast adds no
        // toast, so the app reacts to it only once.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareSendsAUriThatReadsBackThePhoto() throws Exception {
        gallery.onContextItemSelected(action(2, 3));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Resolving the Uri through the content resolver must yield the asset's exact bytes, and
        // position 2 is expected to be photo3.jpg.
        InputStream in = app.getContentResolver().openInputStream(stream);
        try {
            assertArrayEquals(GalleryTest.assetBytes(GalleryTest.FOLDER + "photo3.jpg"), in.readAllBytes());
        } finally {
            in.close();
        }
        // The jpg name must map to image/jpeg.
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
    }

    @Test(expected = java.io.FileNotFoundException.class)
    public void shareUriOfNoAssetFails() throws Exception {
        // A Uri naming no asset fails with FileNotFoundException, which the provider raises in
        // place of the IOException from openFd.
        app.getContentResolver().openInputStream(
                Uri.parse("content://guia.de.maquillaje.provider.FileAssetProvider/Gallery75297/none.jpg"));
    }
}
