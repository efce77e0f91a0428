/*
 * Read-only view of what the player needs to start a stream. It covers streaming, alternate and
 * long-pause-buffer URLs, CDN, certificate and licence endpoints with the DRM type and play token,
 * the player type, bookmark and pause-buffer lengths, removable-storage and download details, and
 * a maximum bitrate.
 */
package ca.evtara.fiberemote.core.playback.entity;

import ca.evtara.fiberemote.ticore.playback.model.AlternateStreamingUrl;
import ca.evtara.fiberemote.ticore.playback.model.DrmType;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;
import ca.evtara.fiberemote.ticore.playback.model.StreamingUrlType;

import java.util.List;

/**
 * Player configuration of a PlaybackSession.
 */
public interface PlaybackSessionPlayerConfig
{
    String getStreamingUrl();
    
	List<AlternateStreamingUrl> getAlternateStreamingUrls();

	List<AlternateStreamingUrl> getLongPauseBufferStreamingUrls();

    StreamingUrlType getStreamingUrlType();

    String getAccUrl();

    String getCdnUrl();

    String getCertificateUrl();

    String getCdnProfile();

    String getCdnProvider();

    String getLicenseUrl();

    DrmType getDrmType();

    String getPlayToken();

    PlayerType getPlayerType();

    int getBookmarkInSeconds();

    int getPauseBufferLengthInSeconds();
    
    int getLongPauseBufferLengthInSeconds();
    
    boolean isOnRemovableStorage();

    String getDownloadedAssetFilePath();

    /**
     * PlaybackPolicy has a same-named getter for quick access; the bitrate ceiling is read from
     * the first policy, not from this config.
     */
    int getMaxBitRate();
}
