/*
 * Wraps an HttpCookie, which is not itself Serializable, so that Java serialization can store it.
 * Custom writeObject and readObject write and read the cookie's fields in one fixed order, and the
 * private httpOnly field is reached through reflection. getCookie returns the wrapped or rebuilt
 * cookie.
 */
package com.bridezo.pcapandroid.core.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpCookie;

public class SerializableHttpCookie implements Serializable {
    /**
     * Fixed, so streams written earlier still match this class on read; changing it makes saved
     * cookies fail to decode.
     */
    private static final long serialVersionUID = -683105838641400704L;
    /**
     * Transient, so default serialization skips it; writeObject and readObject handle it by hand.
     */
    private transient HttpCookie httpCookie = null;

    public SerializableHttpCookie(HttpCookie httpCookie) {
        this.httpCookie = httpCookie;
    }

    private boolean getHttpOnly() {
        try {
            // If the field is missing or can't be accessed, reading gives false and setHttpOnly
            // does nothing.
            Field isHttpOnlyField = httpCookie.getClass().getDeclaredField("httpOnly");
            isHttpOnlyField.setAccessible(true);
            return (boolean) isHttpOnlyField.get(httpCookie);
        } catch (Exception e) {
            return false;
        }
    }

    private void setHttpOnly(boolean httpOnly) {
        try {
            Field isHttpOnlyField = httpCookie.getClass().getDeclaredField("httpOnly");
            isHttpOnlyField.setAccessible(true);
            isHttpOnlyField.set(httpCookie, httpOnly);
        } catch (Exception e) {
        }
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        // The stream carries no field names, so this order and these types must match readObject
        // exactly.
        stream.writeObject(httpCookie.getName());
        stream.writeObject(httpCookie.getValue());
        stream.writeObject(httpCookie.getComment());
        stream.writeObject(httpCookie.getCommentURL());
        stream.writeBoolean(httpCookie.getDiscard());
        stream.writeObject(httpCookie.getDomain());
        stream.writeLong(httpCookie.getMaxAge());
        stream.writeObject(httpCookie.getPath());
        stream.writeObject(httpCookie.getPortlist());
        stream.writeBoolean(httpCookie.getSecure());
        stream.writeInt(httpCookie.getVersion());
        stream.writeBoolean(getHttpOnly());
    }

    private void readObject(ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        String name = (java.lang.String) stream.readObject();
        String value = (java.lang.String) stream.readObject();
        // The name and value must be read first, because the cookie is built from them before the
        // remaining setters run.
        httpCookie = new HttpCookie(name, value);
        httpCookie.setComment((java.lang.String) stream.readObject());
        httpCookie.setCommentURL((java.lang.String) stream.readObject());
        httpCookie.setDiscard(stream.readBoolean());
        httpCookie.setDomain((java.lang.String) stream.readObject());
        httpCookie.setMaxAge(stream.readLong());
        httpCookie.setPath((java.lang.String) stream.readObject());
        httpCookie.setPortlist((java.lang.String) stream.readObject());
        httpCookie.setSecure(stream.readBoolean());
        httpCookie.setVersion(stream.readInt());
        setHttpOnly(stream.readBoolean());
    }

    public HttpCookie getCookie() {
        return httpCookie;
    }
}
