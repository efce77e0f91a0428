/*
 * Supplies AndroidMetaBitmap instances to MetaBitmapFactory users, either empty or decoded from a
 * stream.
 */
package ca.evtara.fiberemote.images;

import ca.evtara.fiberemote.core.images.MetaBitmap;
import ca.evtara.fiberemote.core.images.MetaBitmapFactory;

import java.io.InputStream;

public class AndroidMetaBitmapFactory implements MetaBitmapFactory {

    @Override
    public MetaBitmap createMetaBitmap() {
        return new AndroidMetaBitmap();
    }

    @Override
    public MetaBitmap createMetaBitmapFromStream(InputStream inputStream) {
        AndroidMetaBitmap bitmap = new AndroidMetaBitmap();
        // The decode result is ignored, so a failed decode returns an empty 0×0 bitmap rather than
        // null.
        bitmap.loadFromStream(inputStream);
        return bitmap;
    }

}
