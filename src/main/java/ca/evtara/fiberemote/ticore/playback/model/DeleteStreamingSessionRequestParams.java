/*
 * Declares five read-only accessors for the parameters of a delete-session request.
 */
package ca.evtara.fiberemote.ticore.playback.model;

public interface DeleteStreamingSessionRequestParams {
    String assetIdUsedForLocalBookmark();
    int bitrate();
    int bookmarkPositionInSeconds();
    PlaybackSessionType playbackSessionType();
    String tvAccountIdUsedForLocalBookmark();
}
