/*
 * Turns one JSON policy node into a PlaybackPolicyImpl holding timing, rating, ids, advisories,
 * blackout flag, rights and a player config. The player config comes from the "player" node when
 * PlaybackSessionPlayerConfigMapper yields one, otherwise from the top-level playToken and
 * maxBitRate. Either way the configured CDN profile is forced onto it and the configured acc URL
 * fills an empty one, and the policy's max bit rate is copied from that config. When a list is
 * mapped, the bookmark given to the constructor is written to the first policy's player config
 * only.
 */
package ca.evtara.fiberemote.core.playback.operation.mapper;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.json.map.NScreenJsonMapperImpl;
import ca.evtara.fiberemote.core.playback.entity.PlaybackPolicy;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfigImpl;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfigMapper;
import ca.evtara.fiberemote.core.playback.entity.impl.PlaybackPolicyImpl;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;
import ca.evtara.fiberemote.ticore.rights.RightsDeserializer;

import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.ArrayList;
import java.util.List;

public class PlaybackPolicySessionJsonMapper extends NScreenJsonMapperImpl<PlaybackPolicy>
{
    /**
     * One static deserializer serves every instance; rights are read from the same policy node as
     * the other fields.
     */
    private static final RightsDeserializer RIGHTS_DESERIALIZER = new RightsDeserializer();
    private final String azukiCdnProfile;
    private final String azukiAccUrl;
    /**
     * Bookmark in seconds; only mapObjectList applies it, doMapObject ignores it.
     */
    private final int bookmark;

    public PlaybackPolicySessionJsonMapper(String azukiCdnProfile, String azukiAccUrl, int bookmark)
    {
        this.azukiCdnProfile = azukiCdnProfile;
        this.azukiAccUrl = azukiAccUrl;
        this.bookmark = bookmark;
    }

    @Override
    protected PlaybackPolicy doMapObject(SCRATCHJsonNode node)
    {
        PlaybackPolicyImpl playbackPolicy = new PlaybackPolicyImpl();
        playbackPolicy.setStartTime(node.getInstant("startTime"));
        playbackPolicy.setEndTime(node.getInstant("endTime"));
        playbackPolicy.setRatingIdentifier(node.getString("rating"));
        playbackPolicy.setProgramId(node.getString("programId"));
        playbackPolicy.setAssetId(node.getString("assetId"));
        playbackPolicy.setEndOfMedia(node.getBoolean("endOfMedia"));

        // The array is used without a null check; an empty array yields an empty advisories list.
        SCRATCHJsonArray advisories = node.getArray("advisories");

        List<String> list = new ArrayList<>(advisories.size());
        for (int i = 0; i < advisories.size(); i++)
        {
            list.add(advisories.getString(i));
        }

        playbackPolicy.setAdvisories(list);
        playbackPolicy.setRegionalBlackout(node.getBoolean("regionalBlackout"));
        // The cast requires the mapper's result to be a PlaybackSessionPlayerConfigImpl; a null
        // result triggers the fallback below.
        PlaybackSessionPlayerConfigImpl playbackSessionPlayerConfig = (PlaybackSessionPlayerConfigImpl) PlaybackSessionPlayerConfigMapper.toObject(node.getNode("player"));
        if (playbackSessionPlayerConfig == null)
        {
            // No "player" node: build the config from the deprecated top-level values
            playbackSessionPlayerConfig = createTemporaryPlaybackPolicyPlayerFromDeprecatedValues(node);
        }
        // An acc URL already on the config wins; the constructor's value is used only for null or
        // empty, whereas the CDN profile on the next line is always overwritten.
        if (StringUtils.isNullOrEmpty(playbackSessionPlayerConfig.getAccUrl()))
        {
            playbackSessionPlayerConfig.setAccUrl(azukiAccUrl);
        }
        playbackSessionPlayerConfig.setCdnProfile(azukiCdnProfile);
        playbackPolicy.setPlayerConfig(playbackSessionPlayerConfig);
        playbackPolicy.setRights(RIGHTS_DESERIALIZER.deserialize(node));
        // Read back from the config, so with the fallback config this is the top-level maxBitRate
        // value.
        playbackPolicy.setMaxBitRate(playbackSessionPlayerConfig.getMaxBitRate());
        return playbackPolicy;
    }

    @Override
    public List<PlaybackPolicy> mapObjectList(List<SCRATCHJsonNode> jsonCollection)
    {
        // An empty result skips the bookmark entirely, so nothing is indexed at 0.
        List<PlaybackPolicy> playbackPolicies = super.mapObjectList(jsonCollection);
        if (!playbackPolicies.isEmpty())
        {
            // The bookmark is applied to the first policy only
            PlaybackSessionPlayerConfigImpl playbackSessionPlayerConfig = (PlaybackSessionPlayerConfigImpl) playbackPolicies.get(0).getPlayerConfig();
            playbackSessionPlayerConfig.setBookmarkInSeconds(bookmark);
        }
        return playbackPolicies;
    }

    /**
     * The builder call sets only type, play token and max bit rate, so the acc URL check in
     * doMapObject decides whether the configured URL is applied.
     */
    private PlaybackSessionPlayerConfigImpl createTemporaryPlaybackPolicyPlayerFromDeprecatedValues(SCRATCHJsonNode node)
    {
        return PlaybackSessionPlayerConfigImpl.builder()
                .playerType(PlayerType.UNKNOWN)
                .playToken(node.getString("playToken"))
                .maxBitRate(node.getInt("maxBitRate"))
                .build();
    }

}
