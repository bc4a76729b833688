/*
 * Starts whatever activity the manifest names as launcher and waits for the thumbnails among the
 * grid's laid-out children. It then draws the window's decor view into an ARGB bitmap, writes it
 * as a PNG, and prints the action bar title and how many thumbnails loaded out of the adapter's
 * count. It assumes that the launcher is an AppCompatActivity with a RecyclerView whose id is
 * recycler.
 */
package guia.de.maquillaje;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test: runs the app's launcher activity on a phone-sized screen, waits for the
 * thumbnails, saves a screenshot to target/launch.png and prints the title and the thumbnail count.
 * Run it with {@code mvn -q test -Dtest=Launch}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is looked up by name from the launch intent, so it follows whatever the
        // manifest declares; this unchecked cast is the reason for the suppressed warning.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

        RecyclerView recycler = activity.findViewById(R.id.recycler);
        int shown = 0;
        // Only attached children are visited, so the shown count can fall below the item count
        // when cells are off screen.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            GalleryTest.awaitImage(thumbnail);
            // awaitImage gives up after about five seconds, and a thumbnail that is still empty
            // then is left out of the count.
            if (thumbnail.getDrawable() != null) {
                shown++;
            }
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screenshot));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        FileOutputStream out = new FileOutputStream("target/launch.png");
        try {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("Thumbnails shown: " + shown + " of " + recycler.getAdapter().getItemCount());
    }
}
