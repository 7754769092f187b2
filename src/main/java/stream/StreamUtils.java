package stream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/** Reads a whole stream. */
public class StreamUtils {

    /** The stream's bytes as UTF-8 text; the stream is read to its end but not closed. */
    public static String readString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = inputStream.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The text's bytes in the given charset, as a stream. */
    public static InputStream toInputStream(String text, String charsetName) throws UnsupportedEncodingException {
        return new ByteArrayInputStream(text.getBytes(charsetName));
    }
}
