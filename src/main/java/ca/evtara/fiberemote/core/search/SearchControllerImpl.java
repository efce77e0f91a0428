/*
 * Adapts the generic dynamic-content root controller to search. It hands the search root,
 * controller factory and onboarding manager to the base class, reports no onboarding section,
 * takes its title from the search bar placeholder text, and forwards search-string changes to its
 * root.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSection;
import ca.evtara.fiberemote.core.ui.dynamic.impl.DynamicContentRootControllerImpl;

public class SearchControllerImpl extends DynamicContentRootControllerImpl implements SearchController {
    
    public SearchControllerImpl(SearchRoot searchRoot, ControllerFactory controllerFactory, OnBoardingManager onBoardingManager) {
        super(searchRoot, controllerFactory, onBoardingManager);
    }

    @Override
    public SearchRoot getDynamicContentRoot() {
        // The cast relies on the base class returning the SearchRoot given to the constructor; any
        // other root type would throw ClassCastException here.
        return (SearchRoot) super.getDynamicContentRoot();
    }
    
    @Override
    protected OnBoardingSection getOnBoardingSection() {
        return OnBoardingSection.NONE;
    }
    
    @Override
    public String getTitle() {
        return CoreLocalizedStrings.SEARCHBAR_PLACEHOLDER.get();
    }

    @Override
    public void setSearchString(String searchString, boolean shouldRefresh) {
        getDynamicContentRoot().setSearchString(searchString, shouldRefresh);
    }
    
}
