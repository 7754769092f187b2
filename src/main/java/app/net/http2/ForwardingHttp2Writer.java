/*
 * Wraps another writer and passes each overridden call to it unchanged, returning the delegate's
 * result where there is one. The class keeps no state of its own beyond the wrapped writer.
 * Because it is abstract, a subclass extends it and overrides only the calls whose behaviour it
 * needs to change; every other call falls through to the delegate.
 */
package app.net.http2;

import java.io.IOException;
import java.util.List;

import b5.m_2;

import sd.a_2;
import sd.c_2;
import sd.d;
import sd.i_2;

/**
 * Writer that passes every call on to a delegate.
 */
public abstract class ForwardingHttp2Writer implements c_2 {

  /**
   * The field is public and final, so a subclass override can reach the wrapped writer directly
   * without going back through this class's forwarding methods.
   */
  public final c_2 delegate;

  /**
   * The delegate is passed through m_2.p, together with its parameter name, before it is stored.
   */
  public ForwardingHttp2Writer(c_2 delegate) {
    this.delegate = m_2.p(delegate, "delegate");
  }

  @Override
  public void A(i_2 settings) throws IOException {
    delegate.A(settings);
  }

  @Override
  public void D(int lastGoodStreamId, a_2 errorCode, byte[] debugData)
      throws IOException {
    delegate.D(lastGoodStreamId, errorCode, debugData);
  }

  @Override
  public void a(int streamId, long windowSizeIncrement) throws IOException {
    delegate.a(streamId, windowSizeIncrement);
  }

  @Override
  public void b(boolean ack, int payload1, int payload2) throws IOException {
    delegate.b(ack, payload1, payload2);
  }

  @Override
  public void close() throws IOException {
    delegate.close();
  }

  @Override
  public void flush() throws IOException {
    delegate.flush();
  }

  @Override
  public void h(int streamId, a_2 errorCode) throws IOException {
    delegate.h(streamId, errorCode);
  }

  @Override
  public void i0(i_2 peerSettings) throws IOException {
    delegate.i0(peerSettings);
  }

  @Override
  public void u(boolean outFinished, int streamId, vf.c_2 source, int byteCount)
      throws IOException {
    // The source and byteCount go through as given; no bytes are read or counted here.
    delegate.u(outFinished, streamId, source, byteCount);
  }

  @Override
  public int u0() {
    // The value comes straight from the delegate because nothing is cached in this class.
    return delegate.u0();
  }

  @Override
  public void v0(
      boolean outFinished, boolean inFinished, int streamId, int associatedStreamId,
      List<d> headerBlock) throws IOException {
    delegate.v0(outFinished, inFinished, streamId, associatedStreamId, headerBlock);
  }

  @Override
  public void y() throws IOException {
    delegate.y();
  }
}
