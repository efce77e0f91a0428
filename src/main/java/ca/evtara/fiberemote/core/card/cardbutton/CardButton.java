/*
 * Defines the contract for a card action button. Each button has a Type and an enabled flag, and
 * it inherits execution, accessibility and test-automation behavior from the interfaces it
 * extends. The nested Type enum maps each button kind to the automation id that tests use to find
 * it.
 */
package ca.evtara.fiberemote.core.card.cardbutton;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * In the card paradigm, we use buttons to identify the supported actions for
 * the various items being presented in a card.
 */
public interface CardButton extends Accessible, AutomationTestable, Executable
{
    public enum Type implements AutomationTestable
    {
        /**
         * Several kinds share one automation id: REMINDER and REMOVE_REMINDER, the three RECORD
         * kinds, and WATCHLIST and REMOVE_FROM_WATCHLIST. Tests therefore cannot tell those kinds
         * apart by id alone.
         */
        WATCH_ON_TV(AutomationId.CARD_BUTTON_PLAY_ON_STB), PLAY_ON_DEVICE(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE), FAVORITE(AutomationId.CARD_BUTTON_FAVORITE_ADD), REMOVE_FAVORITE(AutomationId.CARD_BUTTON_FAVORITE_REMOVE), REMINDER(AutomationId.CARD_BUTTON_REMINDER), REMOVE_REMINDER(AutomationId.CARD_BUTTON_REMINDER), DELETE(AutomationId.CARD_BUTTON_DELETE), RECORD(
                AutomationId.CARD_BUTTON_RECORDING), RECORD_SETTINGS(AutomationId.CARD_BUTTON_RECORDING), RECORD_SERIES(AutomationId.CARD_BUTTON_RECORDING), WATCHLIST(AutomationId.CARD_BUTTON_MY_LIST), REMOVE_FROM_WATCHLIST(AutomationId.CARD_BUTTON_MY_LIST), UNLOCK(AutomationId.CARD_BUTTON_UNLOCK), SEND_DEBUG_INFORMATION(
                AutomationId.CARD_BUTTON_SEND_DEBUG_INFORMATION), DOWNLOAD_NOT_FOUND_ON_DEVICE(AutomationId.CARD_BUTTON_DOWNLOAD_NOT_FOUND_ON_DEVICE), DOWNLOAD_START(AutomationId.CARD_BUTTON_DOWNLOAD_START), DOWNLOAD_RESUME(AutomationId.CARD_BUTTON_DOWNLOAD_RESUME), DOWNLOAD_PAUSE(
                AutomationId.CARD_BUTTON_DOWNLOAD_PAUSE), DOWNLOAD_CANCEL(AutomationId.CARD_BUTTON_DOWNLOAD_CANCEL), DOWNLOAD_IN_QUEUE(AutomationId.CARD_BUTTON_DOWNLOAD_IN_QUEUE), DOWNLOAD_RENEWING_LICENSE(AutomationId.CARD_BUTTON_DOWNLOAD_RENEWING_LICENSE), PURCHASE_PPV_EVENT(
                AutomationId.CARD_BUTTON_PURCHASE_PPV), INFO(AutomationId.CARD_BUTTON_INFO), SUBSCRIBE(AutomationId.CARD_BUTTON_SUBSCRIBE);

        /**
         * Built once per constant in the constructor and returned unchanged on every call, so all
         * buttons of one kind share the same observable.
         */
        private final SCRATCHObservable<AutomationId> automationId;

        Type(final AutomationId automationId)
        {
            // AutomationId.NONE maps to the shared NO_AUTOMATION_ID observable instead of to an
            // observable holding NONE.
            this.automationId = automationId != AutomationId.NONE ? SCRATCHObservables.just(automationId) : NO_AUTOMATION_ID;
        }

        @Override
        public SCRATCHObservable<AutomationId> automationId()
        {
            return this.automationId;
        }

    }

    Type getType();

    boolean isEnabled();

}
