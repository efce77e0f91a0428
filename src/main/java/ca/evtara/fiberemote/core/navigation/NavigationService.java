package ca.evtara.fiberemote.core.navigation;

import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.route.Route;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations and their non-transient fields must be serializable.
 */
public interface NavigationService extends Serializable
{
    enum Transition
    {
        NONE, ANIMATED
    }

    enum CardPresentation
    {
        /**
         * Replaces the current Card presented and if none, present card on last menu
         */
        REPLACE,
        /**
         * Stacks the new Card on top of the current Card and if none, present card on last menu
         */
        CAN_STACK
    }

    /**
     * Selects which cards closeAllCards closes: any card, or only options cards.
     */
    enum CardType
    {
        ANY, OPTIONS
    }

    /**
     * Taken only by the legacy varargs navigateToRoute overloads.
     */
    enum NavigationOption
    {
        AUTHENTICATION_NEEDED, NO_TRANSITION,
    }

    void appInitializationComplete();

    void setCurrentNavigationSection(NavigationSection navigationSection);

    /**
     * @return the current navigation section
     */
    SCRATCHObservable<NavigationSection> currentNavigationSection();

    SCRATCHObservable<Integer> dataVersion();

    boolean supportGoBack();

    SCRATCHObservable<Boolean> goBack(Transition transition);

    boolean supportNavigateToCard();

    SCRATCHObservable<Boolean> navigateToCard(Card card, CardPresentation cardPresentation, Transition transition);

    SCRATCHObservable<Boolean> closeCard(Transition transition);

    SCRATCHObservable<Boolean> closeAllCards(CardType cardType, Transition transition);

    boolean supportNavigateToOnScreenPurchase();

    boolean supportNavigateToRoute(Route route);

    boolean supportNavigateToRoute(String route);

    SCRATCHObservable<Boolean> navigateToRoute(Route route, Transition transition);

    SCRATCHObservable<Boolean> navigateToRoute(String route, Transition transition);

    /**
     * This is a legacy method. When appropriate use
     * {@link #navigateToRoute(ca.evtara.fiberemote.core.route.Route, Transition)}
     */
    SCRATCHObservable<Boolean> navigateToRoute(Route route, NavigationOption... options);

    /**
     * This is a legacy method. When appropriate use
     * {@link #navigateToRoute(String, Transition)}
     */
    SCRATCHObservable<Boolean> navigateToRoute(String route, NavigationOption... options);

    @SuppressWarnings("CyclicClassDependency")
    boolean supportNavigateToSubsection(NavigationSection navigationSection);

    SCRATCHObservable<Boolean> navigateToMenuSection(NavigationSection navigationSectionMenu, Object argument, Transition transition);

    SCRATCHObservable<Boolean> navigateToSubsection(NavigationSection navigationSubSection, Object argument, Transition transition);

    void userAuthenticationComplete(LoginController.Mode authMode);

    SCRATCHObservable<Boolean> navigateFromExternalRoute(String route);

    SCRATCHObservable<Boolean> navigateToInitialSection();
}
