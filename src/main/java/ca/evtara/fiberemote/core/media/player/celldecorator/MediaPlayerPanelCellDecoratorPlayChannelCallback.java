/*
 * Adds overlay handling to a play-on-execute callback for the player panel. onExecute first
 * delegates to a CellDecoratorPlayPlayableCallback built for the given Playable. It then checks
 * the shared hide flag and the accessibility delay setting to decide whether to ask the overlay
 * helper to hide the overlay.
 */
package ca.evtara.fiberemote.core.media.player.celldecorator;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.watchon.device.v2.MediaPlayerOverlayInteractionType;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class MediaPlayerPanelCellDecoratorPlayChannelCallback implements Executable.Callback<Cell>
{

    /**
     * Holds the subscription made by each execution; one manager serves every execution of this
     * callback.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final Executable.Callback<Cell> delegate;
    private final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper;
    private final AtomicBoolean hideOverlayOnPlay;

    private final SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHidePlayerOverlayDelayTypeObservable;

    public MediaPlayerPanelCellDecoratorPlayChannelCallback(
            MediaPlayer mediaPlayer,
            MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper,
            AtomicBoolean hideOverlayOnPlay,
            Playable playable,
            SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHidePlayerOverlayDelayTypeObservable
    )
    {
        this.accessibilityHidePlayerOverlayDelayTypeObservable = accessibilityHidePlayerOverlayDelayTypeObservable;
        this.delegate = new CellDecoratorPlayPlayableCallback(mediaPlayer, playable);
        this.mediaPlayerOverlayInteractionHelper = mediaPlayerOverlayInteractionHelper;
        this.hideOverlayOnPlay = hideOverlayOnPlay;
    }

    @Override
    public void onExecute(Cell attachedCell)
    {
        // Playback is requested before the overlay check, so the play request goes out even when
        // the overlay stays visible.
        delegate.onExecute(attachedCell);

        // Only the first delay value is used on each execution. The overlay hides only when
        // hideOverlayOnPlay is true at that moment and the delay is not NEVER_HIDE; with the flag
        // true and NEVER_HIDE selected, nothing is hidden.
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
