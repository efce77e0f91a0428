/*
 * Wraps an optional Android Bitmap behind MetaBitmap. An empty wrapper reports 0×0 and no pixels.
 * Pixels can be read out or replaced, and images are decoded from or encoded to streams, with BMP
 * handled by GenericMetaBitmap.
 */
package ca.evtara.fiberemote.images;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.images.GenericMetaBitmap;
import ca.evtara.fiberemote.core.images.MetaBitmap;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Instrumented
public class AndroidMetaBitmap implements MetaBitmap {

    /**
     * Null when empty, including after a failed decode.
     */
    @Nullable
    private Bitmap bitmap;

    public AndroidMetaBitmap() {
        bitmap = null;
    }

    public AndroidMetaBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int width() {
        if (bitmap != null) {
            return bitmap.getWidth();
        } else {
            return 0;
        }
    }

    @Override
    public int height() {
        if (bitmap != null) {
            return bitmap.getHeight();
        } else {
            return 0;
        }
    }

    @Override
    public int[] pixels() {
        int bitmapWidth = this.width();
        int bitmapHeight = this.height();
        // Row-major ARGB array with a stride equal to the width; an empty wrapper yields a
        // zero-length array.
        int[] pixels = new int[bitmapWidth * bitmapHeight];
        if (bitmap != null) {
            bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        }
        return pixels;
    }

    @Override
    public void createFromPixels(int width, int height, int[] colors) {
        // colors is read row-major and must hold at least width × height values; the previous
        // bitmap is replaced.
        this.bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }

    public boolean loadFromStream(InputStream inputStream) {
        // A failed decode leaves the wrapper empty, discarding any earlier bitmap, and returns
        // false.
        bitmap = BitmapFactoryInstrumentation.decodeStream(inputStream);
        return bitmap != null;
    }

    @Override
    public boolean saveToStream(CompressFormat format, float quality, OutputStream outputStream) throws IOException {
        if (bitmap == null) {
            return false;
        }

        // BMP pixels are handed to GenericMetaBitmap, always at quality 1.0.
        if(format == CompressFormat.BMP){
            // use core bitmap Implementation (android does not support bmp format)
            int bitmapWidth = this.width();
            int bitmapHeight = this.height();
            int[] pixels = new int[bitmapHeight*bitmapWidth];
            bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
            return new GenericMetaBitmap(bitmapWidth, bitmapHeight, pixels).saveToStream(format, 1.0f, outputStream);
        }

        Bitmap.CompressFormat androidFormat;
        if (format == CompressFormat.PNG) {
            androidFormat = Bitmap.CompressFormat.PNG;
        } else if (format == CompressFormat.JPG) {
            androidFormat = Bitmap.CompressFormat.JPEG;
        } else {
            // Any other format writes nothing and reports false.
            return false;
        }
        // Quality is clamped to 0..1 and scaled to Android's 0..100 with truncation, so 0.856
        // becomes 85 and 1.5 becomes 100.
        quality = Math.max(Math.min(quality, 1.0f), 0.0f);
        return bitmap.compress(androidFormat, (int) (quality * 100), outputStream);
    }
}
