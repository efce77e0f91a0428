/*
 * A bitmap held as width, height and an int pixel array, which can be written to a stream in a
 * chosen format.
 */
package ca.evtara.fiberemote.core.images;

import java.io.IOException;
import java.io.OutputStream;

public interface MetaBitmap {
    enum CompressFormat {
        BMP, PNG, JPG
    }

    public boolean saveToStream(CompressFormat format, float quality, OutputStream stream) throws IOException;

    public void createFromPixels(int width, int height, int[] pixels);

    public int height();

    public int[] pixels();

    public int width();
}
