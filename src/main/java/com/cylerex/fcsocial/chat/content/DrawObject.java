/*
 * Bundles a Path, a Paint and a Bitmap into one holder with public fields and no behavior.
 */
package com.cylerex.fcsocial.chat.content;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;

public class DrawObject {
    public Path path;
    public Paint paint;
    public Bitmap bitmap;

    public DrawObject(Path path, Paint paint, Bitmap bitmap) {
        this.path = path;
        this.paint = paint;
        this.bitmap = bitmap;
    }
}
