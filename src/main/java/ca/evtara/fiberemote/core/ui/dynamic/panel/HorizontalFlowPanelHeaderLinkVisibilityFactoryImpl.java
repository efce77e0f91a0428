/*
 * Decides whether a panel's header link is shown by combining two feature observables with a
 * per-panel rule. The constructor pairs the view-all and header-link flags once; each
 * createHeaderLinkVisibility call works out whether the panel supports view all and maps the
 * shared pair through a function that holds that result.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.v3.CmsPanelUtils;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;

public class HorizontalFlowPanelHeaderLinkVisibilityFactoryImpl implements HorizontalFlowPanelHeaderLinkVisibilityFactory {

    /**
     * One pair shared by every panel: first is the view-all flag, second the header-link flag.
     */
    private final SCRATCHObservableCombinePair<Boolean, Boolean> isViewAllEnabledAndIsHeaderLinkEnabledCombined;

    public HorizontalFlowPanelHeaderLinkVisibilityFactoryImpl(SCRATCHObservable<Boolean> isViewAllEnabled, SCRATCHObservable<Boolean> isHeaderLinkEnabled) {
        this.isViewAllEnabledAndIsHeaderLinkEnabledCombined = new SCRATCHObservableCombinePair<>(isViewAllEnabled, isHeaderLinkEnabled);
    }

    @Override
    public SCRATCHObservable<Boolean> createHeaderLinkVisibility(CmsPanel cmsPanel) {
        // Evaluated once per call and captured as a plain boolean, so later changes to the panel's
        // artwork don't update the returned observable.
        boolean cmsPanelSupportViewAll = isCmsPanelSupportViewAll(cmsPanel);
        return isViewAllEnabledAndIsHeaderLinkEnabledCombined.map(new IsFeatureAvailableAndCmsSupportViewAll(cmsPanelSupportViewAll, cmsPanel.getContentType()));
    }

    private boolean isCmsPanelSupportViewAll(CmsPanel cmsPanel) {
        boolean cmsPanelSupportViewAll = false;
        switch (cmsPanel.getContentType()) {
            case EPG_FAVORITE_CHANNELS:
                cmsPanelSupportViewAll = true;
                break;
            case TRENDING_PROGRAMS:
                cmsPanelSupportViewAll = false;
                break;
            default:
                // Other content types support view all only when the panel has no background
                // artwork.
                cmsPanelSupportViewAll = !CmsPanelUtils.hasBackgroundArtwork(cmsPanel);
        }
        return cmsPanelSupportViewAll;
    }

    private static class IsFeatureAvailableAndCmsSupportViewAll implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Boolean, Boolean>, Boolean> {
        private final boolean isCmsPanelSupportViewAll;
        private final boolean isFavoritePanel;

        public IsFeatureAvailableAndCmsSupportViewAll(boolean isCmsPanelSupportViewAll, CmsContentType contentType) {
            this.isCmsPanelSupportViewAll = isCmsPanelSupportViewAll;
            this.isFavoritePanel = contentType == CmsContentType.EPG_FAVORITE_CHANNELS;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombinePair.PairValue<Boolean, Boolean> value) {
            // A disabled header link hides every link; when it is enabled, favorites panels show
            // regardless of the view-all flag, e.g. pair (false, true) gives true for favorites
            // but false for all other panels.
            if (value.second()) {
                return isFavoritePanel ? true : value.first() && isCmsPanelSupportViewAll;
            } else {
                return false;
            }
        }
    }

}
