/*
 * Stand-in for the Wear support library's ConfirmationActivity (com.google.android.support:wearable),
 * which no registry here serves: a plain screen that shows the confirmation's message, or a word for
 * its kind, and closes itself after a second.
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {
    public static final String EXTRA_MESSAGE = "android.support.wearable.activity.extra.MESSAGE";
    public static final String EXTRA_ANIMATION_TYPE = "android.support.wearable.activity.extra.ANIMATION_TYPE";
    public static final int SUCCESS_ANIMATION = 1;
    public static final int OPEN_ON_PHONE_ANIMATION = 2;
    public static final int FAILURE_ANIMATION = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, SUCCESS_ANIMATION);
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        if (message == null) {
            message = type == FAILURE_ANIMATION ? "Failed" : type == OPEN_ON_PHONE_ANIMATION ? "Opened on phone" : "Done";
        }
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(message);
        setContentView(text);
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, 1000);
    }
}
