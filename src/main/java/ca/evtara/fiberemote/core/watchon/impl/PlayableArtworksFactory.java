/*
 * Builds the artworks used for a playback screen's background from three sources: a program
 * detail, a video-on-demand asset excerpt, or any playable item. The playable case is observable
 * because live content has to be looked up first.
 */
package ca.evtara.fiberemote.core.watchon.impl;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.vod.entity.VodAssetExcerpt;
import ca.evtara.fiberemote.core.watchon.PlayableArtworks;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface PlayableArtworksFactory
{

    PlayableArtworks createFromProgramDetail(ProgramDetail programDetail, boolean isPlayable);

    PlayableArtworks createFromVodAssetExcerpt(VodAssetExcerpt vodAssetExcerpt);

    /**
     * Unlike the other two methods, this returns an observable, so callers must subscribe to get a
     * value.
     */
    SCRATCHObservable<PlayableArtworks> createFromPlayable(Playable playable);

}
