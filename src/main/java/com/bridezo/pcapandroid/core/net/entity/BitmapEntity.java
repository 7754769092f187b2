/*
 * Web entity that carries an Android Bitmap alongside the shared base fields; its four
 * constructors combine an optional payload flag with an optional bitmap.
 */
package com.bridezo.pcapandroid.core.net.entity;

import android.graphics.Bitmap;

public class BitmapEntity extends BaseWebEntity {

    private static final long serialVersionUID = 1690914188531179630L;

    public Bitmap bitmap;

    public BitmapEntity() { }

    public BitmapEntity(boolean hasPayload) { super(hasPayload); }

    public BitmapEntity(Bitmap bitmap) { this.bitmap = bitmap; }

    public BitmapEntity(boolean hasPayload, Bitmap bitmap) { super(hasPayload); this.bitmap = bitmap; }
}
