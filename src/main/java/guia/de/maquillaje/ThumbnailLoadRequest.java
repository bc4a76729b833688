package guia.de.maquillaje;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** A view waiting for the image at a path; the view's tag says which path it still waits for. */
public class ThumbnailLoadRequest {
    private final ImageView imageView;
    private final String path;

    public ThumbnailLoadRequest(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    /** Sets the loaded drawable, unless the view has been bound to another path in the meantime. */
    void onLoaded(BitmapDrawable drawable) {
        // A null tag (already shown) or another path means the view has moved on, so this drawable
        // is dropped.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
