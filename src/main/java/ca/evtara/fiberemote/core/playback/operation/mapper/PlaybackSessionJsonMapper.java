/*
 * Builds a PlaybackSessionImpl from a session JSON node: streaming id, bookmark, TBR state,
 * playable offsets and live-buffer times, then its policies. Each entry of "policies" is mapped by
 * a PlaybackPolicySessionJsonMapper created per call with this mapper's CDN profile and acc URL.
 * The first policy's player config receives the bookmark, takes the top-level cdnUrl when it has
 * none, and becomes the session's own player config. The user token is the TV account id and the
 * owner id is the configured one.
 */
package ca.evtara.fiberemote.core.playback.operation.mapper;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.json.map.NScreenJsonMapperImpl;
import ca.evtara.fiberemote.core.playback.entity.PlaybackPolicy;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfigImpl;
import ca.evtara.fiberemote.core.playback.entity.impl.PlaybackSessionImpl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.ArrayList;
import java.util.List;

public class PlaybackSessionJsonMapper extends NScreenJsonMapperImpl<PlaybackSessionImpl>
{
    /**
     * When non-null, replaces the node's "bookmark"; its seconds are cast to int.
     */
    private final SCRATCHDuration bookmarkOverride;
    private final String tvAccountId;
    private final String azukiCdnProfile;
    private final String azukiAccUrl;
    private final String azukiOwnerId;

    public PlaybackSessionJsonMapper(String tvAccountId, String azukiCdnProfile, String azukiAccUrl, String azukiOwnerId, SCRATCHDuration bookmarkOverride)
    {
        this.tvAccountId = tvAccountId;
        this.azukiCdnProfile = azukiCdnProfile;
        this.azukiAccUrl = azukiAccUrl;
        this.azukiOwnerId = azukiOwnerId;
        this.bookmarkOverride = bookmarkOverride;
    }

    @Override
    protected PlaybackSessionImpl doMapObject(SCRATCHJsonNode node)
    {
        PlaybackSessionImpl playbackSession = new PlaybackSessionImpl(tvAccountId);
        playbackSession.setStreamingId(node.getString("streamingId"));
        // Example: an override of 90 seconds gives 90 whatever the node says; with a null override
        // the node's value is used.
        playbackSession.setBookmarkInSeconds(bookmarkOverride != null ? (int) bookmarkOverride.toSeconds() : node.getInt("bookmark"));
        playbackSession.setTbrActive(node.getBoolean("tbrPackage"));
        playbackSession.setTbrRemainingTime(node.getInt("tbrRemainingTime"));
        playbackSession.setNpvrAssetStartTime(node.getInstant("npvrAssetStartTime"));
        // Offsets count only when positive, so zero or negative values leave the flag false while
        // the raw values are still stored below.
        playbackSession.setHasPositionOffsets(node.getInt("playableStartOffset") > 0 || node.getInt("playableEndOffset") > 0);
        playbackSession.setPlayableStartOffsetInSeconds(node.getInt("playableStartOffset"));
        playbackSession.setPlayableEndOffsetInSeconds(node.getInt("playableEndOffset"));
        playbackSession.setLiveBufferEpgCurrentTime(node.getInstant("liveBufferEpgCurrentTime"));
        playbackSession.setLiveBufferStartTime(node.getInstant("liveBufferStartTime"));

        // The resolved bookmark is passed in, but doMapObject is called directly below rather than
        // mapObjectList, so the loop applies the bookmark itself.
        PlaybackPolicySessionJsonMapper playbackPolicySessionJsonMapper = new PlaybackPolicySessionJsonMapper(azukiCdnProfile, azukiAccUrl, playbackSession.getBookmarkInSeconds());
        SCRATCHJsonArray policies = node.getArray("policies");

        List<PlaybackPolicy> playbackPolicies = new ArrayList<>();

        for (int i = 0; i < policies.size(); i++)
        {
            PlaybackPolicy playbackPolicy = playbackPolicySessionJsonMapper.doMapObject(policies.getNode(i));
            playbackPolicies.add(playbackPolicy);
            // Only the first policy carries the bookmark, the same rule
            // PlaybackPolicySessionJsonMapper.mapObjectList follows.
            if (i == 0)
            {
                ((PlaybackSessionPlayerConfigImpl) playbackPolicy.getPlayerConfig()).setBookmarkInSeconds(playbackSession.getBookmarkInSeconds());
            }
        }

        playbackSession.setPlaybackPolicies(playbackPolicies);

        // With no policies this and setPlayerConfig below are both skipped, and the top-level
        // cdnUrl goes unused.
        if (SCRATCHCollectionUtils.isNotEmpty(playbackPolicies))
        {
            fillBlanksInPlaybackSessionPlayerConfigFromDeprecatedValues(playbackPolicies.get(0), node);
        }

        playbackSession.setUserToken(tvAccountId);
        playbackSession.setOwnerId(azukiOwnerId);

        if (SCRATCHCollectionUtils.isNotEmpty(playbackPolicies))
        {
            playbackSession.setPlayerConfig(playbackPolicies.get(0).getPlayerConfig());
        }

        return playbackSession;
    }

    /**
     * Fills only a null or empty CDN URL, so a URL supplied through the player node is kept.
     */
    private void fillBlanksInPlaybackSessionPlayerConfigFromDeprecatedValues(PlaybackPolicy playbackPolicy, SCRATCHJsonNode node)
    {
        final PlaybackSessionPlayerConfigImpl playerConfig = (PlaybackSessionPlayerConfigImpl) playbackPolicy.getPlayerConfig();

        if (StringUtils.isNullOrEmpty(playerConfig.getCdnUrl()))
        {
            // deprecated value
            playerConfig.setCdnUrl(node.getString("cdnUrl"));
        }
    }
}
