/*
 * Fetches remote images through the shared BitmapCache helpers and builds bitmaps from local
 * resources. loadImage follows the same cache-check, flag, GET and callback path as
 * BitmapCache.downloadBitmap, but it also hands back the started task. drawableToBitmap renders a
 * drawable resource into a new bitmap resized by a factor. scaleToDatagridHeight enlarges bitmaps
 * that fall short of the datagrid image height and returns taller ones unchanged.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.core.AppContext;
import app.core.NumberUtils;
import app.resources2.DimenIds;

import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BitmapEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoader {

	public interface ImageLoadListener {
		public void OnImageDownloadFinish(Bitmap bitmap);
	}

	/**
	 * Returns the running task only when a download starts; it returns null on a cache hit (after
	 * calling the listener) and when no app context exists (without calling it). imageUrl must be
	 * non-null, since its hashCode is taken.
	 */
	public static WebServiceTask loadImage(final String imageUrl, final ImageLoadListener listener) {
        Context context = AppContext.getAppContext();
	    if(context != null) {
	        Bitmap bitmap = BitmapCache.getBitmap(imageUrl.hashCode());
	        if(bitmap == null){
	            BitmapCache.setDownloadFlag(imageUrl, true);
	            AtomicInteger counter = new AtomicInteger(ServerTaskId.AVAILABLE.ordinal());
	            WebRequest request = new WebRequest(
	                    NumberUtils.incrementWrapping(counter),
	                    imageUrl,
	                    BitmapEntity.class);
	            WebServiceTask task = new WebServiceTask(context, HttpUtils.NETWORK_REQUEST_DEFAULT_READ_TIMEOUT, new RemoteCallListener(){
	                @Override
	                public void onRemoteCallComplete(Object result) {
	                    BitmapCache.setDownloadFlag(imageUrl, false);
	                    // instanceof is false for null, so a null result is rejected without a
	                    // separate check, and the listener is not called.
	                    if (result instanceof BitmapEntity) {
	                        BitmapEntity bitmapEntity = (BitmapEntity) result;
	                        if (bitmapEntity.bitmap != null) {
	                            BitmapCache.putBitmap(imageUrl.hashCode(), bitmapEntity.bitmap);
	                            if (listener != null) listener.OnImageDownloadFinish(bitmapEntity.bitmap);
	                        }
	                    }
	                }

	                @Override
	                public void onRemoteCallError(int errorCode, String errorString, List<PCError> errorList) {
	                    BitmapCache.setDownloadFlag(imageUrl, false);
	                    // Errors reach the listener as a null bitmap, so callers must handle null.
	                    if (listener != null) listener.OnImageDownloadFinish(null);
	                }
	            });
	            task.setConnectionRequestMethod("GET");
	            task.setShouldSetContentType(false);
	            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
	            // Returned so the caller can keep a reference to the in-flight task.
	            return task;
	        } else {
	            if (listener != null) listener.OnImageDownloadFinish(bitmap);
	        }
        }
        return null;
	}

    /**
     * Output size is the intrinsic size times factor, truncated; e.g. 24x24 with factor 1.5 gives
     * 36x36. A drawable without intrinsic size reports -1, and Bitmap.createBitmap throws for
     * non-positive dimensions.
     */
    public static Bitmap drawableToBitmap(Context context, int drawableId, double factor) {
	    Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // On pre-Lollipop devices, the drawable is wrapped and mutated, so the instance used
            // here does not share its state with other users of the same resource.
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(
                (int) (drawable.getIntrinsicWidth() * factor),
                (int) (drawable.getIntrinsicHeight() * factor),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the whole canvas stretches the drawable to the scaled bitmap size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Only upscales: with target 120 and a 60x40 bitmap, the factor is 3, giving 180x120; a bitmap
     * already at or above the target is returned as the same instance.
     */
    public static Bitmap scaleToDatagridHeight(Context context, Bitmap bitmap) {
        // getDimension yields pixels as a float; the cast truncates.
        int targetHeight = (int) context.getResources().getDimension(DimenIds.datagrid_image_height);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (height < targetHeight) {
            float heightPostScaleFactor = targetHeight / (float) height;
            int widthPostScale = (int)(width * heightPostScaleFactor);
            int heightPostScale = targetHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(widthPostScale, heightPostScale);
            bitmap = Bitmap.createScaledBitmap(bitmap, widthPostScale, heightPostScale, true);
        }

        return bitmap;
    }
}
