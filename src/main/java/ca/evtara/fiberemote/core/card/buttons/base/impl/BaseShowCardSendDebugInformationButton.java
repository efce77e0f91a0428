/*
 * A card button that sends debug information to a remote log folder when pressed. Visibility and
 * enabled state come from observables passed in by the helper in this package, while automation
 * id, image and both labels are fixed single-value observables. The single primary action reads
 * the debug-information observable into a promise and, once that succeeds, hands the string to the
 * logger for the debug-information folder. The promise returned by the action is the logger's own
 * result.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.logging.FirebaseLogger;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class BaseShowCardSendDebugInformationButton extends CardButtonExImpl {

    private final SCRATCHObservable<Boolean> isVisible;
    private final SCRATCHObservable<Boolean> isEnabled;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

    BaseShowCardSendDebugInformationButton(SCRATCHObservable<Boolean> isVisible,
                                           SCRATCHObservable<Boolean> isEnabled,
                                           FirebaseLogger firebaseLogger,
                                           SCRATCHObservable<String> debugInformation) {

        this.isVisible = isVisible;
        this.isEnabled = isEnabled;
        // The action is built once and wrapped in a single-value observable, so every subscriber
        // to primaryAction gets the same SendLogsAction instance, tied to the logger and debug
        // source given here.
        this.primaryAction = SCRATCHObservables.just(new SendLogsAction(firebaseLogger, debugInformation));
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return SCRATCHObservables.just(AutomationId.CARD_BUTTON_SEND_DEBUG_INFORMATION);
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image() {
        return SCRATCHObservables.just(MetaButtonEx.Image.INFO);
    }

    @Override
    public SCRATCHObservable<String> label() {
        return SCRATCHObservables.just(CoreLocalizedStrings.SHOW_CARD_BUTTON_SEND_DEBUG_INFORMATION.get());
    }

    @Override
    public SCRATCHObservable<String> actionLabel() {
        // The action label reuses the button label text, so both show the same localized string.
        return SCRATCHObservables.just(CoreLocalizedStrings.SHOW_CARD_BUTTON_SEND_DEBUG_INFORMATION.get());
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled() {
        return isEnabled;
    }


    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return isVisible;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction() {
        return primaryAction;
    }

    /**
     * Holds the logger and the debug-information source; each call to execute reads the source
     * again, so later presses send whatever that observable holds at that time.
     */
    private static class SendLogsAction implements MetaAction<Boolean> {
        private final FirebaseLogger firebaseLogger;
        private final SCRATCHObservable<String> debugInformation;

        SendLogsAction(FirebaseLogger firebaseLogger, SCRATCHObservable<String> debugInformation) {
            this.firebaseLogger = firebaseLogger;
            this.debugInformation = debugInformation;
        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            // Converts the observable to a promise, then chains the upload on success; if reading
            // the debug string fails, the upload step is not reached.
            return debugInformation.convert(SCRATCHPromise.<String>fromFirst()).onSuccessReturn(new sendLogsContentToFolder(firebaseLogger));
        }

        private static class sendLogsContentToFolder implements SCRATCHFunction<String, SCRATCHPromise<Boolean>> {
            private final FirebaseLogger firebaseLogger;

            public sendLogsContentToFolder(FirebaseLogger firebaseLogger) {
                this.firebaseLogger = firebaseLogger;
            }

            @Override
            public SCRATCHPromise<Boolean> apply(String debugInfo) {
                // Every upload targets the DEBUG_INFORMATION folder, and its promise is what
                // execute finally returns.
                return firebaseLogger.sendLogsContentToFolder(debugInfo, FirebaseLogger.FirebaseLogsFolder.DEBUG_INFORMATION);
            }
        }
    }
}
