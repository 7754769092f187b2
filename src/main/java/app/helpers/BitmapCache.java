/*
 * Looks up a bitmap by the URL's hashCode and, on a miss, downloads it. The loading flag for the
 * URL is set before the GET request and cleared in both the success and error callbacks. A
 * successful result is stored in the cache before the listener sees it, so a later call for the
 * same URL is answered from memory. Every static method goes through getMemoryCache, so whichever
 * runs first creates the cache.
 */
package app.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.core.AppContext;
import app.core.NumberUtils;

import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BitmapEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Static access to one lazily created app.core.BitmapCache, keyed by URL hashCode, plus per-URL
 * loading flags.
 */
public class BitmapCache {

    /**
     * Stays null until getMemoryCache first runs, so code that reads the field directly instead of
     * calling getMemoryCache can see null.
     */
    public static app.core.BitmapCache memoryCache;
    /**
     * A null or empty URL returns at once without calling the listener; a cache hit calls the
     * listener synchronously on the caller's thread.
     */
    public static void downloadBitmap(final String url, final ImageCacheListener listener) {
        if (TextUtils.isEmpty(url)) return;

        Bitmap bitmap = getBitmap(url.hashCode());
        if (bitmap == null) {
            setDownloadFlag(url, true);
            // The counter is new on every call, so each request derives its id from the same
            // starting ordinal.
            AtomicInteger counter = new AtomicInteger(ServerTaskId.AVAILABLE.ordinal());
            WebRequest request = new WebRequest(
                    NumberUtils.incrementWrapping(counter),
                    url,
                    BitmapEntity.class);
            WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), HttpUtils.NETWORK_REQUEST_DEFAULT_READ_TIMEOUT, new RemoteCallListener(){

                @Override
                public void onRemoteCallComplete(Object object) {
                    // The flag is cleared before the result is inspected, so an unusable response
                    // still leaves the URL marked as not loading.
                    setDownloadFlag(url, false);
                    // If the response is not a BitmapEntity or carries a null bitmap, nothing is
                    // cached and the listener is never called.
                    if (object != null && object instanceof BitmapEntity) {
                        Bitmap bitmap = ((BitmapEntity) object).bitmap;
                        if (bitmap != null) {
                            putBitmap(url.hashCode(), bitmap);
                            if (listener != null) listener.onImageDownloadComplete(bitmap);
                        }
                    }
                }

                @Override
                public void onRemoteCallError(int errorCode, String errorString, List<PCError> errors) {
                    setDownloadFlag(url, false);
                    if(listener != null) listener.onImageDownloadComplete(null);
                }
            });
            task.setConnectionRequestMethod("GET");
            task.setShouldSetContentType(false);
            // The thread pool executor lets several downloads run at once instead of queuing
            // behind one another.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        } else {
            if (listener != null) listener.onImageDownloadComplete(bitmap);
        }

    }

    /**
     * Sizes the cache at one eighth of the app's memory class, e.g. 64 MB gives 67,108,864 / 8 =
     * 8,388,608.
     */
    public static app.core.BitmapCache getMemoryCache() {
        if (memoryCache == null) {
            ActivityManager am = ((ActivityManager) AppContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
            // Use 1/8th of the available memory for this memory cache.
            final int memoryClass = am.getMemoryClass();//Mb
            final int cacheSize = (memoryClass * 1024 * 1024);
            memoryCache = new app.core.BitmapCache(cacheSize / 8);
        }
        return memoryCache;
    }

    public static void putBitmap(int urlHash, Bitmap bitmap) {
        getMemoryCache().putBitmap(urlHash, bitmap);
    }

    /**
     * Reports the URL's loading flag, not whether a bitmap for it is stored.
     */
    public static boolean containsImage(String url) {
        return getMemoryCache().isLoading(url);
    }

    public static Bitmap getBitmap(int urlHash) {
        return getMemoryCache().getCachedBitmap( urlHash);
    }

    public static void clearCache() {
        getMemoryCache().clearCache();
    }

    /**
     * Only loading flags are dropped; cached bitmaps stay, unlike clearCache.
     */
    public static void trimCache() {
        getMemoryCache().clearLoadingStates();
    }

    public static void setDownloadFlag(String urlString, Boolean bool) {
        getMemoryCache().setLoading(urlString, bool);
    }

    public interface ImageCacheListener {
        public void onImageDownloadComplete(Bitmap bitmap);
    }
}
