/*
 * Drawer layout that, while its start drawer is locked open, lets taps on the content view and the
 * back key pass through instead of being handled by the drawer.
 */
package com.bridezo.pcapandroid.ui.main;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bridezo.pcapandroid.R;

public class MainActivityDrawerLayout extends DrawerLayout {

    public MainActivityDrawerLayout(Context context) {
        super(context);
    }

    public int getDrawerGravity() {
        return Gravity.START | GravityCompat.START;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean ret = super.onInterceptTouchEvent(event);
        if (this.getDrawerLockMode(getDrawerGravity()) == LOCK_MODE_LOCKED_OPEN) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();

                // Needs a view with id drawerlayout_content_view; its left, top, right and bottom
                // are compared with the event coordinates, and a down event inside them is not
                // intercepted.
                View view = findViewById(R.id.drawerlayout_content_view);
                float minX = view.getLeft();
                float maxX = view.getRight();
                float minY = view.getTop();
                float maxY = view.getBottom();
                if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
                    ret = false;
                }
            }
        }

        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.getDrawerLockMode(getDrawerGravity()) == LOCK_MODE_LOCKED_OPEN) {
                // Returning false skips DrawerLayout's own back handling, so a locked-open drawer
                // stays open and the key is left unconsumed.
                return false;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

}
