/*
 * Exposes one main streaming URL and two lists of alternate streaming URLs, one of them for
 * long-buffer playback.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import ca.evtara.fiberemote.ticore.playback.model.AlternateStreamingUrl;

import java.util.List;

public interface AlternateStreamingUrlsAdapter
{
    List<AlternateStreamingUrl> getAlternateStreamingUrls();

    List<AlternateStreamingUrl> getLongBufferStreamingUrls();

    String getStreamingUrl();
}
