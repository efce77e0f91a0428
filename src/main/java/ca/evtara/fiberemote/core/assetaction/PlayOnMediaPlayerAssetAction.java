/*
 * Abstract play action that hands its playable to the context's media player. Running it closes
 * every open options card with an animation, then on success passes a play request built from the
 * playable and an optional resolution override to PlayOnMediaPlayerOnSuccess. Because execute() in
 * the base class is final and wraps doExecute(), callers still share one pending promise per run.
 * It also carries bookmark position, bookmark update time and a playback availability bundle,
 * which are added to the debug description and exposed through getters.
 */
package ca.evtara.fiberemote.core.assetaction;

import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayOnMediaPlayerOnSuccess;
import ca.evtara.fiberemote.core.media.player.PlayRequestImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public abstract class PlayOnMediaPlayerAssetAction extends AssetActionImpl implements PlayAssetAction {

    private final Integer bookmarkPositionInSeconds;
    private final KompatInstant bookmarkLastUpdatedAt;
    private final PlaybackAvailabilityBundle playbackAvailabilityBundle;

    protected PlayOnMediaPlayerAssetAction(final Playable playable, AssetActionSeriesInfo seriesInfo, final Status status, Integer bookmarkPositionInSeconds, KompatInstant bookmarkLastUpdatedAt, PlaybackAvailabilityBundle playbackAvailabilityBundle, final AssetActionContext context) {
        super(playable, seriesInfo, status, context);
        this.bookmarkPositionInSeconds = bookmarkPositionInSeconds;
        this.bookmarkLastUpdatedAt = bookmarkLastUpdatedAt;
        this.playbackAvailabilityBundle = playbackAvailabilityBundle;
    }

    public MediaPlayer getMediaPlayer() {
        return context.mediaPlayer();
    }

    @Override
    public SCRATCHPromise<Boolean> doExecute() {
        // The resolution override is null unless a subclass overrides getResolutionOverride(); the
        // request is built before any card is closed.
        final PlayRequestImpl playRequest = PlayRequestImpl.builder()
                .playable(playable)
                .resolutionOverride(getResolutionOverride())
                .build();

        // The close must complete successfully before the play step runs; the close result is
        // converted with fromFirst into the Boolean promise that the play step is chained onto.
        return context.navigationService().closeAllCards(NavigationService.CardType.OPTIONS, NavigationService.Transition.ANIMATED)
                .convert(SCRATCHPromise.<Boolean>fromFirst())
                .onSuccessReturn(new PlayOnMediaPlayerOnSuccess(context.mediaPlayer(), playRequest));
    }

    @Override
    public void describe(SCRATCHMutableJsonNode description) {
        super.describe(description);
        description.set("bookmarkPositionInSeconds", bookmarkPositionInSeconds);
        description.set("bookmarkLastUpdatedAt", bookmarkLastUpdatedAt);
        playbackAvailabilityBundle.describe(description);
    }

    @Override
    public String toString() {
        return "PlayAssetAction{" +
                ", bookmarkPositionInSeconds=" + bookmarkPositionInSeconds +
                ", bookmarkLastUpdatedAt=" + bookmarkLastUpdatedAt +
                ", playbackAvailabilityBundle=" + playbackAvailabilityBundle +
                ", super=" + super.toString() +
                '}';
    }

    @Override
    public KompatInstant getBookmarkLastUpdatedAt() {
        return bookmarkLastUpdatedAt;
    }

    @Override
    public Integer getBookmarkPositionInSeconds() {
        return bookmarkPositionInSeconds;
    }

    @Override
    public PlaybackAvailabilityBundle getPlaybackAvailabilityBundle() {
        return playbackAvailabilityBundle;
    }

    /**
     * Null means no override; subclasses return a resolution to force it in the play request.
     */
    protected Resolution getResolutionOverride() {
        return null;
    }

}
