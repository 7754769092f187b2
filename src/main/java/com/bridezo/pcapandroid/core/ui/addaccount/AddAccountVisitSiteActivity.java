/*
 * Shows a web page while an account is being added, for the account id passed in the "ua" extra.
 * Finishing, through the next button or otherwise, returns RESULT_OK with that id and the prompts
 * flag, and refreshes the account first when there are no prompts. Back returns RESULT_CANCELED
 * and skips both.
 */
package com.bridezo.pcapandroid.core.ui.addaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.ui.webview.WebViewActivity;

import app.resources2.DrawableIds;
import app.resources7.IdRes2;

import app.helpers.ResourceIds;

public class AddAccountVisitSiteActivity extends WebViewActivity {
    /**
     * Read in onCreate and echoed back in the result intent.
     */
    public static final String EXTRA_HAS_PROMPTS = "com.bridezo.pcapandroid.core.ui.addaccount.AddAccountVisitSiteActivity.intent.extra.HAS_PROMPTS";

    protected String accountId;
    protected boolean hasPrompts;

    @Override
    public void finish() {
        // Only accounts without prompts are refreshed here; the other two arguments are passed as
        // null.
        if (!hasPrompts) {
            AccountManager.getInstance(this).refreshAccount(accountId, null, null);
        }

        Intent intent = new Intent();
        intent.putExtra("ua", accountId);
        intent.putExtra(EXTRA_HAS_PROMPTS, hasPrompts);
        setResult(Activity.RESULT_OK, intent);

        super.finish();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        // Calls super.finish directly so the override's refresh and RESULT_OK are not applied.
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backButtonClosesWebView = true;

        Intent intent = getIntent();
        accountId = intent.getStringExtra("ua");
        hasPrompts = intent.getBooleanExtra(EXTRA_HAS_PROMPTS, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, IdRes2.menu_next, 65536, "");
        setMenuItemIcon(item, ResourceIds.identity(DrawableIds.ic_chevron_right));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The next button ends the screen through the overridden finish, returning RESULT_OK.
        if (item.getItemId() == IdRes2.menu_next) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
