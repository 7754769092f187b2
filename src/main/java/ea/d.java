/*
 * Declares the callbacks that receive events for an a_2, and each callback takes that a_2 as its
 * first argument. The other parameters carry exceptions, handshake objects, strings, ByteBuffers,
 * ia.d frames, and close codes with reasons. q returns an InetSocketAddress, and l may throw ha.d.
 */
package ea;

import ja.f;
import ja.h_2;
import ja.i_2;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * Receives the events of a socket connection.
 */

public interface d {

    void a(a_2 conn, Exception ex);

    void b(a_2 conn, f handshake);

    void c(a_2 conn, ja.a_2 request);

    void d(a_2 conn, String message);

    void e(a_2 ws);

    void f(final a_2 conn, int code, String reason);

    void g(final a_2 conn, int code, String reason, boolean remote);

    void h(a_2 conn, ia.d frame);

    void i(a_2 conn, ja.a_2 request, h_2 response);

    void j(a_2 conn, int code, String reason, boolean remote);

    void k(a_2 conn, ByteBuffer bytes);

    String l(a_2 webSocket) throws ha.d;

    i_2 n(a_2 ws, ga.a_2 protocol, ja.a_2 handshake);

    void o(a_2 conn, ia.d frame);

    void p(a_2 conn, ia.d frame);

    InetSocketAddress q(a_2 conn);

}
