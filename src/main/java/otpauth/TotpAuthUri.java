/*
 * parse checks an otpauth URI, turns its base32 secret into key bytes and its label and parameters
 * into the public fields, and rejects anything it cannot use with IllegalArgumentException.
 * generateCode hashes the period count of a given time with that key and cuts the hash down to a
 * code of `digits` digits. startTimer keeps secondsRemaining current on the main looper. Each tick
 * reschedules itself for the next period boundary before it broadcasts, and stopTimer removes the
 * pending tick. secondsRemaining is also set once when the object is built.
 */
package otpauth;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An authenticator key from an otpauth:// URI (otpauth://totp/Issuer:account?secret=BASE32&issuer=
 * Issuer&algorithm=SHA1&digits=6&period=30) and the time-based codes it gives (RFC 6238: HMAC-SHA1,
 * SHA256 or SHA512 of the 30 s step count, truncated as in RFC 4226). While the timer runs, a
 * "TOTPAuthURLTimerNotification" broadcast marks the start of each new period.
 */
public class TotpAuthUri {
    public static final String TIMER_NOTIFICATION = "TOTPAuthURLTimerNotification";
    /**
     * decodeBase32 uses each letter's index in this alphabet as its 5-bit value.
     */
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    public final String uri;
    public final String secret;
    public final String issuer;
    public final String account;
    public final String algorithm;
    public final int digits;
    public final int period;
    /** Seconds left in the current period, as of the last timer tick. */
    public int secondsRemaining;

    private final byte[] key;
    private Handler timerHandler;
    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            // Rescheduling also updates secondsRemaining, so receivers of the broadcast read the
            // new period's value.
            scheduleTick();
            BroadcastManager.broadcastIntent(new Intent(TIMER_NOTIFICATION));
        }
    };

    private TotpAuthUri(String uri, String secret, byte[] key, String issuer, String account, String algorithm, int digits, int period) {
        this.uri = uri;
        this.secret = secret;
        this.key = key;
        this.issuer = issuer;
        this.account = account;
        this.algorithm = algorithm;
        this.digits = digits;
        this.period = period;
        // Set here so that secondsRemaining holds a value before any timer is started.
        updateSecondsRemaining(System.currentTimeMillis());
    }

    /** Throws IllegalArgumentException, with the reason, for anything but a usable totp URI. */
    public static TotpAuthUri parse(String text) {
        if (TextUtils.isEmpty(text)) throw new IllegalArgumentException("No otpauth URI");
        // The trimmed text is parsed here, and the same trimmed text is stored as uri.
        Uri u = Uri.parse(text.trim());
        if (!"otpauth".equalsIgnoreCase(u.getScheme())) throw new IllegalArgumentException("Not an otpauth URI");
        if (!"totp".equalsIgnoreCase(u.getHost())) throw new IllegalArgumentException("Not a totp key");

        String secret = u.getQueryParameter("secret");
        byte[] key = decodeBase32(secret);

        // The label is "Issuer:account" or just "account"; an issuer parameter wins over the prefix.
        String label = u.getPath() == null ? "" : u.getPath().replaceFirst("^/", "");
        // issuer stays null when the label has no colon and there is no issuer parameter.
        String issuer = null;
        String account = label;
        int colon = label.indexOf(':');
        if (colon >= 0) {
            issuer = label.substring(0, colon).trim();
            account = label.substring(colon + 1).trim();
        }
        if (!TextUtils.isEmpty(u.getQueryParameter("issuer"))) issuer = u.getQueryParameter("issuer");

        String algorithm = u.getQueryParameter("algorithm");
        // A missing algorithm means SHA1. The value is upper-cased so that "sha256" passes the
        // check and "Hmac" + algorithm names a real Mac.
        algorithm = TextUtils.isEmpty(algorithm) ? "SHA1" : algorithm.toUpperCase(Locale.US);
        if (!algorithm.equals("SHA1") && !algorithm.equals("SHA256") && !algorithm.equals("SHA512")) {
            throw new IllegalArgumentException("Unsupported algorithm " + algorithm);
        }
        int digits = intParameter(u, "digits", 6);
        // Codes have 6 to 8 digits, so 10^digits fits in an int in generateCode.
        if (digits < 6 || digits > 8) throw new IllegalArgumentException("Unsupported digits " + digits);
        int period = intParameter(u, "period", 30);
        if (period <= 0) throw new IllegalArgumentException("Invalid period " + period);

        return new TotpAuthUri(text.trim(), secret, key, issuer, account, algorithm, digits, period);
    }

    private static int intParameter(Uri u, String name, int defaultValue) {
        String value = u.getQueryParameter(name);
        // A missing or empty parameter takes the default; anything that is not an integer is
        // rejected with the parameter's name and raw value.
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid " + name + " " + value);
        }
    }

    /** RFC 4648 base32, case and padding ignored. */
    static byte[] decodeBase32(String text) {
        if (TextUtils.isEmpty(text)) throw new IllegalArgumentException("No secret");
        // Spaces and "=" padding are dropped and lower case is accepted.
        String s = text.replace(" ", "").replace("=", "").toUpperCase(Locale.US);
        // Each character carries 5 bits, so the whole bytes number length * 5 / 8, rounded down;
        // e.g. 16 characters give 10 bytes. Left-over bits that do not fill a byte are dropped.
        ByteBuffer out = ByteBuffer.allocate(s.length() * 5 / 8);
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < s.length(); i++) {
            int value = BASE32.indexOf(s.charAt(i));
            if (value < 0) throw new IllegalArgumentException("Secret is not base32");
            // Only the low `bits` bits are still pending. Older bits are removed by the byte cast,
            // or they shift out of the int.
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                // E.g. "ME": M is 12 and E is 4, so buffer = 12 << 5 | 4 = 388 and bits goes from
                // 10 to 2, and the byte is 388 >> 2 = 97.
                out.put((byte) (buffer >> bits));
            }
        }
        // A secret of a single character yields no whole byte.
        if (out.position() == 0) throw new IllegalArgumentException("No secret");
        byte[] key = new byte[out.position()];
        out.rewind();
        out.get(key);
        return key;
    }

    public String generateCode() {
        return generateCode(System.currentTimeMillis());
    }

    public String generateCode(long timeMillis) {
        // Whole seconds divided by the period; e.g. 59,000 ms with a period of 30 gives counter 1.
        long counter = Math.floorDiv(timeMillis / 1000, period);
        try {
            Mac mac = Mac.getInstance("Hmac" + algorithm);
            mac.init(new SecretKeySpec(key, "RAW"));
            // ByteBuffer writes the counter big-endian in 8 bytes.
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            // The low 4 bits of the last byte pick an offset from 0 to 15. offset + 3 is at most
            // 18, which is inside the 20-, 32- and 64-byte hashes.
            int offset = hash[hash.length - 1] & 0xf;
            // The top bit is masked off, so binary is never negative.
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            // E.g. binary 1234567890 with 6 digits gives 567890. The format pads with leading
            // zeros, so 1234 becomes "001234".
            int code = binary % (int) Math.pow(10, digits);
            return String.format(Locale.US, "%0" + digits + "d", code);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void updateSecondsRemaining(long timeMillis) {
        // E.g. with a period of 30, at 65 s: 65 % 30 = 5, so 25 seconds remain.
        secondsRemaining = (int) (period - (timeMillis / 1000) % period);
    }

    /** Updates secondsRemaining now, then again with a broadcast at the start of every period. */
    public void startTimer() {
        // Stopping first means a second startTimer call does not leave two handlers ticking.
        stopTimer();
        timerHandler = new Handler(Looper.getMainLooper());
        scheduleTick();
    }

    public void stopTimer() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerTick);
            timerHandler = null;
        }
    }

    private void scheduleTick() {
        long now = System.currentTimeMillis();
        updateSecondsRemaining(now);
        // Milliseconds to the next period boundary; e.g. with a period of 30 and now % 30,000 =
        // 12,500, the next tick is 17,500 ms away.
        long untilNext = period * 1000L - now % (period * 1000L);
        // Once stopTimer has cleared the handler, a tick that is already running updates the count
        // but posts nothing further.
        if (timerHandler != null) timerHandler.postDelayed(timerTick, untilNext);
    }

    @Override
    public String toString() {
        return uri;
    }
}
