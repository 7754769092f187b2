package app.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads '\n'-terminated lines from a stream through one fixed buffer. Every read and close locks
 * on the stream object, so one instance can be shared across threads.
 */
public class LineReader implements Closeable {
  public final Charset charset;

  public final InputStream stream;

  public byte[] buffer;

  /** Index of first unread byte in {@code buffer}. */
  public int pos;

  /** Number of valid bytes in {@code buffer}. -1 while a line that spans buffer refills is being read. */
  public int limit;

  /**
   * Constructs a new {@code LineReader} with the specified capacity and charset.
   *
   * @param in the {@code InputStream} to read data from.
   * @param capacity the capacity of the buffer.
   * @param charset the charset used to decode data. Only {@link Charsets#SUPPORTED} is accepted.
   * @throws NullPointerException if {@code in} or {@code charset} is null.
   * @throws IllegalArgumentException if {@code capacity} is negative or the charset is not
   *     supported.
   */
  public LineReader(InputStream in, int capacity, Charset charset) {
    if (in == null || charset == null) {
      throw new NullPointerException();
    }
    if (capacity < 0) {
      throw new IllegalArgumentException("capacity <= 0");
    }
    if (!(charset.equals(Charsets.SUPPORTED))) {
      throw new IllegalArgumentException("Unsupported encoding");
    }

    stream = in;
    this.charset = charset;
    buffer = new byte[capacity];
  }

  /**
   * Constructs a new {@code LineReader} with the default capacity.
   *
   * @param in the {@code InputStream} from which this reader will read.
   * @param charset the charset used to decode data. Only {@link Charsets#SUPPORTED} is accepted.
   * @throws NullPointerException if {@code in} or {@code charset} is {@code null}.
   * @throws IllegalArgumentException if the charset is not supported.
   */
  public LineReader(InputStream in, Charset charset) {
    this(in, 8192, charset);
  }

  /**
   * Closes this {@code LineReader}. This implementation closes the underlying {@code InputStream}
   * and releases the resources used for the buffer.
   *
   * @throws IOException if a problem occurs while closing this reader.
   */
  @Override
  public void close() throws IOException {
    // A null buffer marks the reader as closed, so a second close does not close the stream again.
    // Holding the lock means readLine never sees the buffer vanish partway through.
    synchronized (stream) {
      if (buffer != null) {
        buffer = null;
        stream.close();
      }
    }
  }

  /**
   * Reads new input data into the buffer. Call only with pos == limit
   *
   * @throws EOFException if the end of the stream is reached.
   * @throws IOException if some other I/O error occurs.
   */
  public final void fillBuffer() throws IOException {
    // The read may fill only part of the buffer; limit records how many bytes are valid.
    int result = stream.read(buffer, 0, buffer.length);
    if (result == -1) {
      throw new EOFException();
    }
    pos = 0;
    limit = result;
  }

  /**
   * Reads the next line of text from this reader. A line ends with {@code '\n'}; a {@code '\r'}
   * directly before it is dropped. The string does not include the line terminator.
   *
   * @return the contents of the line.
   * @throws EOFException if the end of the stream is reached before a line terminator.
   * @throws IOException if the reader is closed or some other I/O error occurs.
   */

  public String readLine() throws IOException {
    synchronized (stream) {
      // Read more data if we are at the end of the buffered data.
      // Though it's an error to read after an exception, we will let {@code fillBuffer()}
      // throw again if that happens; thus we need to handle limit == -1 as well as limit == pos.
      if (buffer == null) {
        throw new IOException("LineReader is closed");
      }
      // This also catches limit == -1, left behind by an earlier failed refill, so the next call
      // refills instead of reading stale bytes.
      if (pos >= limit) {
        fillBuffer();
      }
      // Try to find LF in the buffered data and return the line if successful.
      for (int i = pos; i != limit; ++i) {
        if (buffer[i] == '\n') {
          // A '\r' is dropped only if it sits in this buffer just before the '\n'. For example,
          // "ab\r\n" at pos 0 finds '\n' at i=3, so lineEnd=2 and the line is "ab".
          int lineEnd = (i != pos && buffer[i - 1] == '\r') ? i - 1 : i;
          String res = new String(buffer, pos, lineEnd - pos, charset.name());
          pos = i + 1;
          return res;
        }
      }

      // Let's anticipate up to 80 characters on top of those already read.
      ByteArrayOutputStream out =
          new ByteArrayOutputStream(limit - pos + 80) {
            @Override
            public String toString() {
              // The '\r' before the '\n' may have been copied at the end of an earlier chunk, so
              // it is stripped from the collected bytes here instead of from the buffer.
              int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
              try {
                return new String(buf, 0, length, charset.name());
              } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e); // Since we control the charset this will never happen.
              }
            }
          };

      // This loop ends only by returning a line or by fillBuffer throwing. On EOF, the bytes
      // already collected in out are discarded.
      while (true) {
        out.write(buffer, pos, limit - pos);
        // Mark unterminated line in case fillBuffer throws EOFException or IOException.
        limit = -1;
        fillBuffer();
        // Try to find LF in the buffered data and return the line if successful.
        for (int i = pos; i != limit; ++i) {
          if (buffer[i] == '\n') {
            // When '\n' is the first byte of the new chunk there is nothing left to copy. A
            // trailing '\r' from the previous chunk is then removed by toString.
            if (i != pos) {
              out.write(buffer, pos, i - pos);
            }
            pos = i + 1;
            return out.toString();
          }
        }
      }
    }
  }



}
