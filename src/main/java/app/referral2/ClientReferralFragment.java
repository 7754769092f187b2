/*
 * Shows the client referral screen and shares an invite link through the system share sheet.
 * onCreateView builds a ClientReferralView whose button calls shareReferralLink. It takes
 * inviteLink from the "invite_link" argument or, when that is missing or empty, from the profile's
 * funnel attributes. Sharing uses whatever inviteLink holds at tap time.
 */
package app.referral2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.AppContext;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.manager.ProfileManager;

import app.helpers.BrandingHelper;
import app.helpers.TextFormatter;

public class ClientReferralFragment extends BaseFragment {
    public String inviteLink;
    public ClientReferralView referralView;

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenClientReferral;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs first because rootView, which receives the content view and is returned, is
        // inherited from BaseFragment.
        super.onCreateView(layoutInflater, container, savedInstanceState);
        setTitle(TextFormatter.resolveStringRes(R.string.client_referral_title));

        referralView = new ClientReferralView(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareReferralLink();
            }
        });
        rootView.addView(referralView);

        Bundle bundle = getArguments();
        if(bundle != null) {
            inviteLink = bundle.getString("invite_link");
        }

        if(TextUtils.isEmpty(inviteLink)) {
            inviteLink = ProfileManager.getInstance(AppContext.getAppContext()).getFunnelAttributes().getClientReferralUrl();
        }

        return rootView;
    }

    public final void shareReferralLink() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        Intent chooser = Intent.createChooser(sendIntent, TextFormatter.getString(R.string.share));
        // The message resource is formatted with the sponsor name and then inviteLink; the chooser
        // wraps sendIntent and is the intent actually started.
        sendIntent.putExtra(Intent.EXTRA_TEXT, TextFormatter.getFormattedString(R.string.client_referral_share_message, BrandingHelper.getSponsorName(), inviteLink));
        getActivity().startActivity(chooser);
    }
}
