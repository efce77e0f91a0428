package ca.evtara.fiberemote.core.watchon.cast;

/**
 * Describes the media to be loaded.
 */
public interface CastMediaInfo
{
    /**
     * The source URL or ID of the media asset. The URL should include the protocol
     * and host parameters and must be fully qualified. If the ID of the content is
     * non-URL, then the receiver and all senders must agree on how to interpret the
     * content ID.
     */
    String getContentId();

    /**
     * The MIME type of the media item.
     */
    String getContentType();

    /**
     * The type of the stream.
     */
    CastMediaInfoStreamType getStreamType();

    /**
     * The metadata of the media item.
     */
    CastMediaMetadata getMetadata();

    /**
     * Custom data for a media item.
     */
    CastMediaInfoCustomData getCustomData();
}
