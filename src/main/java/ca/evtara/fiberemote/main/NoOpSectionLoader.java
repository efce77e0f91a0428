/*
 * Implements every section-loader operation as doing nothing, so it can stand in wherever a
 * SectionLoader is required but no navigation should happen. Void methods return immediately,
 * boolean queries return false, and card navigation returns a promise already resolved to false.
 * The current section is reported as NONE. It holds no state, so the single shared instance can be
 * reused by any caller.
 */
package ca.evtara.fiberemote.main;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.epg.ProgramCell;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.mypairings.MyPairingsActionsStep;
import ca.evtara.fiberemote.mypairings.StbViewData;
import ca.evtara.fiberemote.navigation.NavigationSubSection;

import com.dralanor.scratch.core.event.SCRATCHPromise;

/**
 * No operation section loader implementation class.
 * Use sharedInstance to obtain its instance
 */
public final class NoOpSectionLoader implements SectionLoader {

    /**
     * The only instance; the private constructor below prevents any other from being created.
     */
    public static final NoOpSectionLoader sharedInstance = new NoOpSectionLoader();

    private NoOpSectionLoader() {}

    @Override
    public NavigationSection getCurrentNavigationSection() {
        // NONE tells callers that no section is currently loaded.
        return NavigationSection.NONE;
    }

    @Override
    public void loadLoginScreen(LoginController loginController) {
        // empty implementation
    }

    @Override
    public void loadLoginScreen() {
        // empty implementation
    }

    @Override
    public void loadSearch() {
        // empty implementation
    }

    @Override
    public void openAdminConfigPinDialog() {
        // empty implementation
    }

    @Override
    public void loadShowCard(ProgramCell cell) {
        // empty implementation
    }

    @Override
    public boolean supportNavigateToRoute(Route route) {
        // Reports that no route is supported, so callers that ask first will not call
        // navigateToRoute.
        return false;
    }

    @Override
    public boolean navigateToRoute(Route route) {
        // False means the route was not handled; nothing is navigated.
        return false;
    }

    @Override
    public boolean navigateToOnScreenPurchase(@NonNull Route route) {
        return false;
    }

    @Override
    public void closeOpenedCard() {
        // empty implementation
    }

    @Override
    public void closeOpenedOptionsCard() {
        // empty implementation
    }

    @Override
    public void closeSearch() {
        // empty implementation
    }

    @Override
    public void closePairing() {
        // empty implementation
    }

    @Override
    public void navigateToSection(NavigationSection section, Route route) {
        // empty implementation
    }

    @Override
    public void navigateToSubSection(NavigationSubSection subSection, Route route) {
        // empty implementation
    }

    @NonNull
    @Override
    public SCRATCHPromise<Boolean> navigateToCard(@NonNull Card card, boolean preload) {
        // Returns a promise that is already resolved, so callers waiting on it go on at once with
        // false rather than waiting forever.
        return SCRATCHPromise.resolved(false);
    }

    @NonNull
    @Override
    public SCRATCHPromise<Boolean> navigateToCard2(@NonNull Route route, boolean preload) {
        return SCRATCHPromise.resolved(false);
    }

    @NonNull
    @Override
    public SCRATCHPromise<Boolean> navigateToOptionsCard(@NonNull Route route) {
        return SCRATCHPromise.resolved(false);
    }

    @Override
    public void navigateInBrowser(String url) {
        // empty implementation
    }

    @Override
    public void close() {
        // empty implementation
    }

    @Override
    public void navigateToDeviceRoute(Route route) {
        // empty implementation
    }

    @Override
    public void loadPairing() {
        // empty implementation
    }

    @Override
    public void closeSimpleRemote() {
        // empty implementation
    }

    @Override
    public void loadMyPairingsActions(MyPairingsActionsStep step, StbViewData stbViewData) {
        // empty implementation
    }

    @Override
    public void closeMyPairingsActions() {
        // empty implementation
    }

    @Override
    public boolean hasCardShadow() {
        // No card is ever shown, so there is no shadow to report.
        return false;
    }

    @Override
    public void navigateToMyBellMobile(Route route) {
        // empty implementation
    }

    @Override
    public void goBack() {
        // empty implementation
    }

    /**
     * Returns the same object as the public field, typed as the interface; Java allows the method
     * and the field to share the name sharedInstance.
     */
    public static SectionLoader sharedInstance() {
        return sharedInstance;
    }

}
