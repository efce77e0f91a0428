package ca.evtara.fiberemote.core.watchon.cast;

/**
 * Represents an image for displaying an album cover, album cover backdrop, video poster, etc. on the receiver.
 * <p/>
 * If there is
 * <ul>
 * <li>exactly 1 image – then that image will be used for both the preview image while the media is loading,
 * and the background image while it is playing.</li>
 * <li>more than 1 image – then the first image will be used as the preview image,
 * and the second image will be used as the background image or album cover.
 * (The sender can try to detect whether the image is landscape or square by querying the image metadata.)</li>
 * <li>0 images - then a default image provided by the receiver, that is appropriate for a generic media,
 * album or TV show, will be used.</li>
 * </ul>
 * <p>
 * For consistent display, we recommend providing images with square sizes for portrait format.
 * This will prevent your images from being scaled differently on the receiver.
 */
public interface CastMediaImage
{
    /**
     * The fully qualified URL of the image in the source media format.
     * The URL should include the protocol and host parameters.
     */
    String getUrl();

    /**
     * The intended display width for the image. If the receiver has multiple displays,
     * then this is the minimum width that the image should be displayed on.
     */
    Integer getWidthInPixels();

    /**
     * The intended display height for the image. If the receiver has multiple displays,
     * then this is the minimum height that the image should be displayed on.
     */
    Integer getHeightInPixels();
}
