/*
 * Accessor-only view of a playback stream's settings: media and CDN identifiers, play token,
 * bit-rate cap, main and alternate streaming URLs, pause buffer lengths in seconds, and DRM
 * certificate and license URLs.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import java.util.List;

public interface Player {
    String mediaId();

    String cdnUrl();

    String cdnProvider();
    String cdnProfile();
    String accUrl();

    PlayerType type();

    String playToken();

    int maxBitRate();

    String streamingUrl();

    List<AlternateStreamingUrl> alternateStreamingUrls();
    List<AlternateStreamingUrl> longPauseBufferStreamingUrls();
    int pauseBufferLengthInSeconds();
    int longPauseBufferLengthInSeconds();

    String certificateUrl();

    String wideVinePreferredSecurityLevel();

    String licenseUrl();

    StreamingUrlType streamingUrlType();

    DrmType drmType();
}
