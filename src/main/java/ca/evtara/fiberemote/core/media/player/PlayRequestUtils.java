/*
 * Shortcuts for building PlayRequests: playRequest makes one with only the playable set and its
 * two flags defaulted by build(), and copy seeds an unbuilt builder with all seven values of an
 * existing request so callers can change some before calling build().
 */
package ca.evtara.fiberemote.core.media.player;

import ca.evtara.fiberemote.ticore.playback.session.Playable;

public final class PlayRequestUtils {

    public static PlayRequest playRequest(Playable playable) {
        return PlayRequestImpl.builder()
                .playable(playable)
                .build();
    }

    public static PlayRequestImpl.Builder copy(PlayRequest request) {
        return PlayRequestImpl.builder()
                .playable(request.playable())
                .grantToken(request.grantToken())
                .resolutionOverride(request.resolutionOverride())
                .startingPosition(request.startingPosition())
                .destination(request.destination())
                .shouldExpandPip(request.shouldExpandPip())
                .isEpgTimeOutsideShortBuffer(request.isEpgTimeOutsideShortBuffer());
    }

}
