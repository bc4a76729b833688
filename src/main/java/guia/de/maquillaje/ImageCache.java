package guia.de.maquillaje;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the drawables of the app's asset images. A drawable that is not cached yet is loaded on a
 * background thread and handed to its request on the main thread.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context context;
    private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();
    /**
     * One loader thread runs loads in the order they were asked for, so they land in that order.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        this.context = context;
    }

    /** The cache of the given context's application. */
    public static synchronized ImageCache getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Another application context replaces the cache and drops its drawables; within one
        // application the same instance is returned.
        if (instance == null || instance.context != application) {
            instance = new ImageCache(application);
        }
        return instance;
    }

    /** Returns the cached drawable of the asset path, or null after starting its load for the request. */
    public BitmapDrawable getDrawable(final String path, final ThumbnailLoadRequest request) {
        synchronized (drawables) {
            BitmapDrawable drawable = drawables.get(path);
            if (drawable != null) {
                return drawable;
            }
        }
        // Every miss queues its own load, even for a path already queued, so each request gets its
        // own answer.
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = load(path);
                // A failed load caches nothing and never answers the request, so its view keeps
                // its tag and shows no image.
                if (drawable == null) {
                    return;
                }
                synchronized (drawables) {
                    drawables.put(path, drawable);
                }
                // The request sets a view, so it is answered on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.onLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable load(String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
