/*
 * Opens the contact form from the #/contact-us link with SignedInLink's follow, types into the
 * fields keyed "subject" and "message", sends, and checks for the confirmation text.
 */
package com.bridezo.pcapandroid.pcadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridezo.pcapandroid.core.ui.forms.contactform.ContactFormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactFormTest extends SignedInLink {
    /** J128: the contact form sends the subject and message to support and says so. */
    @Test
    public void contactFormSendsToSupport() throws Exception {
        follow("#/contact-us");
        assertEquals(ContactFormActivity.class, app.current.getClass());
        app.type("subject", "Statement question");
        app.type("message", "Where is my May statement?");
        app.click("Send");
        // Lets the send finish before the screen texts are read.
        app.settle(3);
        assertTrue(app.texts(), app.texts().contains("Your message was sent."));
    }
}
