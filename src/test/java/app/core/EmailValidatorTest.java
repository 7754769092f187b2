package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The e-mail rule that the sign-in, settings and advisor forms check before they call the server. */
public class EmailValidatorTest {

    private final EmailValidator validator = new EmailValidator();

    @Test
    public void acceptsAnAddressWithSubdomainsAndPlusTag() {
        assertTrue(validator.isValidEmail("jane.doe+home@mail.example.com"));
    }

    @Test
    public void rejectsMissingDomainSuffixAndOverlongSuffix() {
        assertFalse(validator.isValidEmail("jane@example"));
        assertFalse(validator.isValidEmail("jane@example.abcdefghijk"));
        assertFalse(validator.isValidEmail("jane doe@example.com"));
    }
}
