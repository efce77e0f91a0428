/*
 * Holds an immutable width, height and refresh rate for a display.
 */
package ca.evtara.fiberemote.ticore.videocapabilities;

public class VideoDisplayProperties
{
    /**
     * Shared all-zero value, returned for example by NoVideoCapabilitiesService when it has no
     * display information.
     */
    public static final VideoDisplayProperties NONE = new VideoDisplayProperties(0, 0, 0);

    private final int width;
    private final int height;
    private final float refresh;

    public VideoDisplayProperties(int width, int height, float refresh)
    {
        this.width = width;
        this.height = height;
        this.refresh = refresh;
    }

    public int getHeight()
    {
        return height;
    }

    public float getRefresh()
    {
        return refresh;
    }

    public int getWidth()
    {
        return width;
    }
}
