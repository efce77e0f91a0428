/*
 * Plays the channel of a resolved trending program when a cell is executed, then may hide the
 * media player overlay. It holds the TrendingProgramDetails chosen by the decorator and builds the
 * play request from their epgChannel itself, rather than delegating to
 * CellDecoratorPlayPlayableCallback. The overlay step follows the same rule as the channel
 * callback and uses the shared hide flag and accessibility delay observable.
 */
package ca.evtara.fiberemote.core.media.player.celldecorator;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequestUtils;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.reco.impl.TrendingProgramDetails;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.watchon.device.v2.MediaPlayerOverlayInteractionType;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class MediaPlayerPanelCellDecoratorPlayTrendingProgramCallback implements Executable.Callback<Cell>
{
    /**
     * Holds the subscription made by each execution of this callback.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final MediaPlayer mediaPlayer;
    private final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper;
    private final AtomicBoolean hideOverlayOnPlay;
    private final TrendingProgramDetails trendingProgramDetails;
    private final SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHidePlayerOverlayDelayTypeObservable;

    public MediaPlayerPanelCellDecoratorPlayTrendingProgramCallback(
            MediaPlayer mediaPlayer,
            MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper,
            AtomicBoolean hideOverlayOnPlay,
            TrendingProgramDetails trendingProgramDetails,
            SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHidePlayerOverlayDelayTypeObservable)
    {
        this.mediaPlayer = mediaPlayer;
        this.mediaPlayerOverlayInteractionHelper = mediaPlayerOverlayInteractionHelper;
        this.hideOverlayOnPlay = hideOverlayOnPlay;
        this.trendingProgramDetails = trendingProgramDetails;
        this.accessibilityHidePlayerOverlayDelayTypeObservable = accessibilityHidePlayerOverlayDelayTypeObservable;
    }


    @Override
    public void onExecute(Cell attachedCell)
    {

        // The channel is read from the details on each execution; when it is null, no play request
        // is made.
        final EpgChannel epgChannel = trendingProgramDetails.epgChannel;
        if (epgChannel != null)
        {
            mediaPlayer.play(PlayRequestUtils.playRequest(epgChannel));
        }

        // The overlay check runs whether or not playback was requested, so a program without a
        // channel can still hide the overlay. Hiding needs hideOverlayOnPlay to be true when the
        // first delay value arrives, and a delay other than NEVER_HIDE.
        accessibilityHidePlayerOverlayDelayTypeObservable
                .first()
                .subscribe(subscriptionManager, delayType -> {
                    if (hideOverlayOnPlay.get() && delayType != AccessibilityHidePlayerOverlayDelayType.NEVER_HIDE)
                    {
                        mediaPlayerOverlayInteractionHelper.overlayInteraction(
                                MediaPlayerOverlayInteractionType.HIDE_OVERLAY
                        );
                    }
                });
    }
}
