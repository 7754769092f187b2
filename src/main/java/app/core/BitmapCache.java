/*
 * Caches bitmaps by integer image id in an LRU map limited by total bytes. It can also download a
 * missing image and keeps a loading flag for each URL. loadBitmap checks the cache, marks the URL
 * as loading, reads the stream once for the image width, reopens it to decode a downsampled copy,
 * then clears the flag and caches any result. The flag map is guarded by synchronized methods, but
 * loadBitmap does network I/O and must run off the main thread.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.WindowManager;

import androidx.collection.LruCache;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class BitmapCache extends LruCache<Integer, Bitmap> {

    // loading flags keyed by image url
    public HashMap<String, Boolean> loadingStates = new HashMap<>();

    /**
     * maxSize is a byte budget, because sizeOf measures each entry with getByteCount.
     */
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public int sizeOf(Integer imgId, Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    public Bitmap getCachedBitmap(int imgId) {
        Bitmap bitmap = get(imgId);
        if (bitmap != null) {
            // A recycled bitmap can no longer be drawn, so it is dropped and the call is treated
            // as a miss.
            if (bitmap.isRecycled()) {
                remove(imgId);
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Returns true if we are trying to fetch url
     */
    public synchronized boolean isLoading(String url) {
        // The first query for a URL records false and returns false. After that the stored flag is
        // returned.
        if (loadingStates.get(url) == null) {
            loadingStates.put(url, false);
            return false;
        } else {
            return loadingStates.get(url);
        }
    }

    /**
     * Loads bitmap from url
     */
    public Bitmap loadBitmap(Context context, int imgId, String url) {
        Bitmap bitmap = getCachedBitmap(imgId);
        if (bitmap != null) {
            return bitmap;
        }

        setLoading(url, true);

        try {
            URL ourl = new URL(url);
            InputStream in = FirebasePerfUrlConnection.openStream(ourl);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the dimensions without allocating pixels, but it uses up
            // the stream, which is why the URL is opened again below.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            int width = options.outWidth;

            // only fetch 1/2 screen width image
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            int displayWidth = wm.getDefaultDisplay().getWidth();
            displayWidth = displayWidth / 2;

            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // Example: a 2160 px wide image on a 1080 px display gives 2160 / 540 = 4, so it is
            // decoded at a quarter of its size. An image narrower than half the display gives 0,
            // which BitmapFactory treats as 1.
            options.inSampleSize = width / displayWidth;

            in.close();

            InputStream in2 = FirebasePerfUrlConnection.openStream(new URL(url));
            bitmap = BitmapFactory.decodeStream(in2, null, options);
            in2.close();
        } catch (Exception e) {
            // A bad URL, an I/O error or a failed decode leaves bitmap null, so null is returned
            // and nothing is cached.
            e.printStackTrace();
        }

        // Runs after the catch, so the flag is cleared whether loading succeeded or threw.
        setLoading(url, false);
        if (bitmap != null) {
            putBitmap(imgId, bitmap);
        }

        return bitmap;
    }

    public void putBitmap(int imgId, Bitmap bitmap) {
        put(imgId, bitmap);
    }

    // clear LRU cache
    public void clearCache() {
        evictAll();
    }

    public synchronized void clearLoadingStates() {
        loadingStates.clear();
    }

    // overwrite flag for url
    public synchronized void setLoading(String url, Boolean isLoading) {
        loadingStates.put(url, isLoading);
    }

    public Bitmap getOrLoadBitmap(Context context, int imgId, String url) {
        return loadBitmap(context, imgId, url);
    }
}
