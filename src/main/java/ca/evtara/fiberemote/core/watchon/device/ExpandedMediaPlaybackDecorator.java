/*
 * Declares the observable state an expanded media player binds to: decorators for playback, the
 * overlay and card sections, an EAS alert to display, flags for the activity indicator and overlay
 * visibility, the interactive notification dispatcher and a page placeholder; implementers are
 * also attachable, serializable keyboard shortcut handlers.
 */
package ca.evtara.fiberemote.core.watchon.device;

import ca.evtara.fiberemote.core.playback.notification.dispatcher.PlayerInteractiveNotificationDispatcher;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutHandler;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.playback.PlaybackDecorator;
import ca.evtara.fiberemote.ticore.eas.EASAlertInfo;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface ExpandedMediaPlaybackDecorator extends SCRATCHAttachable, Serializable, KeyboardShortcutHandler
{
    SCRATCHObservable<PlaybackDecorator> playbackDecorator();

    SCRATCHObservable<WatchOnDeviceOverlayDecorator> overlayDecorator();

    SCRATCHObservable<EASAlertInfo> easAlertToDisplay();

    SCRATCHObservable<Boolean> shouldShowActivityIndicator();

    /**
     * Whether the overlay is shown; what the overlay holds comes from overlayDecorator.
     */
    SCRATCHObservable<Boolean> overlayIsVisible();

    SCRATCHObservable<PlayerInteractiveNotificationDispatcher> playerInteractiveNotificationDispatcher();

    SCRATCHObservable<CardSectionsDecorator> cardSectionsDecorator();

    SCRATCHObservable<PagePlaceholder> pagePlaceholder();
}
