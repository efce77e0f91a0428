/*
 * Builds a banner panel for users who are not logged in. It holds a header, a call-to-action text,
 * an extra line and a login button, all taken from localized strings once in the constructor. The
 * panel and its button share one fixed accessibility description built from those four strings.
 * Pressing the button runs NavigateToLoginAction, which opens a login controller in a subsection
 * when navigation allows it.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.panel.LoginBannerPanel;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.Arrays;
import java.util.List;

public class LoginBannerPanelImpl extends BannerPanelImpl implements LoginBannerPanel
{
    private final SCRATCHObservable<String> accessibleDescriptionObservable;
    private final LoginButton loginButton;
    private final MetaLabel headerLabel;
    private final MetaLabel textLabel;
    private final MetaLabel textExtraLabel;

    public LoginBannerPanelImpl(final String id, String title, SCRATCHObservable<Boolean> isVisible, SCRATCHObservable<Boolean> isEnabled, NavigationService navigationService, ControllerFactory controllerFactory)
    {
        super(id, title, isVisible, isEnabled);
        // The strings are resolved once and stored, so the labels and description keep the text
        // read at construction.
        String header = CoreLocalizedStrings.HOME_USER_NOT_LOGGED_IN_ALT_AD_PANEL_HEADER.get();
        String text = CoreLocalizedStrings.HOME_USER_NOT_LOGGED_IN_ALT_AD_PANEL_CALL_TEXT.get();
        String textExtra = CoreLocalizedStrings.HOME_USER_NOT_LOGGED_IN_AD_PANEL_CUSTOMER_SUPPORT_PHONE_NUMBER_SALES_ALT.get();
        String loginButtonText = CoreLocalizedStrings.BUTTON_LOGIN.get();
        // Newlines in the header are replaced with spaces so the joined description reads as one
        // line, and the four parts are joined with the dot separator in the order header, text,
        // extra text, button label.
        accessibleDescriptionObservable = SCRATCHObservables.just(StringUtils.joinStringsWithDotSeparator(Arrays.asList(header.replaceAll("\n", " "), text, textExtra, loginButtonText)));
        // The button reuses the panel's description observable instead of building its own, so
        // both announce the same text.
        loginButton = new LoginButton(navigationService, controllerFactory, loginButtonText, accessibleDescriptionObservable);
        headerLabel = MetaLabelImpl.withText(header);
        textLabel = MetaLabelImpl.withText(text);
        textExtraLabel = MetaLabelImpl.withText(textExtra);
    }

    @Override
    protected List<ArtworkFilter> getArtworkFilters()
    {
        // Only the aspect-fit filter is applied to this banner's artwork.
        return TiCollectionsUtils.listOf(ArtworkFilter.ASPECT_FIT);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescriptionObservable;
    }

    @Override
    public MetaLabel header()
    {
        return headerLabel;
    }

    @Override
    public MetaButtonEx loginButton()
    {
        return loginButton;
    }

    @Override
    public MetaLabel text()
    {
        return textLabel;
    }

    @Override
    public MetaLabel textExtra()
    {
        return textExtraLabel;
    }

    /**
     * A button whose label, action and description are fixed at construction and which always
     * reports itself visible and enabled, whatever the panel's own state.
     */
    private static class LoginButton extends MetaButtonExImpl
    {
        private final NavigateToLoginAction navigateToLoginAction;
        private final String labelText;
        private final SCRATCHObservable<String> accessibleDescriptionObservable;

        LoginButton(NavigationService navigationService, ControllerFactory controllerFactory, String labelText, SCRATCHObservable<String> accessibleDescriptionObservable)
        {
            this.navigateToLoginAction = new NavigateToLoginAction(navigationService, controllerFactory);
            this.labelText = labelText;
            this.accessibleDescriptionObservable = accessibleDescriptionObservable;
        }

        @Override
        public SCRATCHObservable<String> label()
        {
            return SCRATCHObservables.just(labelText);
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
        {
            // The same action instance is returned each time, cast to its interface type.
            return SCRATCHObservables.just((MetaAction<Boolean>) navigateToLoginAction);
        }

        @Override
        public SCRATCHObservable<Boolean> isEnabled()
        {
            return SCRATCHObservables.justTrue();
        }

        @Override
        public SCRATCHObservable<Boolean> isVisible()
        {
            return SCRATCHObservables.justTrue();
        }

        @Override
        public SCRATCHObservable<String> accessibleDescription()
        {
            return accessibleDescriptionObservable;
        }
    }

    /**
     * Opens the login flow and reports through its promise whether navigation happened.
     */
    private static class NavigateToLoginAction implements MetaAction<Boolean>
    {
        private final NavigationService navigationService;
        private final ControllerFactory controllerFactory;

        NavigateToLoginAction(NavigationService navigationService, ControllerFactory controllerFactory)
        {
            this.navigationService = navigationService;
            this.controllerFactory = controllerFactory;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // A new login controller in BUP_OR_SKIP mode is created on each execute, and the
            // navigation result is converted with fromFirst to the Boolean this action promises;
            // when the subsection is unsupported, nothing is navigated and the promise resolves
            // false.
            if (navigationService.supportNavigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER))
            {
                return navigationService.navigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER, controllerFactory.newLoginController(LoginController.Mode.BUP_OR_SKIP), NavigationService.Transition.ANIMATED).convert(SCRATCHPromise.<Boolean>fromFirst());
            }
            else
            {
                return SCRATCHPromise.resolved(false);
            }
        }
    }
}
