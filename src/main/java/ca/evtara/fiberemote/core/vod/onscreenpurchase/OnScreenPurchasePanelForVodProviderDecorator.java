package ca.evtara.fiberemote.core.vod.onscreenpurchase;

import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOffer;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseOfferForVodProviderUseCase;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.ViewAllPanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.VodProviderBannerPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.OnScreenPurchasePanelForVodProviderImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Injects an On Screen Purchase panel after a VOD provider banner panel, fed with the OSP offer for that provider,
 * when the user does not have a subscription to the provider.
 */
public class OnScreenPurchasePanelForVodProviderDecorator implements PanelsPagerDecorator {

    private final OnScreenPurchaseOfferForVodProviderUseCase offerForVodProviderUseCase;
    private final ViewAllPanelsPagerDecorator viewAllPanelsDecorator;

    /**
     * The "view all" decoration here uses the same feature gate as the movies store.
     */
    public OnScreenPurchasePanelForVodProviderDecorator(OnScreenPurchaseOfferForVodProviderUseCase offerForVodProviderUseCase) {
        this.offerForVodProviderUseCase = offerForVodProviderUseCase;
        this.viewAllPanelsDecorator = new ViewAllPanelsPagerDecorator(new Filter<Set<Feature>>() {
            @Override
            public boolean passesFilter(Set<Feature> features) {
                return features.contains(Feature.HORIZONTAL_FLOW_PANEL_VIEW_ALL);
            }
        });
    }

    @Override
    public List<Panel> decorate(List<Panel> panels, Set<Feature> userFeatures) {
        // Only the first panel is checked below. A list whose first panel is not a provider banner
        // comes back with no OSP panel.
        viewAllPanelsDecorator.decorate(panels, userFeatures);

        Panel first = SCRATCHCollectionUtils.firstOrNull(panels);
        if (first instanceof VodProviderBannerPanel) {
            VodProviderBannerPanel providerBannerPanel = (VodProviderBannerPanel) first;
            // Do not show OSP panel if the user already subscribes to the VOD provider
            if (providerBannerPanel.isSubscribed()) {
                // The list is returned as given, so callers must not assume they received a copy.
                return panels;
            }
            String vodProviderId = providerBannerPanel.getProviderId();
            // Do not show OSP panel if no VOD provider ID is available
            if (vodProviderId == null) {
                return panels;
            }
            SCRATCHObservable<SCRATCHOptional<OnScreenPurchaseOffer>> offerObservable = offerForVodProviderUseCase.offerForVodProvider(vodProviderId);
            OnScreenPurchasePanelForVodProviderImpl panel = new OnScreenPurchasePanelForVodProviderImpl(offerObservable, vodProviderId);
            // Copy before inserting so the caller's list is left unchanged. Index 1 is always
            // valid here, since a non-null first panel means the list has at least one element.
            List<Panel> mutablePanels = new ArrayList<>(panels);
            // Placed directly after the banner, so the OSP panel becomes the second panel.
            mutablePanels.add(1, panel);
            return mutablePanels;
        }

        return panels;
    }

}
