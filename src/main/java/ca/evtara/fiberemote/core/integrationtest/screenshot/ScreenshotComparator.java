package ca.evtara.fiberemote.core.integrationtest.screenshot;

import ca.evtara.fiberemote.core.images.MetaBitmap;

/**
 * Compares a screenshot with its reference image pixel by pixel.
 */
public class ScreenshotComparator
{
    private static final int DIFFERENT_PIXEL_COLOR = 0xFFFF0000;

    /**
     * Returns the delta between the two images: the share of their pixels that differ, from 0.0
     * (identical) to 1.0. Images of different sizes differ everywhere. The diff bitmap receives
     * the screenshot with its differing pixels in red and its other pixels faded, to show where
     * the images differ.
     */
    public double compare(MetaBitmap reference, MetaBitmap screenshot, MetaBitmap diff)
    {
        int width = screenshot.width();
        int height = screenshot.height();
        int[] screenshotPixels = screenshot.pixels();
        int[] referencePixels = reference.pixels();
        boolean sameSize = reference.width() == width && reference.height() == height
                && referencePixels != null && screenshotPixels != null && referencePixels.length == screenshotPixels.length;

        int pixelCount = width * height;
        int[] diffPixels = new int[pixelCount];
        int differentPixelCount = 0;
        for (int i = 0; i < pixelCount; i++)
        {
            if (!sameSize || referencePixels[i] != screenshotPixels[i])
            {
                differentPixelCount++;
                diffPixels[i] = DIFFERENT_PIXEL_COLOR;
            }
            else
            {
                diffPixels[i] = fade(screenshotPixels[i]);
            }
        }
        diff.createFromPixels(width, height, diffPixels);
        return pixelCount == 0 ? (sameSize ? 0.0 : 1.0) : (double) differentPixelCount / pixelCount;
    }

    /**
     * Keeps a quarter of each channel, on a light background, so the red pixels stand out.
     */
    private static int fade(int color)
    {
        int red = 192 + (((color >> 16) & 0xFF) >> 2);
        int green = 192 + (((color >> 8) & 0xFF) >> 2);
        int blue = 192 + ((color & 0xFF) >> 2);
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }
}
