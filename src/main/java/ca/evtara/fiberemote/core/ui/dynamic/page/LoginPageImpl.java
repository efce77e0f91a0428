/*
 * Builds the login prompt page from an icon, a header label, a directive label and a button, all
 * made once in the constructor from localized strings. Pressing the button runs a meta action that
 * first checks whether the navigation service can reach the controller subsection. If it can, the
 * action sends the user to the home route with authentication required. If it can't, the action
 * reports false without navigating.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PageImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.Arrays;

public class LoginPageImpl extends PageImpl implements LoginPage
{
    private final MetaImage icon;
    private final MetaLabel header;
    private final MetaLabel directive;
    private final MetaButtonEx goToLoginButton;

    public LoginPageImpl(NavigationService navigationService)
    {
        String headerString = CoreLocalizedStrings.LOGIN_PAGE_HEADER.get();
        String directiveString = CoreLocalizedStrings.LOGIN_PAGE_DIRECTIVE.get();
        String buttonString = CoreLocalizedStrings.LOGIN_PAGE_BUTTON.get();

        // The spoken description chains the header, the directive and the button text with the dot
        // separator. Newlines in the directive become spaces so that a line-broken directive reads
        // as one phrase.
        String accessibilityDescription = StringUtils.joinStringsWithDotSeparator(Arrays.asList(headerString,
                directiveString.replaceAll("\n", " "), buttonString));

        icon = MetaImageImpl.withImage(MetaImage.Image.LOGIN_USER_ICON);
        header = MetaLabelImpl.withText(headerString);
        directive = MetaLabelImpl.withText(directiveString);
        // The button keeps the navigation service so that its action can navigate later. Nothing
        // navigates while the page is being built.
        goToLoginButton = new GoToLoginButton(navigationService, buttonString, accessibilityDescription);
    }
    
    @Override
    public MetaLabel directive()
    {
        return directive;
    }

    @Override
    public MetaButtonEx goToLoginButton()
    {
        return goToLoginButton;
    }

    @Override
    public MetaLabel header()
    {
        return header;
    }

    @Override
    public MetaImage icon()
    {
        return icon;
    }
    
    /**
     * Label and accessible description are wrapped once as constant observables. The same action
     * instance is shared by every primaryAction() call.
     */
    private static class GoToLoginButton extends MetaButtonExImpl
    {
        private final MetaAction<Boolean> goToLoginMetaAction;
        private final SCRATCHObservable<String> labelObservable;
        private final SCRATCHObservable<String> accessibleDescriptionObservable;

        GoToLoginButton(final NavigationService navigationService, final String buttonString, String accessibilityDescription)
        {
            this.goToLoginMetaAction = new GoToLoginMetaAction(navigationService);
            this.labelObservable = SCRATCHObservables.just(buttonString);
            this.accessibleDescriptionObservable = SCRATCHObservables.just(accessibilityDescription);
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
        {
            // Each call wraps the action in a new observable, but each one emits the same
            // goToLoginMetaAction instance.
            return SCRATCHObservables.just(goToLoginMetaAction);
        }

        @Override
        public SCRATCHObservable<String> accessibleDescription()
        {
            return accessibleDescriptionObservable;
        }

        @Override
        public SCRATCHObservable<String> label()
        {
            return labelObservable;
        }

        private static class GoToLoginMetaAction implements MetaAction<Boolean>
        {
            private final NavigationService navigationService;

            GoToLoginMetaAction(NavigationService navigationService)
            {
                this.navigationService = navigationService;
            }

            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                // If the controller subsection can't be reached, the promise resolves to false at
                // once and navigateToRoute is never called.
                if (!navigationService.supportNavigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER))
                {
                    return SCRATCHPromise.resolved(false);
                }

                // The navigation promise is converted with fromFirst into the Boolean promise the
                // action returns. AUTHENTICATION_NEEDED asks navigation to require sign-in before
                // showing the home route.
                return navigationService.navigateToRoute(RouteUtil.createHomeRoute(), NavigationService.NavigationOption.AUTHENTICATION_NEEDED)
                        .convert(SCRATCHPromise.<Boolean>fromFirst());
            }
        }
    }
}
