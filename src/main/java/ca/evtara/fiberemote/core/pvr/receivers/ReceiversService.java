/*
 * Declares how callers observe the available receivers and the current selection, and how they ask
 * for a different one. Callers subscribe to the receiver list, to the selected receiver and to a
 * reason value that explains the absence of a selection. selectReceiver returns a promise whose
 * result type carries no content. Each reason pairs a localized title with a localized message for
 * display.
 */
package ca.evtara.fiberemote.core.pvr.receivers;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.Serializable;
import java.util.List;

public interface ReceiversService extends Serializable
{
    SCRATCHObservable<List<ReceiverInfo>> receivers();

    SCRATCHObservable<ReceiverInfo> selectedReceiver();
    
    /**
     * Provides the reason of the unavailability of a receiver.
     */
    SCRATCHObservable<NoReceiverSelectedReason> noReceiverSelectedReason();
    
    SCRATCHPromise<SCRATCHNoContent> selectReceiver(ReceiverInfo receiver);

    enum NoReceiverSelectedReason
    {
        /**
         * NONE maps both title and message to the BLANK entry instead of a reason-specific string.
         */
        NONE(TiCoreLocalizedStrings.BLANK,
                TiCoreLocalizedStrings.BLANK),

        SELECT_RECEIVER(CoreLocalizedStrings.RECEIVERS_SERVICE_NO_SELECTED_RECEIVER_REASON_SELECT_RECEIVER_TITLE,
                CoreLocalizedStrings.RECEIVERS_SERVICE_NO_SELECTED_RECEIVER_REASON_SELECT_RECEIVER_MESSAGE),

        CONNECT_RECEIVER(CoreLocalizedStrings.RECEIVERS_SERVICE_NO_SELECTED_RECEIVER_REASON_CONNECT_RECEIVER_TITLE,
                CoreLocalizedStrings.RECEIVERS_SERVICE_NO_SELECTED_RECEIVER_REASON_CONNECT_RECEIVER_MESSAGE),

        CONNECT_RECEIVER_OR_SELECT_ANOTHER(CoreLocalizedStrings.RECEIVERS_SERVICE_NO_SELECTED_RECEIVER_REASON_CONNECT_RECEIVER_OR_SELECT_ANOTHER_TITLE,
                CoreLocalizedStrings.RECEIVERS_SERVICE_NO_SELECTED_RECEIVER_REASON_CONNECT_RECEIVER_OR_SELECT_ANOTHER_MESSAGE),

        RECEIVER_NOT_FOUND(CoreLocalizedStrings.RECEIVERS_SERVICE_NO_SELECTED_RECEIVER_REASON_RECEIVER_NOT_FOUND_TITLE,
                CoreLocalizedStrings.RECEIVERS_SERVICE_NO_SELECTED_RECEIVER_REASON_RECEIVER_NOT_FOUND_MESSAGE);

        private final LocalizedString title;
        private final LocalizedString message;

        private NoReceiverSelectedReason(LocalizedString title, LocalizedString message)
        {
            this.title = title;
            this.message = message;
        }

        /**
         * Resolves the string through get() on every call instead of storing the text, so the
         * result is whatever the LocalizedString returns at that moment; getMessage works the same
         * way.
         */
        public String getTitle()
        {
            return title.get();
        }

        public String getMessage()
        {
            return message.get();
        }
    }
}
