/*
 * A login step for the BUP_OR_SKIP mode, built on the enter-username step with the platform fixed
 * to NOT_MOBILE. It replaces the footer label and turns the pinned link into a skip action that
 * asks for the login flow to close instead of cancelling.
 */
package ca.evtara.fiberemote.core.authentication.impl.login;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLink;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class LoginControllerStepBupOrSkip extends LoginControllerStepEnterUsername
{

    public LoginControllerStepBupOrSkip(SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                                        ApplicationPreferences applicationPreferences,
                                        AuthenticationService authenticationService,
                                        NavigationService navigationService,
                                        String title)
    {
        // The superclass takes the authentication service before the preferences, the reverse of
        // this constructor's parameter order, so keep the two in that order when editing.
        super(LoginController.Mode.BUP_OR_SKIP,
                sessionConfigurationObservable,
                authenticationService,
                applicationPreferences,
                navigationService,
                MobilePlatform.NOT_MOBILE,
                title);
    }

    @Override
    protected String footerLabelText()
    {
        return CoreLocalizedStrings.ONBOARDING_LOGIN_FOOTER_BUP_OR_SKIP.get();
    }

    /**
     * Replaces the inherited cancel button with a visible skip link that reuses the pinned link
     * slot.
     */
    @Override
    protected void addCancelButton()
    {
        // The field is copied into a final local so the anonymous callback can capture it. The
        // link fires the event held by the field when this method ran.
        final SCRATCHEvent<SCRATCHNoContent> shouldCloseEvent = this.shouldCloseEvent;
        pinnedLink.setIsVisible(true)
                .setText(CoreLocalizedStrings.ONBOARDING_AUTHENTICATION_SKIP_MESSAGE.get())
                .setExecuteCallback(new Executable.Callback<MetaLink>()
                {
                    @Override
                    public void onExecute(MetaLink link)
                    {
                        // Skipping sends the close request with the shared no-content instance; no
                        // credentials are submitted.
                        shouldCloseEvent.notifyEvent(SCRATCHNoContent.sharedInstance());
                    }
                });
    }
}
