/*
 * Factory for pages. It builds them from a Route or a URL string, or as CMS, home, VOD-provider,
 * platform-apps, downloadable-content or promotional panel pages. Several factories take an
 * analytics flag, and some take a PanelsPagerDecorator. registerPage associates a page with an id
 * and returns a SCRATCHCancelable to the caller.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.cms.entity.CmsContentFile;
import ca.evtara.fiberemote.core.cms.entity.CmsPanelsPage;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsProvider;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;

import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHCancelable;

import java.io.Serializable;

public interface PageService extends Serializable
{
    Page createPageFromRoute(Route route);

    Page createPageFromRoute(String url);

    PanelsPage createCmsContentPage(String pageId, String title, String contentId, String cmsCollectionUrn, PanelsPagerDecorator decorator, boolean shouldSendAnalytics);

    Page createHomeCmsPanelsPage(String pageId, String title, boolean shouldSendAnalytics);

    CmsPanelsPage createVodProviderCmsPanelsPage(CmsContentFile contentFile, String vodProviderLogoContentId, boolean showAllTitle, PanelsPagerDecorator decorator);

    Page createPlatformAppsPanelsPage(PlatformAppsProvider platformAppsProvider, SCRATCHApplicationState applicationState);

    Page createAvailableForDownloadCmsPanelsPage(String pageId, String title, boolean shouldSendAnalytics);

    SCRATCHCancelable registerPage(String pageId, Page page);

    Page createPromotionalPageForType(PromotionalPage.PromotionalPageType promotionalPageType);
}
