/*
 * Creates MetaBitmap instances, either without input or read from an InputStream.
 */
package ca.evtara.fiberemote.core.images;

import java.io.InputStream;

public interface MetaBitmapFactory {
    MetaBitmap createMetaBitmap();

    MetaBitmap createMetaBitmapFromStream(InputStream stream);
}
