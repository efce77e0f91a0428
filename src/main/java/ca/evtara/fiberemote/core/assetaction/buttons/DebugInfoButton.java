/*
 * Builds the card button that opens a dialog for sending a card's debug information. Each value
 * from the visibility stream is mapped into a button state whose image, automation id and action
 * are fixed at construction. The label is chosen per emission, depending on whether the Firebase
 * logger is enabled. Pressing the button asks the user-interface service for a confirmation dialog
 * built from the debug context stream, which the action holds only weakly.
 */
package ca.evtara.fiberemote.core.assetaction.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.logging.DebugInfoLoggingService;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.universal.debug.UniversalCardDebugContext;
import ca.evtara.fiberemote.core.universal.debug.UniversalCardDebugContextDialog;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

public class DebugInfoButton extends ButtonWithStateBundle
{
    public DebugInfoButton(SCRATCHObservable<UniversalCardDebugContext> debugContext,
                           SCRATCHObservable<Boolean> isVisible,
                           DebugInfoLoggingService debugInfoLoggingService,
                           Toaster toaster,
                           MetaUserInterfaceService userInterfaceService)
    {
        // The bundle stream is made by a static helper because it has to be passed to the
        // superclass constructor, before any instance state exists.
        super(createBundleObservable(debugContext, isVisible, debugInfoLoggingService, toaster, userInterfaceService));
    }

    private static SCRATCHObservable<StateBundle> createBundleObservable(SCRATCHObservable<UniversalCardDebugContext> debugContext,
                                                                         SCRATCHObservable<Boolean> isVisible,
                                                                         DebugInfoLoggingService debugInfoLoggingService,
                                                                         Toaster toaster,
                                                                         MetaUserInterfaceService userInterfaceService)
    {
        // Only visibility drives emissions. The debug context is not observed here; it is handed
        // as a stream to the dialog when the button is pressed.
        return isVisible
                .map(new StateMapper(debugContext, debugInfoLoggingService, toaster, userInterfaceService));
    }

    private static class StateMapper implements SCRATCHFunction<Boolean, StateBundle>
    {
        /**
         * One bundle is mutated on every emission, and apply returns a copy so snapshots already
         * sent downstream do not change.
         */
        private final StateBundle                   stateBundle;
        private final DebugInfoLoggingService       debugInfoLoggingService;

        public StateMapper(SCRATCHObservable<UniversalCardDebugContext> debugContext,
                           DebugInfoLoggingService debugInfoLoggingService,
                           Toaster toaster,
                           MetaUserInterfaceService userInterfaceService)
        {
            // The action is created once, so every emitted snapshot carries the same
            // DebugInfoAction instance.
            this.stateBundle = new StateBundle()
                    .setImage(MetaButtonEx.Image.INFO)
                    .setAutomationId(AutomationId.CARD_BUTTON_SEND_DEBUG_INFORMATION)
                    .setPrimaryAction(new DebugInfoAction(debugContext,
                                                          debugInfoLoggingService,
                                                          toaster,
                                                          userInterfaceService));

            this.debugInfoLoggingService = debugInfoLoggingService;
        }

        @Override
        public StateBundle apply(Boolean isVisible)
        {
            stateBundle.setVisible(isVisible);
            // The logger flag is read on each visibility value rather than observed, so a change
            // of that setting shows in the label only with the next visibility value.
            if (debugInfoLoggingService.isFirebaseLoggerEnabled())
            {
                stateBundle.setLabel(CoreLocalizedStrings.SHOW_CARD_BUTTON_SEND_DEBUG_INFORMATION_TO_FIREBASE.get());
                stateBundle.setActionLabel(CoreLocalizedStrings.SHOW_CARD_BUTTON_SEND_DEBUG_INFORMATION_TO_FIREBASE.get());
            }
            else
            {
                stateBundle.setLabel(CoreLocalizedStrings.SHOW_CARD_BUTTON_SEND_DEBUG_INFORMATION_TO_CLIPBOARD.get());
                stateBundle.setActionLabel(CoreLocalizedStrings.SHOW_CARD_BUTTON_SEND_DEBUG_INFORMATION_TO_CLIPBOARD.get());
            }

            return new StateBundle(stateBundle);
        }
    }

    private static class DebugInfoAction implements MetaAction<Boolean>
    {
        /**
         * Held weakly so the action, kept in every emitted bundle, does not by itself keep the
         * debug context stream alive. Once that stream is collected, pressing the button only
         * returns a promise resolved with false.
         */
        private final SCRATCHWeakReference<SCRATCHObservable<UniversalCardDebugContext>>    weakDebugContext;
        private final DebugInfoLoggingService                                               debugInfoLoggingService;
        private final Toaster                                                               toaster;
        private final MetaUserInterfaceService                                              userInterfaceService;

        public DebugInfoAction(SCRATCHObservable<UniversalCardDebugContext> debugContext,
                               DebugInfoLoggingService debugInfoLoggingService,
                               Toaster toaster,
                               MetaUserInterfaceService userInterfaceService)
        {
            this.weakDebugContext = new SCRATCHWeakReference<SCRATCHObservable<UniversalCardDebugContext>>(debugContext);
            this.debugInfoLoggingService = debugInfoLoggingService;
            this.toaster = toaster;
            this.userInterfaceService = userInterfaceService;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            SCRATCHObservable<UniversalCardDebugContext> debugContext = weakDebugContext.get();

            if (debugContext == null)
            {
                return SCRATCHPromise.resolved(false);
            }

            // The promise resolves with true as soon as the dialog is requested. It does not wait
            // for the user's answer.
            userInterfaceService.askConfirmation(new UniversalCardDebugContextDialog(debugContext, debugInfoLoggingService, toaster));

            return SCRATCHPromise.resolved(true);
        }
    }

}
