/*
 * Produces, as state data, the navigation section the app should open on. On connect, an upgrade
 * emits the default section at once. Otherwise it emits pending and combines the available
 * sections, connectivity and Download & Go availability until the sections state settles. The
 * callback cancels its own subscription on the first error or success, so one decision is made per
 * connection. That decision starts from the last used section, may switch to the watchlist when
 * offline, and falls back to HOME if the result is not among the available sections.
 */
package ca.evtara.fiberemote.core.navigation.impl;

import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

public class InitialNavigationSectionObservable extends SCRATCHColdObservable<SCRATCHStateData<NavigationSection>> {

    /**
     * Also attached as the data of error results, so a subscriber gets a usable section even when
     * the available sections fail to load.
     */
    private static final NavigationSection DEFAULT_NAVIGATION_SECTION = NavigationSection.HOME;

    /**
     * Fixed at construction; when true, connect never subscribes to any of the three input
     * observables.
     */
    private final boolean isUpgrading;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHObservable<SCRATCHStateData<List<NavigationSection>>> availableNavigationSections;
    private final SCRATCHObservable<Boolean> hasConnectivity;
    private final SCRATCHObservable<Boolean> isDownloadAndGoAvailable;

    public InitialNavigationSectionObservable(boolean isUpgrading,
                                              ApplicationPreferences applicationPreferences,
                                              SCRATCHObservable<SCRATCHStateData<List<NavigationSection>>> availableNavigationSections,
                                              SCRATCHObservable<Boolean> hasConnectivity,
                                              SCRATCHObservable<Boolean> isDownloadAndGoAvailable) {
        this.isUpgrading = isUpgrading;
        this.applicationPreferences = applicationPreferences;
        this.availableNavigationSections = availableNavigationSections;
        this.hasConnectivity = hasConnectivity;
        this.isDownloadAndGoAvailable = isDownloadAndGoAvailable;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
        // At upgrade, start on the default section instead of the last used one
        if (isUpgrading) {
            notifySuccess(DEFAULT_NAVIGATION_SECTION);
        } else {
            // Pending goes out before subscribing, so subscribers have a state while the combined
            // inputs are still missing.
            notifyPending();
            // Each addObservable returns a typed handle that knows its slot in the combined
            // Object[], and the callback uses those handles to read values back by type instead of
            // by index.
            SCRATCHObservableCombineLatest.Builder observableHelper = new SCRATCHObservableCombineLatest.Builder();
            final  SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<NavigationSection>>> availableNavigationSectionsTypedValue = observableHelper.addObservable(availableNavigationSections);
            final  SCRATCHObservableCombineLatest.TypedValue<Boolean> hasConnectivityTypedValue = observableHelper.addObservable(hasConnectivity);
            final  SCRATCHObservableCombineLatest.TypedValue<Boolean> isDownloadAndGoAvailableTypeValue = observableHelper.addObservable(isDownloadAndGoAvailable);

            // The callback is tied to subscriptionManager and receives this instance as its
            // parent, which it reports results back to.
            observableHelper.build().subscribe(new CombinedObservableCallback(subscriptionManager, this, availableNavigationSectionsTypedValue, hasConnectivityTypedValue, isDownloadAndGoAvailableTypeValue));
        }
    }

    /**
     * Static nested class, so it keeps no implicit reference to the outer instance; it gets the
     * parent only through the base class and onEvent.
     */
    private static class CombinedObservableCallback extends SCRATCHObservableCallbackWithWeakParent<Object[], InitialNavigationSectionObservable> {
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<NavigationSection>>> availableNavigationSectionsTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> hasConnectivityTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> isDownloadAndGoAvailableTypeValue;

        CombinedObservableCallback(SCRATCHSubscriptionManager subscriptionManager, InitialNavigationSectionObservable parent,
                                   SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<NavigationSection>>> availableNavigationSectionsTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<Boolean> hasConnectivityTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<Boolean> isDownloadAndGoAvailableTypeValue) {
            super(subscriptionManager, parent);
            this.availableNavigationSectionsTypedValue = availableNavigationSectionsTypedValue;
            this.hasConnectivityTypedValue = hasConnectivityTypedValue;
            this.isDownloadAndGoAvailableTypeValue = isDownloadAndGoAvailableTypeValue;
        }

        @Override
        protected void onEvent(Object[] arg, InitialNavigationSectionObservable parent) {
            final SCRATCHStateData<List<NavigationSection>> availableNavigationSectionsState = availableNavigationSectionsTypedValue.getFromArray(arg);
            // Both values are unboxed to boolean, so these two inputs need non-null values.
            boolean hasConnectivity = hasConnectivityTypedValue.getFromArray(arg);
            boolean isDownloadAndGoAvailable = isDownloadAndGoAvailableTypeValue.getFromArray(arg);

            // A pending state keeps the subscription open so later updates still arrive. Error and
            // success are terminal: the token is cancelled before notifying, so no further
            // combined values are handled. A state that is none of these three is ignored.
            if (availableNavigationSectionsState.isPending()) {
                parent.notifyPending();
            } else if (availableNavigationSectionsState.hasErrors()) {
                getSubscriptionToken().cancel();
                parent.notifyErrors(availableNavigationSectionsState.getErrors());
            } else if (availableNavigationSectionsState.isSuccess()) {
                getSubscriptionToken().cancel();
                // Passed through nullSafe before onCombinedObservableSuccess calls contains on it.
                List<NavigationSection> availableNavigationSections = SCRATCHCollectionUtils.nullSafe(availableNavigationSectionsState.getData());
                parent.onCombinedObservableSuccess(availableNavigationSections, hasConnectivity, isDownloadAndGoAvailable);
            }
        }
    }

    /**
     * Example: with last used section S, no connectivity and Download & Go available, the choice
     * becomes WATCHLIST; if WATCHLIST is not in the available list, HOME is emitted instead.
     * Online, S is kept when available. A missing preference falls to HOME through the same
     * contains check.
     */
    private void onCombinedObservableSuccess(List<NavigationSection> availableNavigationSections,
                                             boolean hasConnectivity,
                                             boolean isDownloadAndGoAvailable) {
        NavigationSection navigationSection = getLastUsedNavigationSection();

        // Download & Go is available, but no internet connectivity:
        // Override last used section and use the watchlist.
        if (!hasConnectivity && isDownloadAndGoAvailable) {
            navigationSection = NavigationSection.WATCHLIST;
        }

        // Fall back on the default section if the chosen one is not available.
        if (!availableNavigationSections.contains(navigationSection)) {
            navigationSection = DEFAULT_NAVIGATION_SECTION;
        }

        notifySuccess(navigationSection);
    }

    private NavigationSection getLastUsedNavigationSection() {
        return applicationPreferences.getChoice(FonseApplicationPreferenceKeys.LAST_USED_NAVIGATION_SECTION);
    }

    private void notifySuccess(NavigationSection navigationSection) {
        notifyEvent(SCRATCHStateData.createSuccess(navigationSection));
    }

    /**
     * Unlike a plain failure, the error state carries DEFAULT_NAVIGATION_SECTION as data alongside
     * the errors.
     */
    private void notifyErrors(List<SCRATCHOperationError> errors) {
        notifyEvent(SCRATCHStateData.createWithErrors(errors, DEFAULT_NAVIGATION_SECTION));
    }

    /**
     * Uses notifyEventIfChanged, so the pending from connect followed by pending states from the
     * callback does not emit duplicates, while success and error always emit.
     */
    private void notifyPending() {
        notifyEventIfChanged(SCRATCHStateData.<NavigationSection>createPending());
    }

}
