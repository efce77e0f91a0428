package ca.evtara.fiberemote.core.integrationtest.screenshot;

import ca.evtara.fiberemote.core.images.MetaBitmap;

/**
 * Makes a high-contrast copy of a screenshot, in which small differences of shade, invisible in
 * the screenshot itself, become visible.
 */
public class ScreenshotContrastImageGenerator
{
    /**
     * How much each channel's distance to the middle grey is multiplied.
     */
    private static final int CONTRAST_FACTOR = 4;

    public void generateImage(MetaBitmap source, MetaBitmap target)
    {
        int[] sourcePixels = source.pixels();
        int[] targetPixels = new int[sourcePixels == null ? 0 : sourcePixels.length];
        for (int i = 0; i < targetPixels.length; i++)
        {
            int color = sourcePixels[i];
            targetPixels[i] = 0xFF000000
                    | (stretch((color >> 16) & 0xFF) << 16)
                    | (stretch((color >> 8) & 0xFF) << 8)
                    | stretch(color & 0xFF);
        }
        target.createFromPixels(source.width(), source.height(), targetPixels);
    }

    private static int stretch(int channel)
    {
        return Math.max(0, Math.min(255, (channel - 128) * CONTRAST_FACTOR + 128));
    }
}
