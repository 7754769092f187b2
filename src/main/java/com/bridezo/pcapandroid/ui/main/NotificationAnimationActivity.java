/*
 * Shows an image with an optional title and message, all taken from the launching intent's extras.
 * If the "frames" extra is positive, it builds a frame animation from byte arrays stored under
 * "animated_image_asset" plus a two-digit index. Otherwise it shows a Bitmap extra under
 * "static_image_asset", and if neither is present it hides the image. The animation is started in
 * onResume and stopped in onPause, so it runs only while the activity is in the foreground.
 */
package com.bridezo.pcapandroid.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridezo.pcapandroid.R;

public class NotificationAnimationActivity extends Activity {
    private AnimationDrawable animatedImage;
    private ImageView imageView;
    private Bitmap staticImage;

    /**
     * These constants match the "title" and "message" keys read in onCreate.
     */
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_animation_layout);
        Bundle parameters = getIntent().getExtras();
        // Without extras, the layout keeps whatever its resource defines.
        if(parameters != null) {
            imageView = (ImageView) findViewById(R.id.imageview);
            //check for animation
            if(parameters.getInt("frames") > 0) {
                int frameTotal = parameters.getInt("frames");
                // The duration is one full pass in seconds, split evenly across frames. For
                // example, 2.0 seconds over 10 frames gives 200 ms per frame.
                float duration = parameters.getFloat("duration");
                int totalLoops = parameters.getInt("repeat");
                animatedImage = new AnimationDrawable();
                // A repeat count of 0 means loop forever, so the frames are added once and the
                // animation is not one-shot. A positive count n adds the whole frame sequence n
                // times and plays it once. For example, repeat 3 with 4 frames gives 12 frames.
                if(totalLoops == 0) {
                    animatedImage.setOneShot(false);
                    totalLoops = 1;
                }
                else {
                    animatedImage.setOneShot(true);
                }
                for(int loops = 0; loops < totalLoops; loops++) {
                    for(int i = 0; i < frameTotal; i++) {
                        String assetName = "animated_image_asset";
                        // The key gets a zero-padded index: i = 3 reads "animated_image_asset03",
                        // and i = 12 reads "animated_image_asset12".
                        byte[] bitmapBytes = parameters.getByteArray(assetName + String.format("%02d", i));
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
                        // Frames that fail to decode are skipped. Each remaining frame still gets
                        // duration divided by frameTotal, so skipped frames shorten the total
                        // pass.
                        if(bitmap != null) {
                            Drawable frame = new BitmapDrawable(bitmap);
                            animatedImage.addFrame(frame, (int)((duration * 1000f) / frameTotal));
                        }
                    }
                }

                imageView.setImageDrawable(animatedImage);
            }
            //check for static image
            else if(parameters.get("static_image_asset") != null) {
                // The static image is carried in the extras as a Bitmap object, not as encoded
                // bytes.
                staticImage = (Bitmap)parameters.get("static_image_asset");
                imageView.setImageBitmap(staticImage);
            }
            else {
                imageView.setVisibility(View.GONE);
            }
            //check for optional message String
            String message = parameters.getString("message");
            String title = parameters.getString("title");
            if(message != null) {
                ((TextView)findViewById(R.id.message)).setText(message);
            }
            if(title != null) {
                ((TextView)findViewById(R.id.title)).setText(title);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // animatedImage is set only on the frames path, so static or hidden images skip start and
        // stop.
        if(animatedImage != null) {
            animatedImage.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(animatedImage != null && animatedImage.isRunning()) {
            animatedImage.stop();
        }
    }
}
