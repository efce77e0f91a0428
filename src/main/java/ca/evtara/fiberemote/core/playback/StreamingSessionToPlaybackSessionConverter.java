/*
 * Turns core streaming models into playback entities by a JSON round trip: each model is written
 * to JSON by its core mapper, then parsed by a playback JSON mapper built with CDN profile and URL
 * values. For sessions, the mapper also receives the session id, the owner id and the expiration,
 * and the parsed session then gets live-pause buffer fields and its session type. The live time
 * shift is measured from the buffer's EPG current time to the date provider's now. The configured
 * CoreString and CoreInt values are read on every conversion, not cached.
 */
package ca.evtara.fiberemote.core.playback;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.playback.entity.PlaybackPolicy;
import ca.evtara.fiberemote.core.playback.entity.impl.PlaybackSessionImpl;
import ca.evtara.fiberemote.core.playback.operation.mapper.PlaybackPolicySessionJsonMapper;
import ca.evtara.fiberemote.core.playback.operation.mapper.PlaybackSessionJsonMapper;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.model.PolicyMapper;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSessionMapper;
import ca.evtara.fiberemote.ticore.util.CoreInt;
import ca.evtara.fiberemote.ticore.util.CoreString;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;

public class StreamingSessionToPlaybackSessionConverter {

    private final CoreString azukiCdnProfile;
    private final CoreString azukiAccUrl;
    private final CoreString azukiOwnerId;
    private final DateProvider dateProvider;
    private final CoreInt livePauseTimeShiftToleranceInSeconds;

    public StreamingSessionToPlaybackSessionConverter(CoreString azukiCdnProfile, CoreString azukiAccUrl, CoreString azukiOwnerId, DateProvider dateProvider, CoreInt livePauseTimeShiftToleranceInSeconds) {
        this.azukiCdnProfile = azukiCdnProfile;
        this.azukiAccUrl = azukiAccUrl;
        this.azukiOwnerId = azukiOwnerId;
        this.dateProvider = dateProvider;
        this.livePauseTimeShiftToleranceInSeconds = livePauseTimeShiftToleranceInSeconds;
    }

    public PlaybackSessionImpl convert(StreamingSession session,
                                       String id,
                                       SCRATCHDuration expirationDate,
                                       PlaybackSessionType playbackSessionType,
                                       LivePauseBufferInfo livePauseBufferInfo) {
        // The mapper carries the values that the streaming session's JSON does not, so a new one
        // is built per call with the current config values.
        PlaybackSessionJsonMapper mapper = new PlaybackSessionJsonMapper(
                id,
                azukiCdnProfile.getValue(),
                azukiAccUrl.getValue(),
                azukiOwnerId.getValue(),
                expirationDate);

        // If parsing yields null, that null is returned as is and none of the fields below are
        // set.
        PlaybackSessionImpl playbackSession = mapper.parseObject(StreamingSessionMapper.fromObject(session).toString());

        if (playbackSession != null) {
            // Without buffer info the session keeps whatever live-buffer values the parse
            // produced.
            if (livePauseBufferInfo != null) {
                playbackSession.setLiveBufferTimeShiftInSeconds(computeLiveBufferTimeShift(livePauseBufferInfo));
                playbackSession.setLiveBufferStartTime(livePauseBufferInfo.playbackStartTime());
                playbackSession.setLiveBufferEpgCurrentTime(livePauseBufferInfo.epgCurrentTime());
            }
            playbackSession.setPlaybackSessionType(playbackSessionType);
        }

        return playbackSession;
    }

    // Shifts below the tolerance are treated as no shift at all
    private int computeLiveBufferTimeShift(LivePauseBufferInfo livePauseBufferInfo) {
        // The long from secondsBetweenDates is narrowed to int by the cast.
        int timeShiftInSeconds = (int) SCRATCHDateUtils.secondsBetweenDates(livePauseBufferInfo.epgCurrentTime(), dateProvider.now());
        // The comparison is strict: if the shift is 45 and the tolerance is 30 the result is 45,
        // but a tolerance of 45 gives 0.
        return timeShiftInSeconds > livePauseTimeShiftToleranceInSeconds.getValue() ? timeShiftInSeconds : 0;
    }

    public PlaybackPolicy convert(Policy policy, int index) {
        // Policies get the index instead of a session id or expiration, and no post-processing.
        return new PlaybackPolicySessionJsonMapper(azukiCdnProfile.getValue(), azukiAccUrl.getValue(), index).parseObject(PolicyMapper.fromObject(policy).toString());
    }
}
