/*
 * Shows the user's TOTP recovery codes under the screen summary and lets them share the codes as
 * plain text. On each start it shows a loader and asks TotpManager for the codes, with this
 * fragment as the callback. When the codes arrive, the callback hides the loader, stores the list,
 * rebuilds the summary and invalidates the options menu so the share item can appear. The summary
 * and the shared text both come from the same newline-joined string.
 */
package com.bridezo.pcapandroid.ui.otp;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.bridezo.pcapandroid.R;

import java.util.List;

import app.analytics2.AnalyticsTracker;
import app.core.AppContext;
import app.helpers.TextFormatter;
import app.totp.TotpManager;

public class TOTPQRCodeDeviceRegisteredFragment extends TOTPContentViewFragment implements TotpManager.TotpRecoveryCallback {

    /**
     * Null until a fetch succeeds. The error callback does not touch it, so a failed refetch keeps
     * any earlier codes.
     */
    private List<String> recoveryCodes = null;

    /**
     * Puts each code on its own line with no trailing newline, so codes a, b and c give three
     * lines. A null or empty list gives an empty string.
     */
    private String getRecoveryCodesString() {
        if (recoveryCodes == null || recoveryCodes.isEmpty()) return "";

        StringBuilder builder = new StringBuilder();
        for (String code : recoveryCodes) {
            // The separator goes before every code except the first, which is why there is no
            // newline at the end.
            if (builder.length() > 0) builder.append("\n");
            builder.append(code);
        }
        return builder.toString();
    }

    private void share() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getRecoveryCodesString());
        startActivity(Intent.createChooser(sendIntent, TextFormatter.getString(R.string.share)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // No share item is added until a non-empty list exists. The callback invalidates the menu
        // so this method runs again once the codes arrive.
        if(recoveryCodes == null || recoveryCodes.isEmpty()) return;

        MenuItem shareItem = menu.add(0, R.id.menu_share, Menu.CATEGORY_CONTAINER, TextFormatter.resolveStringRes(R.string.share));
        setMenuItemIcon(shareItem, android.R.drawable.ic_menu_share);
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public void onFetchTotpRecoveryCodesComplete(List<String> recoveryCodes) {
        displayLoader(false);
        this.recoveryCodes = recoveryCodes;
        setSummary();
        // The activity can be null if the fragment has been detached before the callback fires.
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            share();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        displayLoader(true);
        // The codes are fetched again on every start, not only the first time.
        TotpManager.fetchTotpRecoveryCodes(this);
    }

    @Override
    public void onFetchTotpRecoveryCodesError(String error) {
        displayLoader(false);
    }

    @Override
    public void sendMixpanelEvent() {
        AnalyticsTracker.trackLoginEvent(AppContext.getAppContext(), "TOTP Recovery Codes", "TOTP");
    }

    @Override
    public void setSummary() {
        // Puts a blank line between the screen summary and the codes. Before any codes arrive, the
        // text ends with those two newlines.
        contentView.setSummary(viewModel.getContentSummary() + "\n\n" + getRecoveryCodesString());
    }
}
