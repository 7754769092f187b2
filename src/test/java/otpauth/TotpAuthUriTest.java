/*
 * Tests TotpAuthUri.parse and generateCode. Eight-digit codes for SHA1, SHA256 and SHA512 must
 * match the RFC 6238 vectors at six fixed times. A minimal otpauth URI must yield the expected
 * defaults and label parts, and parse must throw IllegalArgumentException for each unusable input.
 */
package otpauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The authenticator codes the app shows and sends (TOTPCodeFragment, TOTPAuthFragment, push approval). */
@RunWith(RobolectricTestRunner.class)
public class TotpAuthUriTest {
    // RFC 6238 appendix B seeds, base32: "1234567890" repeated to 20, 32 and 64 bytes.
    private static final String SHA1_SEED = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
    private static final String SHA256_SEED = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZA====";
    private static final String SHA512_SEED = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNA=";
    /**
     * These are seconds, and generateCode takes milliseconds, hence the ×1000. With a 30-second
     * period, 59 falls in step 1 and 1111111109 in step 37037036.
     */
    private static final long[] TIMES = {59L, 1111111109L, 1111111111L, 1234567890L, 2000000000L, 20000000000L};

    private static void assertCodes(String algorithm, String seed, String... expected) {
        // Digits 8 and period 30 are fixed so each result lines up, index by index, with the
        // vectors passed in.
        TotpAuthUri uri = TotpAuthUri.parse("otpauth://totp/Example:alice@example.com?secret=" + seed
                + "&algorithm=" + algorithm + "&digits=8&period=30");
        for (int i = 0; i < TIMES.length; i++) {
            assertEquals(algorithm + " at " + TIMES[i], expected[i], uri.generateCode(TIMES[i] * 1000));
        }
    }

    @Test
    public void codesMatchTheRfc6238TestVectors() {
        assertCodes("SHA1", SHA1_SEED, "94287082", "07081804", "14050471", "89005924", "69279037", "65353130");
        assertCodes("SHA256", SHA256_SEED, "46119246", "68084774", "67062674", "91819424", "90698825", "77737706");
        assertCodes("SHA512", SHA512_SEED, "90693936", "25091201", "99943326", "93441116", "38618901", "47863826");
    }

    @Test
    public void aPlainUriTakesSixDigitsThirtySecondsSha1AndItsLabel() {
        // The secret is lowercase, and the label's %40 must decode to @. The issuer comes from the
        // label prefix before the colon.
        TotpAuthUri uri = TotpAuthUri.parse("otpauth://totp/Bank:alice%40example.com?secret=gezdgnbvgy3tqojqgezdgnbvgy3tqojq");
        assertEquals(6, uri.digits);
        assertEquals(30, uri.period);
        assertEquals("SHA1", uri.algorithm);
        assertEquals("Bank", uri.issuer);
        assertEquals("alice@example.com", uri.account);
        // This is the same seed and time as the first SHA1 vector, 94287082. With 6 digits, the
        // code is that value mod 10^6, which is 287082.
        assertEquals("287082", uri.generateCode(59_000L));
        // An explicit issuer parameter wins over the label prefix.
        assertEquals("Other", TotpAuthUri.parse(uri.uri + "&issuer=Other").issuer);
    }

    @Test
    public void unusableUrisAreRefused() {
        // The cases are null, a wrong scheme, the hotp type, no secret, a non-base32 secret, an
        // unsupported algorithm, too few digits, a zero period and a non-numeric period.
        String[] bad = {
                null,
                "https://example.com/?secret=" + SHA1_SEED,
                "otpauth://hotp/Bank:alice?secret=" + SHA1_SEED + "&counter=1",
                "otpauth://totp/Bank:alice",
                "otpauth://totp/Bank:alice?secret=NOT-BASE32!",
                "otpauth://totp/Bank:alice?secret=" + SHA1_SEED + "&algorithm=MD5",
                "otpauth://totp/Bank:alice?secret=" + SHA1_SEED + "&digits=4",
                "otpauth://totp/Bank:alice?secret=" + SHA1_SEED + "&period=0",
                "otpauth://totp/Bank:alice?secret=" + SHA1_SEED + "&period=abc",
        };
        for (String text : bad) {
            try {
                TotpAuthUri.parse(text);
                // fail throws AssertionError, which the catch below does not take, so an accepted
                // URI or any other exception type fails the test.
                fail("accepted " + text);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }
}
