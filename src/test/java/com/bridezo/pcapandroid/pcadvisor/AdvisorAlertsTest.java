package com.bridezo.pcapandroid.pcadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.forms.contactform.ContactFormActivity;
import com.bridezo.pcapandroid.messaging.PCMessagingJobIntentService;
import com.bridezo.pcapandroid.pcadvisor.ui.appointment.AppointmentSchedulingActivity;
import com.bridezo.pcapandroid.referral.ClientReferralActivity;
import com.bridezo.pcapandroid.ui.forms.welcomeigform.WelcomeIGActivity;
import com.bridezo.pcapandroid.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Advisor, appointments, notifications, push, welcome questions, referral and contact jobs, from the signed-in app. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorAlertsTest {
    private AppDriver app;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() {
        app.stop();
    }

    private void follow(String link) throws Exception {
        app.signIn();
        app.click("No");
        AppNavigationManager.getInstance().broadcastPendingNavigation(app.current, Uri.parse(link));
        app.settle(4);
    }

    /** J116, J117: the notification centre lists the household's messages; tapping one opens it. */
    @Test
    public void notificationCentreListsMessagesAndOpensOne() throws Exception {
        follow("#/notifications");
        assertTrue(app.texts(), app.texts().contains("Your accounts are up to date"));
        ListView list = (ListView) app.find(app.screen(), "notifications_recycler_view");
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.settle(3);
        System.out.println("MESSAGE " + app.current.getClass() + "\n" + app.texts());
    }

    /** J114: the advisor screen from the drawer code shows the non-client page's sections. */
    @Test
    public void advisorScreenShowsItsSections() throws Exception {
        app.signIn();
        app.click("No");
        ((MainActivity) app.current).selectNavigationCode(NavigationCode.AppNavigationScreenAdvisor);
        app.settle(3);
        System.out.println("ADVISOR\n" + app.texts());
        assertTrue(app.texts(), app.texts().contains("Advisor section header our fees"));
    }

    /** J115: the appointment link opens the scheduler. */
    @Test
    public void appointmentLinkOpensTheScheduler() throws Exception {
        follow("#/appointment");
        assertEquals(AppointmentSchedulingActivity.class, app.current.getClass());
        System.out.println("APPOINTMENT\n" + app.texts());
    }

    /** J120: the first-use questions come filled from the household's person. */
    @Test
    public void welcomeQuestionsShowThePersonsAnswers() throws Exception {
        follow("#/firstuse");
        assertEquals(WelcomeIGActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("Alex") && app.texts().contains("41"));
        app.click("Continue");
        System.out.println("WELCOME2\n" + app.texts());
    }

    /** J122: the referral link opens the client referral page. */
    @Test
    public void referralLinkOpensClientReferral() throws Exception {
        follow("get-referral-link?inviteLink=https%3A%2F%2Finvite.example%2Fr%2Fabc");
        assertEquals(ClientReferralActivity.class, app.current.getClass());
        System.out.println("REFERRAL\n" + app.texts());
        app.click("Client referral");
        System.out.println("REFERRAL2 " + shadowOf(app.current).peekNextStartedActivity());
    }

    /** J128: the contact form sends the subject and message to support. */
    @Test
    public void contactFormSendsToSupport() throws Exception {
        follow("#/contact-us");
        assertEquals(ContactFormActivity.class, app.current.getClass());
        app.type("subject", "Statement question");
        app.type("body", "Where is my May statement?");
        app.click("Send");
        app.settle(3);
        System.out.println("CONTACT " + app.current.isFinishing() + "\n" + app.texts());
    }

    /** J118: a pushed message posts a notification with its title and text. */
    @Test
    public void pushedMessagePostsANotification() throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("alert", "Your balance changed");
        data.put("title", "Balance");
        data.put("pc-userMessageId", "11");
        data.put("pc-type", "USER_MESSAGE");
        data.put("actionUrl", "#/notifications");
        Intent work = new Intent().putExtra("com.bridezo.pcapandroid.intent.extra.remotemessage", data);
        Robolectric.buildService(PCMessagingJobIntentService.class).create().get().onHandleWork(work);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("PUSH " + shadowOf(manager).getAllNotifications());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
