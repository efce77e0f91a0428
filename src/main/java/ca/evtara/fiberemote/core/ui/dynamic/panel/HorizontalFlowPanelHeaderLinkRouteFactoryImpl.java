/*
 * Turns a CMS panel into the route string its header link navigates to, or null when no route
 * applies. createHeaderLinkRoute tries sources in a fixed priority: a page-links view-all query,
 * then an explicit view-all route qualifier, then routes tied to the panel's content type, then a
 * VOD provider page, and last a generic vertical flow route built from the content query. The two
 * private filter mappers turn panel qualifiers into MyListPageFilter values for my-list routes,
 * and the available feature set is read only for favorites panels.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.route.MyListPageFilter;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.Set;

public class HorizontalFlowPanelHeaderLinkRouteFactoryImpl implements HorizontalFlowPanelHeaderLinkRouteFactory {

    @Override
    public String createHeaderLinkRoute(CmsPanel panel, String parentPath, Set<Feature> availableFeatureSet) {
        // Both view-all overrides win over every content-type rule below, so a panel configured
        // with either one never reaches the switch.
        String headerRouteFromCmsContentType = getRouteFromViewAllContentType(panel);
        if (headerRouteFromCmsContentType != null) {
            return headerRouteFromCmsContentType;
        }

        CmsPanelQualifiers qualifiers = panel.getQualifiers();

        String qualifiersViewAllRoute = qualifiers.viewAllRoute();
        if (qualifiersViewAllRoute != null) {
            return qualifiersViewAllRoute;
        }

        // Several cases return only when the content query is blank and otherwise break, letting a
        // query-based panel fall through to the provider and content-query routes after the
        // switch; e.g. a VOD_WATCHLIST panel with query "x" and no provider id gets the vertical
        // flow route.
        switch (panel.getContentType()) {
            case ADULT_VOD_ASSETS:
                if (SCRATCHStringUtils.isNotBlank(panel.getContentQuery())) {
                    return RouteUtil.createAdultVerticalFlowPanelCmsContentRoute(panel.getContentQuery(), parentPath, panel.getContentType().getKey(), panel.getTitle(), qualifiers.contentItemRatio().getKey(), qualifiers.navigation().getKey(), panel.visibilityExpression(), qualifiers.sizeHint().getKey(),
                            qualifiers.subscribedContentFilter().getKey(), qualifiers.style().getKey(), null, qualifiers.language().getKey(), qualifiers.userBased());
                }
                // Adult panels never fall back to the provider or generic content routes
                return null;
            case VOD_WATCHLIST:
                if (SCRATCHStringUtils.isBlank(panel.getContentQuery())) {
                    return RouteUtil.myListPageRoute(filterByShowType(panel.getQualifiers().showType()), panel.getTitle());
                }
                break;
            case VOD_RENTALS:
                if (SCRATCHStringUtils.isBlank(panel.getContentQuery())) {
                    return RouteUtil.myListPageRoute(filterByPurchaseTypeFilter(panel.getQualifiers().purchaseTypeFilter(), panel.getQualifiers().vodOfferSubtypeFilter()), panel.getTitle());
                }
                break;
            case VOD_FAVORITES:
                // With the watchlist menu section available, favorites open the watchlist route;
                // otherwise they open the unfiltered my-list page.
                if (availableFeatureSet.contains(Feature.MENU_SECTION_WATCHLIST)) {
                    return RouteUtil.watchlistRoute().getPersistableString();
                } else {
                    return RouteUtil.myListPageRoute();
                }
            case FEATURED_APPS:
                return RouteUtil.createAppsSectionRoute();
            case EPG_FAVORITE_CHANNELS:
                return RouteUtil.createSettingsRoute("favorites");
            case PVR_LATEST_RECORDINGS:
                return RouteUtil.createRecordingSectionRoute();
            case DOWNLOADS:
                return RouteUtil.watchlistRoute(RouteUtil.downloadsRoute()).getPersistableString();
            case ADULT_VOD_RENTALS:
                if (SCRATCHStringUtils.isBlank(panel.getContentQuery())) {
                    return RouteUtil.adultMyListPageRoute(MyListPageFilter.ADULT_TVOD, panel.getTitle());
                }
                break;
            case ADULT_VOD_WATCHLIST:
                if (SCRATCHStringUtils.isBlank(panel.getContentQuery())) {
                    return RouteUtil.adultMyListPageRoute(MyListPageFilter.ADULT_MOVIES, panel.getTitle());
                }
                break;
            case CONTINUE_ENJOYING:
                // Returned even when the content query is blank; unlike the generic route after
                // the switch, it passes null for provider-specific and false for user-based
                // instead of the qualifier values.
                return RouteUtil.createVerticalFlowPanelCmsContentRoute(panel.getContentQuery(), parentPath, panel.getContentType().getKey(), panel.getTitle(), qualifiers.contentItemRatio().getKey(), qualifiers.navigation().getKey(), panel.visibilityExpression(), qualifiers.sizeHint().getKey(),
                        qualifiers.subscribedContentFilter().getKey(), qualifiers.style().getKey(), null, qualifiers.language().getKey(), false);
            default:
                break;
        }

        // A provider id takes precedence over a content query; with neither, no header route
        // exists and the method returns null.
        if (SCRATCHStringUtils.isNotBlank(qualifiers.providerId())) {
            return RouteUtil.createVodProviderPageRoute(qualifiers.providerId(), qualifiers.subProviderId(), panel.getTitle());
        } else if (SCRATCHStringUtils.isNotBlank(panel.getContentQuery())) {
            return RouteUtil.createVerticalFlowPanelCmsContentRoute(panel.getContentQuery(), parentPath, panel.getContentType().getKey(), panel.getTitle(), qualifiers.contentItemRatio().getKey(), qualifiers.navigation().getKey(), panel.visibilityExpression(), qualifiers.sizeHint().getKey(),
                    qualifiers.subscribedContentFilter().getKey(), qualifiers.style().getKey(), qualifiers.providerSpecific(), qualifiers.language().getKey(), qualifiers.userBased());
        }

        return null;
    }

    /**
     * Maps the rentals purchase type to a my-list filter; for EST the subtype decides between
     * pre-orders and purchases, so the subtype must be non-null in that case.
     */
    private MyListPageFilter filterByPurchaseTypeFilter(CmsPanelQualifiers.PurchaseTypeFilter purchaseTypeFilter, VodOffer.Subtype subtypeFilter) {
        switch (purchaseTypeFilter) {
            case EST:
                return subtypeFilter.equals(VodOffer.Subtype.PRE_ORDER) ? MyListPageFilter.PRE_ORDER : MyListPageFilter.EST;
            case TVOD:
                return MyListPageFilter.TVOD;
            case NONE:
                return MyListPageFilter.NONE;
            default:
                // Any PurchaseTypeFilter value other than EST, TVOD and NONE throws instead of
                // defaulting to a filter.
                throw new UnexpectedEnumValueException(purchaseTypeFilter);
        }
    }

    /**
     * Maps the watchlist show type to a my-list filter; values other than MOVIE, SERIES and NONE
     * throw, like the purchase-type mapper.
     */
    private MyListPageFilter filterByShowType(CmsPanelQualifiers.ShowType showType) {
        switch (showType) {
            case MOVIE:
                return MyListPageFilter.MOVIES;
            case SERIES:
                return MyListPageFilter.SERIES;
            case NONE:
                return MyListPageFilter.NONE;
            default:
                throw new UnexpectedEnumValueException(showType);
        }
    }

    /**
     * Builds a CMS page query route only when the view-all content type is PAGE_LINKS and a
     * view-all query exists; otherwise returns null so the caller moves on to its other rules.
     */
    private String getRouteFromViewAllContentType(CmsPanel cmsPanel) {
        CmsPanelQualifiers qualifiers = cmsPanel.getQualifiers();
        if (qualifiers.viewAllContentType() == CmsPanelQualifiers.ViewAllContentType.PAGE_LINKS) {
            String contentQuery = qualifiers.viewAllContentQuery();
            if (contentQuery != null) {
                // The page title comes from viewAllTargetTitle, with the panel title as the
                // default.
                return RouteUtil.createCmsPageQueryPageRoute(SCRATCHStringUtils.defaultString(qualifiers.viewAllTargetTitle(), cmsPanel.getTitle()), contentQuery).getPersistableString();
            }
        }
        return null;
    }
}
