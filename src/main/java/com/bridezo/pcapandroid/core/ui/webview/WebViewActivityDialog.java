/*
 * Shows the web view screen as a floating window dimmed behind at half strength and sized to 90%
 * of the display each way. Window setup runs before the parent's initialize, and the action bar
 * home icon is hidden afterwards.
 */
package com.bridezo.pcapandroid.core.ui.webview;

import android.app.ActionBar;
import android.view.Display;
import android.view.WindowManager;

public class WebViewActivityDialog extends WebViewActivity
{
    @Override
    public void initialize()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams params = getWindow().getAttributes( );
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // E.g. a 1080 by 1920 display gives a 972 by 1728 window; the casts truncate fractions.
        getWindow().setLayout((int)(width * 0.9), (int)(height * 0.9));

        super.initialize();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) actionBar.setDisplayShowHomeEnabled(false);
    }
}
