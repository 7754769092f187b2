/*
 * Converts between strings and ASCII or UTF-8 bytes, wrapping charset-name exceptions in unchecked
 * ones; only buffer decoding reports bad input, as a CodecException.
 */
package app.codec;

import app.errors.CodecException;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class TextCodec
{
    /**
     * Shared by every decodeUtf8 call, so changing it affects all callers; with REPORT, malformed
     * or unmappable bytes throw and surface as code 1007.
     */
    public static CodingErrorAction codingErrorAction = CodingErrorAction.REPORT;

    public static byte[] toAsciiBytes(final String string)
    {
        try
        {
            // Characters outside ASCII are replaced rather than rejected by getBytes; the catch
            // runs only if the runtime does not know this charset name.
            return string.getBytes("ASCII");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
    }

    public static String fromAsciiBytes(final byte[] bytes, final int offset, final int length)
    {
        try
        {
            return new String(bytes, offset, length, "ASCII");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
    }

    public static String decodeUtf8(final ByteBuffer buffer) throws CodecException
    {
        final CharsetDecoder charsetDecoder = Charset.forName("UTF8").newDecoder();

        charsetDecoder.onMalformedInput(codingErrorAction);
        charsetDecoder.onUnmappableCharacter(codingErrorAction);

        try
        {
            ((Buffer) buffer).mark();
            // decode moves the position to the limit, so the mark and reset around it let the
            // caller read the same bytes again; when decoding throws, the reset is skipped.
            final String result = charsetDecoder.decode(buffer).toString();
            ((Buffer) buffer).reset();

            return result;
        }
        catch (CharacterCodingException e)
        {
            throw new CodecException(1007, e);
        }
    }

    public static byte[] toUtf8Bytes(final String string)
    {
        try
        {
            return string.getBytes("UTF8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
    }
}
