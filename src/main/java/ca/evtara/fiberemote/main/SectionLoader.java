/*
 * Marked deprecated, this interface lists the navigation operations a screen host offers: loading
 * sections, cards, search, login, pairing and browser pages, and closing them. NoOpSectionLoader
 * implements all of them as doing nothing.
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

@Deprecated
public interface SectionLoader {
    NavigationSection getCurrentNavigationSection();

    void loadLoginScreen(LoginController loginController);

    void loadLoginScreen();

    void loadSearch();

    void loadShowCard(ProgramCell card);

    /**
     * Lets a caller check whether navigateToRoute would handle a route before calling it.
     */
    boolean supportNavigateToRoute(Route route);

    /**
     * The result tells whether the route was handled.
     */
    boolean navigateToRoute(Route route);

    boolean navigateToOnScreenPurchase(@NonNull Route route);

    void navigateToSection(NavigationSection navigationSection, Route navigationRoute);

    void navigateToSubSection(NavigationSubSection navigationSubSection, Route navigationRoute);

    void navigateInBrowser(String url);

    @NonNull
    SCRATCHPromise<Boolean> navigateToCard(@NonNull Card card, boolean exitFullScreen);

    @NonNull
    SCRATCHPromise<Boolean> navigateToCard2(@NonNull Route route, boolean exitFullScreen);

    @NonNull
    SCRATCHPromise<Boolean> navigateToOptionsCard(@NonNull Route route);

    void closeSearch();

    void close();

    void goBack();

    void loadMyPairingsActions(MyPairingsActionsStep step, StbViewData device);

    void closeMyPairingsActions();

    boolean hasCardShadow();

    void navigateToDeviceRoute(Route route);

    void loadPairing();

    void closeSimpleRemote();

    void closePairing();

    void closeOpenedCard();

    void closeOpenedOptionsCard();

    void navigateToMyBellMobile(Route route);

    /**
     * Opens a dialog to prompt the user to insert an admin PIN.
     */
    void openAdminConfigPinDialog();
}
