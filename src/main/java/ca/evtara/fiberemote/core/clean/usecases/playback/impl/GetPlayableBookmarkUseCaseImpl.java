/*
 * Looks up the stored playback bookmark of a Playable. It first picks the TV account under which
 * the Playable is currently playable and subscribed on this device, then derives the local
 * bookmark asset id from the Playable, and returns the bookmark service's observable for that
 * account and asset pair.
 */
package ca.evtara.fiberemote.core.clean.usecases.playback.impl;

import ca.evtara.fiberemote.core.clean.usecases.playback.GetPlayableBookmarkUseCase;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.watchon.device.impl.LocalBookmarkUtils;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public class GetPlayableBookmarkUseCaseImpl implements GetPlayableBookmarkUseCase
{
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final LocalPlaybackBookmarkService localBookmarkService;

    public GetPlayableBookmarkUseCaseImpl(PlaybackAvailabilityService playbackAvailabilityService,
                                          LocalPlaybackBookmarkService localBookmarkService)
    {
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.localBookmarkService = localBookmarkService;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<Integer>> invoke(Playable playable)
    {
        // The account is resolved once per call, so the returned observable stays bound to that
        // account id even if a different account would later be chosen.
        String tvAccountId = playbackAvailabilityService.bestTvAccountCurrentlyPlayableOnDeviceAndSubscribed(playable).getTvAccountId();
        String assetId = LocalBookmarkUtils.assetIdForLocalBookmark(playable);
        return localBookmarkService.observeBookmark(tvAccountId, assetId);
    }
}
