/*
 * Opens a hidden admin settings page after a TV setting has been executed seven times. Each
 * execution increments a counter kept on this instance. On the seventh, the counter resets and a
 * confirmation dialog with a PIN entry is shown. A subscriber on the entered PIN checks
 * four-character entries against the panel PIN settings. A valid PIN closes the dialog, and the
 * admin panel settings page opens once the close has happened; a wrong PIN clears the entry and
 * shows a warning in the dialog.
 */
package ca.evtara.fiberemote.core.settings.tv;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.NotifyAfterCloseEvent;
import ca.evtara.fiberemote.core.configuration.FonsePanelPinSettings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProblemView;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaPinEntryImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaProblemViewImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;

/**
 * The admin panel settings page should be made available to user by using a cheat code.
 */
public class TvHiddenAdminMenuCallback implements Executable.Callback<TvSetting>
{
    /**
     * Number of executions that opens the PIN dialog. No time limit applies, so executions spread
     * over any length of time still add up toward it.
     */
    private static final int REQUIRED_TAPS = 7;

    private final FonsePanelPinSettings fonsePanelPinSettings;
    private final NavigationService navigationService;
    private final ControllerFactory controllerFactory;
    private final MetaUserInterfaceService metaUserInterfaceService;

    /**
     * Executions counted since the dialog was last opened; it lives as long as this callback
     * instance.
     */
    private int numberOfExecutions;

    public TvHiddenAdminMenuCallback(FonsePanelPinSettings fonsePanelPinSettings,
                                     NavigationService navigationService,
                                     ControllerFactory controllerFactory,
                                     MetaUserInterfaceService metaUserInterfaceService)
    {
        this.fonsePanelPinSettings = fonsePanelPinSettings;
        this.navigationService = navigationService;
        this.controllerFactory = controllerFactory;
        this.metaUserInterfaceService = metaUserInterfaceService;
    }

    @Override
    public void onExecute(TvSetting object)
    {
        // Example: calls one to six only raise the count to 6. Call seven reaches 7 >= 7, resets
        // the count to 0 and opens the dialog, so the eighth call starts a new count at 1.
        numberOfExecutions++;

        if (numberOfExecutions >= REQUIRED_TAPS)
        {
            // Reset before showing the dialog so each dialog needs a fresh run of seven
            // executions.
            numberOfExecutions = 0;
            showPinEntryDialog();
        }
    }

    private void showPinEntryDialog()
    {
        // A new dialog and state are built on each opening, so no PIN or error carries over from
        // an earlier attempt.
        MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();
        CustomState customState = dialog.newCustomState();

        customState.setTitle(CoreLocalizedStrings.ADMIN_PANEL_PIN_DIALOG.get());
        // Shows the PIN field in this dialog's state.
        customState.getPinEntry().setIsVisible(true);
        // Subscribes before the state is attached and the dialog is shown. The callback receives
        // the dialog as its owner, plus the pin entry and problem view it updates.
        customState.getPinEntry().newEnteredPin().subscribe(new NewEnteredPinCallback(dialog, customState.getPinEntry(), customState.getProblemView(), fonsePanelPinSettings, navigationService, controllerFactory));

        // The state is attached only after title, PIN field and subscription are configured.
        dialog.setState(customState);

        // Hands the finished dialog to the UI service for display.
        metaUserInterfaceService.askConfirmation(dialog);
    }

    /**
     * Reacts to each new entered PIN in the dialog, either navigating on success or resetting the
     * field and showing an error.
     */
    private static class NewEnteredPinCallback extends SCRATCHObservable.CallbackWithWeakParent<String, MetaConfirmationDialogWithCustomState>
    {
        private final FonsePanelPinSettings fonsePanelPinSettings;
        private final NavigationService navigationService;
        private final ControllerFactory controllerFactory;

        private final MetaPinEntryImpl pinEntry;
        private final MetaProblemViewImpl problemView;

        private NewEnteredPinCallback(MetaConfirmationDialogWithCustomState owner,
                                      MetaPinEntryImpl pinEntry,
                                      MetaProblemViewImpl problemView,
                                      FonsePanelPinSettings fonsePanelPinSettings,
                                      NavigationService navigationService,
                                      ControllerFactory controllerFactory)
        {
            super(owner);
            this.pinEntry = pinEntry;
            this.problemView = problemView;
            this.fonsePanelPinSettings = fonsePanelPinSettings;
            this.navigationService = navigationService;
            this.controllerFactory = controllerFactory;
        }

        @Override
        protected void onEvent(SCRATCHObservableToken observableToken, String newPin, MetaConfirmationDialogWithCustomState owner)
        {
            // Entries of any length other than four are ignored, so a partial entry such as "12"
            // triggers neither validation nor an error message.
            if (newPin.length() != 4)
            {
                return;
            }

            // Validation is delegated entirely to the panel PIN settings.
            final boolean isPinValid = fonsePanelPinSettings.validatePIN(newPin);

            if (isPinValid)
            {
                navigateToAdminPanel(owner);
            }
            else
            {
                showProblem();
            }
        }

        private void navigateToAdminPanel(MetaConfirmationDialogWithCustomState owner)
        {
            // Asks the dialog to close and attaches the navigation to the after-close event, so
            // the admin page opens only once the dialog is gone.
            owner.notifyShouldClose(new NotifyAfterCloseEvent(new NavigateToAdminPanelSettingsControllerAfterClose(navigationService, controllerFactory)));
        }

        private void showProblem()
        {
            // Clears the entered PIN so the user can type again from scratch.
            pinEntry.setEnteredPin("");
            // Shows the invalid-PIN message with an empty solution and a warning icon in the
            // dialog's problem view.
            problemView.setProblem(CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_PIN_INVALID_MESSAGE.get())
                       .setSolution("")
                       .setImage(MetaProblemView.Image.ICON_WARNING)
                       .setIsVisible(true);
        }
    }

    /**
     * Runs when the PIN dialog has closed and opens the admin panel settings page.
     */
    private static class NavigateToAdminPanelSettingsControllerAfterClose implements Executable.Callback<NotifyAfterCloseEvent>
    {
        private final NavigationService navigationService;
        private final ControllerFactory controllerFactory;

        private NavigateToAdminPanelSettingsControllerAfterClose(NavigationService navigationService, ControllerFactory controllerFactory)
        {
            this.navigationService = navigationService;
            this.controllerFactory = controllerFactory;
        }

        @Override
        public void onExecute(NotifyAfterCloseEvent object)
        {
            // Builds a new admin panel settings controller on each call and pushes it as an
            // animated subsection.
            navigationService.navigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER,
                    controllerFactory.newTvAdminPanelSettingsController(),
                    NavigationService.Transition.ANIMATED);
        }
    }
}
