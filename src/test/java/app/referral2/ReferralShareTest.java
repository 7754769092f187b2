package app.referral2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.referral.contact.ContactReferralActivity;
import com.bridezo.pcapandroid.pcnotification.ui.NotificationBaseActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The referral jobs from the main menu's referral message (referral program on, a campaign in the profile). */
@RunWith(RobolectricTestRunner.class)
public class ReferralShareTest {
    private AppDriver app;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        app.stop();
        app.forgetSession();
    }

    /** The household with the referral program on, a campaign and link in the profile, and a referral message for the main menu. */
    private static JsonObject referralHousehold() throws Exception {
        JsonObject household = AppDriver.household();
        household.getAsJsonObject("uiPreferences").getAsJsonObject("features").addProperty("USER_REFERRAL_PROGRAM", true);
        JsonObject funnel = household.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("funnel");
        funnel.addProperty("referralCampaign", "spring-invite");
        funnel.addProperty("talkableReferralUrl", "invite.example/r/alex");
        household.getAsJsonArray("messages").add(JsonParser.parseString("{\"userMessageId\": 8010, \"template\": \"REFERRAL\","
                + " \"viewTemplate\": \"NOTIFICATION\", \"category\": \"NOTIFICATION\", \"component\": \"SHARE\", \"title\": \"Give $100, get $100\","
                + " \"explanation\": \"Invite friends\", \"summary\": \"Share your link with friends.\", \"priority\": \"LOW\","
                + " \"createdTime\": 1717200000000, \"updatedTime\": 1717200000000, \"lastViewedTime\": -1, \"displayLocations\": [\"#/main-menu\"],"
                + " \"action\": [{\"label\": \"Share\", \"key\": \"SHARE\", \"url\": \"#/share-referral?source=menu\"}]}"));
        return household;
    }

    // J123: the main menu's referral row opens the referral message; its Share button offers the campaign's link to
    // share, with the referral receiver told of the pick
    @Test
    public void mainMenuReferralSharesTheCampaign() throws Exception {
        AppDriver.useHousehold("referral", referralHousehold());
        // social sharing consent given earlier in the privacy centre
        RuntimeEnvironment.getApplication().getSharedPreferences("onetrust_consent", Context.MODE_PRIVATE).edit().putInt("C0005", 1).commit();
        app.signIn();
        app.click("No");
        Activity main = app.current;
        View row = main.findViewById(R.id.main_menu_share);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertTrue(app.texts(row), app.texts(row).contains("Invite friends"));
        row.performClick();
        // the main screen pauses as the message opens over it (the driver keeps it resumed), so the tip shows once
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        app.settle(3);
        assertEquals(NotificationBaseActivity.class, app.current.getClass());
        // the first referral message brings its tip
        assertTrue(app.texts(), app.texts().contains("Share with friends"));
        app.click("Ok");
        View share = app.await("Share");
        assertTrue(app.texts(), share != null && share.isEnabled());
        share.performClick();
        Intent chooser = shadowOf(app.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I use BrideZo to see all my money in one place. Join me: https://invite.example/r/alex", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(shared.getStringExtra(Intent.EXTRA_SUBJECT), shared.getStringExtra(Intent.EXTRA_SUBJECT).contains("Alex"));

        // J124: the contacts link lists the device's contacts; a tap on one writes them an email with the link
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(DeviceContacts.class).create(ContactsContract.AUTHORITY);
        app.current = main;
        AppNavigationManager.getInstance().broadcastPendingNavigation(main, Uri.parse("#/share-referral/contacts"));
        app.settle(3);
        assertEquals(ContactReferralActivity.class, app.current.getClass());
        ListView contacts = AppDriver.first(app.screen(), ListView.class);
        assertEquals(app.texts(), "Jamie Lee\njamie@example.com", contacts.getItemAtPosition(0));
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);
        Intent email = shadowOf(app.current).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("jamie@example.com", email.getData().getSchemeSpecificPart());
        assertEquals("Join me on BrideZo: https://invite.example/r/alex", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The device's address book: one contact with an email address. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) {
                rows.addRow(new Object[] {"Jamie Lee", "jamie@example.com"});
            }
            return rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
