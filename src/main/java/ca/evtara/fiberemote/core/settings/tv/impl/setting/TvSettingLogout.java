/*
 * Builds a settings row that switches between login and logout actions depending on the active TV
 * account and on whether the user is logged in on the launcher. The same pair of observables
 * drives both the title and the action chosen on activation. The title follows them continuously,
 * while a click re-derives the action once and dispatches it. Login actions navigate to a login
 * controller in DEFAULT or BUP mode. Both logout actions first show a confirmation dialog, and
 * confirming it logs out. If the launcher is not logged in, it then either opens the default login
 * or switches to the guest account.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationMethod;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

public class TvSettingLogout extends TvSettingFromObservables {

    public TvSettingLogout(NavigationService navigationService,
                           MetaUserInterfaceService metaUserInterfaceService,
                           AuthenticationService authenticationService,
                           ControllerFactory controllerFactory,
                           SCRATCHObservable<MergedTvAccount> activeTvAccountObservable,
                           SCRATCHObservable<Boolean> launcherLoginObservable) {
        // The title observable and the callback both receive the same two observables, so the
        // label shown and the action run are computed from the same inputs.
        super(getTitleObservable(activeTvAccountObservable, launcherLoginObservable),
                null,
                TvSettingFromObservables.staticObservableForImage(Image.LOG_OUT),
                null,
                new LogoutCallback(navigationService, metaUserInterfaceService, authenticationService, controllerFactory, activeTvAccountObservable, launcherLoginObservable));
    }

    /**
     * Exposes only the localized title of the current action; note STANDARD_LOGOUT and BUP_LOGOUT
     * share a label, so the row can look identical for two different actions.
     */
    private static SCRATCHObservable<String> getTitleObservable(SCRATCHObservable<MergedTvAccount> activeTvAccountObservable, SCRATCHObservable<Boolean> launcherLoginObservable) {
        return TvSettingLogout.getActionObservable(activeTvAccountObservable, launcherLoginObservable)
                                          .map(Action::getTitle);
    }

    /**
     * Recomputes the action whenever either observable emits, pairing the latest account with the
     * latest launcher-login flag.
     */
    private static SCRATCHObservable<Action> getActionObservable(SCRATCHObservable<MergedTvAccount> activeTvAccountObservable, SCRATCHObservable<Boolean> launcherLoginObservable) {
        return new SCRATCHObservableCombinePair<>(activeTvAccountObservable, launcherLoginObservable)
                .map(value -> {
                         MergedTvAccount tvAccount = value.first();
                         // The flag is unboxed into a primitive boolean here.
                         boolean isLoggedInOnLauncher = value.second();
                         // No account or a guest master account always yields STANDARD_LOGIN,
                         // regardless of the launcher flag.
                         if (tvAccount == null || tvAccount.getMasterTvAccount().isGuest()) {
                             return Action.STANDARD_LOGIN;
                         }
                         else {
                             // For a non-guest account, for example one logged in on the launcher
                             // whose master account lists the profile method tested below, the
                             // result is BUP_LOGOUT; without that method it is BUP_LOGIN. When the
                             // launcher flag is false the result is STANDARD_LOGOUT.
                             if (isLoggedInOnLauncher) {
                                 if (tvAccount.getMasterTvAccount().getAuthenticationMethods().contains(AuthenticationMethod.BELL_USER_PROFILE)) {
                                     return Action.BUP_LOGOUT;
                                 }
                                 else {
                                     return Action.BUP_LOGIN;
                                 }
                             }
                             return Action.STANDARD_LOGOUT;
                         }
                     }
                );
    }

    /**
     * Keeps the services and both source observables so each click can work out the action afresh
     * instead of relying on a cached value.
     */
    private static class LogoutCallback implements Executable.Callback<TvSetting> {

        private final NavigationService navigationService;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final AuthenticationService authenticationService;
        private final ControllerFactory controllerFactory;
        private final SCRATCHObservable<MergedTvAccount> activeTvAccountObservable;
        private final SCRATCHObservable<Boolean> launcherLoginObservable;

        LogoutCallback(NavigationService navigationService,
                       MetaUserInterfaceService metaUserInterfaceService,
                       AuthenticationService authenticationService,
                       ControllerFactory controllerFactory,
                       SCRATCHObservable<MergedTvAccount> activeTvAccountObservable,
                       SCRATCHObservable<Boolean> launcherLoginObservable) {
            this.navigationService = navigationService;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.authenticationService = authenticationService;
            this.controllerFactory = controllerFactory;
            this.activeTvAccountObservable = activeTvAccountObservable;
            this.launcherLoginObservable = launcherLoginObservable;
        }

        @Override
        public void onExecute(TvSetting callbackParam1) {
            // first() takes only the current action, so a later account change cannot re-trigger
            // navigation or a second dialog from the same click.
            TvSettingLogout.getActionObservable(activeTvAccountObservable, launcherLoginObservable)
                                      .first()
                                      .subscribe(new SCRATCHObservableCallback<Action>() {
                                          @Override
                                          public void onEvent(SCRATCHObservableToken token, Action action) {
                                              // Both logout variants share one confirmation flow;
                                              // the two login variants differ only in the login
                                              // controller mode.
                                              switch (action) {
                                                  case STANDARD_LOGIN:
                                                      navigateToLogin(LoginController.Mode.DEFAULT);
                                                      break;
                                                  case STANDARD_LOGOUT:
                                                  case BUP_LOGOUT:
                                                      askForConfirmationToLogOut();
                                                      break;
                                                  case BUP_LOGIN:
                                                      navigateToLogin(LoginController.Mode.BUP);
                                                      break;
                                              }
                                          }

                                          // Creates a new login controller for the requested mode
                                          // each time and pushes it as an animated subsection.
                                          private void navigateToLogin(LoginController.Mode mode) {
                                              LoginController loginController = controllerFactory.newLoginController(mode);
                                              navigationService.navigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER, loginController, NavigationService.Transition.ANIMATED);
                                          }

                                          // Builds a buttons-only confirmation dialog with a
                                          // logout title, image and message, one logout button and
                                          // one cancel button.
                                          private void askForConfirmationToLogOut() {
                                              final MetaConfirmationDialogWithCustomState modalDialog = new MetaConfirmationDialogWithCustomState();
                                              modalDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
                                              CustomState modalState = modalDialog.newCustomState();
                                              modalState.setTitle(CoreLocalizedStrings.LOGOUT_TITLE.get());
                                              modalState.setImage(MetaConfirmationDialogEx.Image.SETTINGS_LOG_OUT);
                                              modalState.setMessage(CoreLocalizedStrings.LOGOUT_MESSAGE.get());
                                              modalState.addButton(modalDialog.newButton()
                                                                              .setText(CoreLocalizedStrings.BUTTON_LOGOUT.get())
                                                                              .setButtonStyle(MetaButtonStyle.DEFAULT)
                                                                              .setExecuteCallback(callbackParam1 -> {
                                                                                  // Logout is requested before the launcher state is
                                                                                  // checked, so the follow-up steps run after the
                                                                                  // logout call has been made.
                                                                                  authenticationService.logout();
                                                                                  // Only a false launcher-login value passes the
                                                                                  // filter; if the user is still logged in on the
                                                                                  // launcher, nothing happens after logout.
                                                                                  launcherLoginObservable
                                                                                          .first()
                                                                                          .filter(SCRATCHFilters.isFalse())
                                                                                          .subscribe((SCRATCHObservableCallback<Boolean>) (token, value) -> {
                                                                                              authenticationService.currentActiveTvAccountInfo()
                                                                                                                   .first()
                                                                                                                   .subscribe((innerToken, selectedTvAccount) -> {
                                                                                                                       // After logout, no active account or a guest master
                                                                                                                       // account leads to the default login screen;
                                                                                                                       // otherwise the service is asked to switch to the
                                                                                                                       // guest account.
                                                                                                                       if (selectedTvAccount == null || selectedTvAccount.getActiveTvAccount().getMasterTvAccount().isGuest()) {
                                                                                                                           navigateToLogin(LoginController.Mode.DEFAULT);
                                                                                                                       } else {
                                                                                                                           authenticationService.switchToGuestTvAccount();
                                                                                                                       }
                                                                                                                   });
                                                                                          });
                                                                              }))
                                                         .addButton(modalDialog.newCancelButton());

                                              // The state is attached before the dialog is handed
                                              // to the UI service, so the dialog is complete when
                                              // shown.
                                              modalDialog.setState(modalState);
                                              metaUserInterfaceService.askConfirmation(modalDialog);
                                          }
                                      });
        }
    }

    /**
     * Each action carries the localized string used as the row title; BUP_LOGOUT reuses the
     * standard logout label.
     */
    private enum Action {

        STANDARD_LOGIN(CoreLocalizedStrings.MENU_LOGIN_LABEL),
        STANDARD_LOGOUT(CoreLocalizedStrings.MENU_LOGOUT_LABEL),
        BUP_LOGIN(CoreLocalizedStrings.MENU_LOGIN_WITH_BUP_LABEL),
        BUP_LOGOUT(CoreLocalizedStrings.MENU_LOGOUT_LABEL);

        private final LocalizedString title;

        Action(LocalizedString title) {
            this.title = title;
        }

        /**
         * Resolves the localized string on each call, so the title reflects the locale at the time
         * of mapping.
         */
        public String getTitle() {
            return title.get();
        }
    }
}
