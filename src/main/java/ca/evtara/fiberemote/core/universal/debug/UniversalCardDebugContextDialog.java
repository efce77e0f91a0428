/*
 * Builds a debug dialog for a card with one button per kind of debug dump, plus a cancel button.
 * On attach, the observed debug context is switched to a combined list of its three strings, and
 * only the first list is used to fill a custom state with the buttons and title. Pressing a debug
 * button hands its strings and a file name to the logging service, and once that succeeds a toast
 * tells where the information went.
 */
package ca.evtara.fiberemote.core.universal.debug;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogBase;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.logging.DebugInfoLoggingService;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class UniversalCardDebugContextDialog extends MetaConfirmationDialogBase
{
    private final SCRATCHObservable<UniversalCardDebugContext> debugContext;
    private final DebugInfoLoggingService debugInfoLoggingService;
    private final Toaster toaster;
    
    public UniversalCardDebugContextDialog(SCRATCHObservable<UniversalCardDebugContext> debugContext,
                                           DebugInfoLoggingService debugInfoLoggingService,
                                           Toaster toaster)
    {
        this.debugContext = debugContext;
        this.debugInfoLoggingService = debugInfoLoggingService;
        this.toaster = toaster;
    }
    
    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // first() keeps only the first combined list, so the buttons are built once per attach
        // even if a debug string changes later. The dialog is passed as the consumer's second
        // argument, which is how the static CreateDebugInfoDialog reaches it.
        debugContext.switchMap(new DebugInfoButtonsList())
                    .first()
                    .subscribe(subscriptionManager, this, new CreateDebugInfoDialog());
    }

    /**
     * The press runs a DebugInfoCallback, and debugItem becomes that callback's file name.
     */
    protected MetaButton newDebugButton(String title, 
                                        String operationDebugInfo, 
                                        String operationDebugInfoLite,
                                        DebugInfoLoggingService debugInfoLoggingService,
                                        Toaster toaster,
                                        String debugItem)
    {
        return newButton().setText(title)
                          .setButtonStyle(MetaButtonStyle.NORMAL)
                          .setExecuteCallback(new DebugInfoCallback(operationDebugInfo, operationDebugInfoLite, debugInfoLoggingService, toaster, debugItem));
    }

    /**
     * Captures the strings when the button is built, so a later change in the debug context does
     * not alter what this button sends.
     */
    private static class DebugInfoCallback implements Executable.Callback<MetaButton>
    {

        private final String debugString;
        private final DebugInfoLoggingService debugInfoLoggingService;
        private final Toaster toaster;
        private final String fileName;
        private final String liteDebugString;

        private DebugInfoCallback(String debugString,
                                  String liteDebugString,
                                  DebugInfoLoggingService debugInfoLoggingService,
                                  Toaster toaster,
                                  String fileName)
        {
            this.debugString = debugString;
            this.debugInfoLoggingService = debugInfoLoggingService;
            this.toaster = toaster;
            this.fileName = fileName;
            this.liteDebugString = liteDebugString;
        }

        @Override
        public void onExecute(MetaButton element)
        {
            // Sends the full string, the lite string and the file name to the logging service. The
            // toast step is chained with onSuccessReturn, so it runs only when the returned
            // promise succeeds.
            debugInfoLoggingService.debugInfoLogging(this.debugString, liteDebugString, this.fileName)
                                   .onSuccessReturn(new NotifyDebugInfoProcessFinished(toaster));
        }

        /**
         * Turns the logging type reported by the service into a confirmation toast.
         */
        private static class NotifyDebugInfoProcessFinished implements SCRATCHFunction<DebugInfoLoggingService.DebugInfoLoggingType, SCRATCHPromise<Boolean>>
        {
            private final Toaster toaster;

            public NotifyDebugInfoProcessFinished(Toaster toaster)
            {
                this.toaster = toaster;
            }

            @Override
            public SCRATCHPromise<Boolean> apply(DebugInfoLoggingService.DebugInfoLoggingType value)
            {
                // For example, a CLIPBOARD result shows the clipboard confirmation string as an
                // INFO toast.
                this.toaster.make(new CoreLocalizedStringToastImpl(getMessage(value), Toast.Style.INFO));

                // The promise resolves with true so the chain has a result; the toast has already
                // been shown by this point.
                return SCRATCHPromise.<Boolean>resolved(true);
            }

            private LocalizedString getMessage(DebugInfoLoggingService.DebugInfoLoggingType loggingType)
            {
                // Each of the three logging types has its own message. Any other value throws
                // UnexpectedEnumValueException, so a new constant added to the enum needs a case
                // here.
                switch (loggingType)
                {
                    case LOGGER:
                        return CoreLocalizedStrings.SHOW_CARD_BUTTON_SEND_DEBUG_INFORMATION_TO_LOGGER_CONFIRMATION;
                    case CLIPBOARD:
                        return CoreLocalizedStrings.SHOW_CARD_BUTTON_SEND_DEBUG_INFORMATION_TO_CLIPBOARD_CONFIRMATION;
                    case FIREBASE:
                        return CoreLocalizedStrings.SHOW_CARD_BUTTON_SEND_DEBUG_INFORMATION_TO_FIREBASE_CONFIRMATION;
                    default:
                        throw new UnexpectedEnumValueException(loggingType);
                }
            }
        }
    }


    /**
     * Gathers the context's three debug observables into one observable of a string list.
     */
    private static class DebugInfoButtonsList implements SCRATCHFunction<UniversalCardDebugContext, SCRATCHObservable<List<String>>>
    {
        @Override
        public SCRATCHObservable<List<String>> apply(UniversalCardDebugContext universalCardDebugContext)
        {
            List<SCRATCHObservable<String>> debugInfoButtonsList = new ArrayList<>();

            // The add order fixes the list indexes: 0 is asset actions, 1 is the full buttons dump
            // and 2 is the lite buttons dump. CreateDebugInfoDialog reads these by position.
            debugInfoButtonsList.add(universalCardDebugContext.assetActionsDebugInfo());
            debugInfoButtonsList.add(universalCardDebugContext.buttonsBundleDebugInfo());
            debugInfoButtonsList.add(universalCardDebugContext.buttonsBundleDebugInfoLite());

            return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<>(debugInfoButtonsList);
        }
    }


    /**
     * Fills the dialog once the strings are available, replacing its current state with a titled
     * custom state.
     */
    private static class CreateDebugInfoDialog implements SCRATCHConsumer2<List<String>, UniversalCardDebugContextDialog>
    {
        @Override
        public void accept(List<String> debugInfoList, UniversalCardDebugContextDialog confirmationDialog)
        {
            CustomState customState = confirmationDialog.newCustomState();
            // The assets button sends only the full asset dump, with an empty lite string and the
            // file name Assets. The buttons button pairs index 1 with its lite form at index 2,
            // under the file name Buttons.
            customState.addButton(confirmationDialog.newDebugButton("Debug Assets", debugInfoList.get(0), "", confirmationDialog.debugInfoLoggingService, confirmationDialog.toaster, "Assets"));
            customState.addButton(confirmationDialog.newDebugButton("Debug Buttons", debugInfoList.get(1), debugInfoList.get(2), confirmationDialog.debugInfoLoggingService, confirmationDialog.toaster, "Buttons"));
            customState.addButton(confirmationDialog.newCancelButton());

            customState.setTitle(CoreLocalizedStrings.SHOW_CARD_BUTTON_SEND_DEBUG_INFORMATION_DIALOG.get());

            // The state is applied only after all buttons and the title have been set on it.
            confirmationDialog.setState(customState);
        }
    }
}
