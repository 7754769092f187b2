package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.database.CursorJoiner;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.WindowManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.URL;

import android.os.AsyncTask;

import app.helpers.BitmapCache;

public class PCDownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    protected String url;
    protected String errorMessage;

    protected ImageDownloadListener listener;

    private Boolean fullScreenWidth;

    private int size;

    /**
     * Kept to look up the display width in doInBackground.
     */
    private Context context;

    public interface ImageDownloadListener {
        void onImageDownloadComplete(Bitmap result, String url);
        void onImageDownloadError(String errorMessage);
    }

    /**
     * size stays 0 here, so the screen-width rule in doInBackground applies.
     */
    public PCDownloadImageTask(ImageDownloadListener listener, Context context) {  //fullScreenWidth defaults to true
        this.listener = listener;
        this.fullScreenWidth = true;
        this.context = context;
    }


    public PCDownloadImageTask(ImageDownloadListener listener, Boolean fullScreenWidth, Context context) {  //if fullScreenWidth is false the image is scaled to half the screen width
        this.listener = listener;
        this.fullScreenWidth = fullScreenWidth;
        this.context = context;

    }





    // Use this when the target size is known in advance
    public PCDownloadImageTask(ImageDownloadListener listener, int size, Context context) {
        this.listener = listener;
        this.size = size;
        this.context =  context;
    }

    public void onCancelled(CursorJoiner.Result result) {
        BitmapCache.setDownloadFlag(url, false);
    }

    @Override
    protected void onCancelled(Bitmap result) {
        BitmapCache.setDownloadFlag(url, false);
    }

    /**
     * This async task downloads an image from a specified URL (params[0]) and downscales the output
     * to fit the requested size or the device's screen.
     */
    @Override
    public Bitmap doInBackground(String... params) {
        // The url is stored so that onCancelled and onPostExecute can clear the same cache flag.
        url = params[0];

        // Bail if we were canceled
        if (isCancelled()) {
            return null;
        }

        // Tell the cache we've started downloading this file
        BitmapCache.setDownloadFlag(url, true);

        // Fetched bitmap
        Bitmap bitmap = null;
        InputStream in = null;

        // Any failure leaves bitmap null and stores the exception message, so onPostExecute
        // reports it as an error.
        try {
            // Open a stream to download the image from our URL.
            in = FirebasePerfUrlConnection.openStream(new URL(url));

            // Decode the stream into a bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();

            // First decode the image size to get the original dimension of the image
            options.inJustDecodeBounds = true;
            // The bounds-only pass reads the size without allocating pixels, but it consumes the
            // stream. That is why the stream is reopened below.
            BitmapFactory.decodeStream(in, null, options);
            int bitmapOldWidth = options.outWidth;

            // Get display size
            WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = w.getDefaultDisplay();
            int width = d.getWidth();
            // With width 1080 and fullScreenWidth false, displaySize is 540.
            int displaySize = size > 0 ? size : (fullScreenWidth ? width : (width/2));

            // Now decode the new image
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // Integer division: a 1200px-wide image for a 400px target gives 3. The decoder rounds
            // this down to a power of two (2), and values below 1 act as 1.
            options.inSampleSize = (bitmapOldWidth)/displaySize;
            in.close();

            // Need to re-establish the stream again for decoding
            in = FirebasePerfUrlConnection.openStream(new URL(url));
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
            errorMessage = e.getMessage();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }

        return bitmap;
    }

    @Override
    public void onPostExecute(Bitmap result) {
        // clear the flag no matter what: either the download failed or it succeeded
        BitmapCache.setDownloadFlag(url, false);

        // Bail if canceled
        if (isCancelled()) {
            return;
        }

        // Check if a bitmap was decoded
        if (result != null) {
            // Return the reference to the scaled image via the onImageDownloadComplete callback.
            listener.onImageDownloadComplete(result, url);
        } else {
            listener.onImageDownloadError(errorMessage);
        }
    }

}
