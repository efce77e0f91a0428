/*
 * Builds the header link for a horizontal flow panel by combining three helper factories: one for
 * the route, one for the title and accessible description, and one for visibility. newInstance
 * derives two feature-flag observables from the session configuration and passes them, with the
 * navigation service, into the private constructor. A navigating link is produced only when both
 * route and title are non-blank. A second, static builder makes a link that does not navigate but
 * carries the same automation id.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLinkEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLinkExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NavigateToRouteMetaAction;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Set;

public class HorizontalFlowPanelHeaderLinkFactoryImpl implements HorizontalFlowPanelHeaderLinkFactory {

    private final NavigationService navigationService;
    private final HorizontalFlowPanelHeaderLinkRouteFactory routeFactory;
    private final HorizontalFlowPanelHeaderLinkTitleFactory titleFactory;
    private final HorizontalFlowPanelHeaderLinkVisibilityFactory visibilityFactory;

    /**
     * Both observables are composed from the session configuration: one maps it to whether the
     * view-all feature is enabled, the other to whether the header-link feature is enabled.
     */
    public static HorizontalFlowPanelHeaderLinkFactoryImpl newInstance(ApplicationServiceFactory appFactory) {
        final SCRATCHObservable<Boolean> viewAllVisibility = appFactory
                .provideSessionConfiguration()
                .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.HORIZONTAL_FLOW_PANEL_VIEW_ALL));
        final SCRATCHObservable<Boolean> headerLinkVisibility = appFactory
                .provideSessionConfiguration()
                .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.HORIZONTAL_FLOW_PANEL_HEADER_LINK));

        return new HorizontalFlowPanelHeaderLinkFactoryImpl(
                appFactory.provideNavigationService(),
                viewAllVisibility,
                headerLinkVisibility
        );
    }

    /**
     * Private, so instances come only from newInstance; the route and title factories take no
     * arguments, while the visibility factory is built from the two injected flags.
     */
    private HorizontalFlowPanelHeaderLinkFactoryImpl(NavigationService navigationService,
                                                     SCRATCHObservable<Boolean> viewAllVisibility,
                                                     SCRATCHObservable<Boolean> headerLinkVisibility) {
        this.navigationService = navigationService;
        this.routeFactory = new HorizontalFlowPanelHeaderLinkRouteFactoryImpl();
        this.titleFactory = new HorizontalFlowPanelHeaderLinkTitleFactoryImpl();
        this.visibilityFactory = new HorizontalFlowPanelHeaderLinkVisibilityFactoryImpl(viewAllVisibility, headerLinkVisibility);
    }

    @Override
    public MetaLinkEx createHorizontalFlowPanelHeaderLinkFromCmsPanel(CmsPanel panel, Set<Feature> licensedFeatures, String sessionToken) {
        final String route = routeFactory.createHeaderLinkRoute(panel, sessionToken, licensedFeatures);
        final String title = titleFactory.createHeaderLinkTitle(panel);

        // If the route or the title is blank, the shared None link is returned instead of a
        // partial link; the accessible description and the visibility are computed only in the
        // non-blank branch.
        if (SCRATCHStringUtils.isNotBlank(route) && SCRATCHStringUtils.isNotBlank(title)) {
            final String accessibleDescription = titleFactory.createHeaderLinkAccessibleDescription(panel);
            final SCRATCHObservable<Boolean> visibility = visibilityFactory.createHeaderLinkVisibility(panel);
            return createMetaLink(
                    title,
                    accessibleDescription,
                    route,
                    visibility
            );
        } else {
            return MetaLinkEx.None.sharedInstance();
        }
    }

    private MetaLinkEx createMetaLink(String title, String accessibleDescription,
                                      String route, SCRATCHObservable<Boolean> visibility) {
        // Each link gets its own navigation action bound to this factory's navigation service;
        // title and action are wrapped as single-value observables, while visibility stays the
        // observable from the visibility factory.
        final NavigateToRouteMetaAction headerLinkAction = new NavigateToRouteMetaAction(route, this.navigationService);
        return new MetaLinkExImpl(
                SCRATCHObservables.just(title),
                SCRATCHObservables.just(headerLinkAction),
                visibility
        )
                .setAutomationId(SCRATCHObservables.just(AutomationId.DYNAMIC_PANEL_HEADER_LINK))
                .setAccessibleDescription(SCRATCHObservables.just(accessibleDescription));
    }

    /**
     * Builds a header link whose action is the shared no-op boolean action and passes no
     * visibility observable, for callers that need only the title and accessible text.
     */
    public static MetaLinkEx createMetaLink(String title, String accessibleDescription) {
        return new MetaLinkExImpl(
                SCRATCHObservables.just(title),
                SCRATCHObservables.just(MetaAction.BooleanNone.sharedInstance())
        )
                .setAutomationId(SCRATCHObservables.just(AutomationId.DYNAMIC_PANEL_HEADER_LINK))
                .setAccessibleDescription(SCRATCHObservables.just(accessibleDescription));
    }

}
