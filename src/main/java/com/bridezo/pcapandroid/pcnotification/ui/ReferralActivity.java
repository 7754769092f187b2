/*
 * Before the base activity is created, finds the share-referral message in MessageManager and adds
 * three extras to the launching intent: a clone of that message, its explanation as the title, and
 * a fixed component label. If there is no such message, the activity finishes at once.
 */
package com.bridezo.pcapandroid.pcnotification.ui;

import android.content.Intent;
import android.os.Bundle;

import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;

public class ReferralActivity extends NotificationBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        UserMessage message = MessageManager.getInstance(this).getShareReferralMainMenuMessage();
        if (message == null) {
            // Activity requires super.onCreate to be called even on this early exit, so it runs
            // before finish.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        intent.putExtra(UserMessage.class.getSimpleName(), (UserMessage)message.clone());
        intent.putExtra(Intent.EXTRA_TITLE, message.explanation);
        intent.putExtra("component", "User Message Post Login Action");

        super.onCreate(savedInstanceState);
    }

}
