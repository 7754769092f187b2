/*
 * Builds the ordered list of header entries for one request. Seven fixed entries come first: http
 * or https, GET or POST, the authority, the path, the user agent, a gRPC content type, and te set
 * to trailers. The pairs from the metadata follow them through appendMetadata.
 * createRequestHeaders works on the caller's metadata object before building the list.
 */
package app.net.http2;

import java.util.ArrayList;
import java.util.List;

import b5.m_2;

import nd.m0_2;
import nd.y0_2;

import pd.r2_2;
import pd.t0_2;

import sd.d;

import vf.f;

/**
 * Utility functions to convert metadata to HTTP/2 headers.
 */
public class RequestHeaders {
  /**
   * Builds the fixed request headers, followed by the headers taken from the metadata.
   */
  public static List<d> createRequestHeaders(
      y0_2 headers, String defaultPath, String authority, String userAgent,
      boolean useGet, boolean usePlaintext) {
    m_2.p(headers, "headers");
    m_2.p(defaultPath, "defaultPath");
    m_2.p(authority, "authority");
    // This runs on the caller's metadata before the list is built. The keys from t0_2.j and t0_2.l
    // passed in here are the same keys whose names are written below as fixed entries.
    removeReservedHeaders(headers);

    // 7 fixed headers are added before the metadata.
    List<d> headerList = new ArrayList<>(m0_2.a(headers) + 7);
    // Only usePlaintext decides the scheme; the authority string is not looked at.
    if (usePlaintext) {
      headerList.add(schemeHttp);
    } else {
      headerList.add(schemeHttps);
    }

    if (useGet) {
      headerList.add(methodGet);
    } else {
      headerList.add(methodPost);
    }
    headerList.add(new d(d.h, authority));
    headerList.add(new d(d.f_3, defaultPath));
    headerList.add(new d(t0_2.l.d(), userAgent));

    headerList.add(contentTypeGrpc);

    headerList.add(teTrailers);
    return appendMetadata(headerList, headers);
  }

  /** Adds the serialized key/value pairs, skipping empty keys and keys starting with ':'. */
  public static List<d> appendMetadata(List<d> list, y0_2 metadata) {
    byte[][] serializedMetadata = r2_2.d(metadata);
    // The serialized array alternates key and value, so index i is a key and i+1 its value, and
    // the loop steps by 2. For example, a length of 4 holds the pairs (0,1) and (2,3).
    for (int i = 0; i < serializedMetadata.length; i += 2) {
      f key = f.n(serializedMetadata[i]);
      if (key.t() == 0 || key.k(0) == ':') {
        continue;
      }
      // The value is converted only after its key passes the check, so a skipped pair's value is
      // never read.
      f value = f.n(serializedMetadata[i + 1]);
      list.add(new d(key, value));
    }
    return list;
  }

  public static void removeReservedHeaders(y0_2 headers) {
    headers.e(t0_2.j);
    headers.e(t0_2.k);
    headers.e(t0_2.l);
  }

  /**
   * These shared constant entries are reused on every call, so each returned list holds the same
   * objects.
   */
  public static final d schemeHttps = new d(d.g, "https");
  public static final d schemeHttp = new d(d.g, "http");
  public static final d methodPost = new d(d.e, "POST");
  public static final d methodGet = new d(d.e, "GET");
  public static final d teTrailers = new d("te", "trailers");
  public static final d contentTypeGrpc =
      new d(t0_2.j.d(), "application/grpc");
}
