/*
 * Defines what an on-player notification exposes: an observable title, subtitle, seconds remaining
 * and button list, plus signals for dismissal and for the countdown reaching its end. It can be
 * attached and serialized.
 */
package ca.evtara.fiberemote.core.playback.notification;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.Serializable;
import java.util.List;

/**
 * A notification to display on top of the player
 */
public interface PlayerInteractiveNotification extends SCRATCHAttachable, Serializable {

    SCRATCHObservable<String> title();

    SCRATCHObservable<String> subtitle();

    SCRATCHObservable<Long> timeRemainingInSeconds();

    SCRATCHObservable<List<MetaButton>> buttons();

    SCRATCHObservable<SCRATCHNoContent> onDismiss();

    SCRATCHObservable<SCRATCHNoContent> countdownEndReached();

}
