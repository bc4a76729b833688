/*
 * Shows one gallery photo in a bare ImageView: the intent's position picks a file from the photo
 * list, and the shared image cache supplies its drawable either at once or later through the load
 * request.
 */
package guia.de.maquillaje;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the gallery's photo at the extra "index_position". */
public class Gallery75297_Content extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        setContentView(photo);
        int position = getIntent().getIntExtra("index_position", 0);
        String path = "Gallery75297/gallery_540807_526938_75297/"
                + getResources().getStringArray(R.array.Gallery75297_photo_files)[position];
        // The tag marks the path still awaited, so a later delivery is accepted; it is cleared
        // when the cache answers at once.
        photo.setTag(path);
        BitmapDrawable drawable = ImageCache.getInstance(this).getDrawable(path, new ThumbnailLoadRequest(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
    }
}
