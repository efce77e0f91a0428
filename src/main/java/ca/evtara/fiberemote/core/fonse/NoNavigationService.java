/*
 * A navigation service that never navigates. Every navigate, close and go-back request returns an
 * observable of false at once, every support query returns false, and the setter and lifecycle
 * callbacks do nothing. The current section is always NavigationSection.NONE and the data version
 * is always 0. Callers get one shared instance through sharedInstance(), and the private
 * constructor and readResolve keep it the only one.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public final class NoNavigationService implements NavigationService
{

    /**
     * Created eagerly when the class loads; sharedInstance() and readResolve() both hand out this
     * object.
     */
    private static final NoNavigationService sharedInstance = new NoNavigationService();

    /**
     * Private so no other code can create instances; callers must go through sharedInstance().
     */
    private NoNavigationService()
    {
    }

    @Override
    public SCRATCHObservable<NavigationSection> currentNavigationSection()
    {
        // A fixed single-value observable: subscribers always see NONE, because
        // setCurrentNavigationSection stores nothing.
        return SCRATCHObservables.just(NavigationSection.NONE);
    }

    @Override
    public SCRATCHObservable<Boolean> navigateToMenuSection(NavigationSection navigationSection, Object data, Transition transition)
    {
        // False reports that no navigation took place, delivered as an observable just like a
        // result that would arrive later.
        return SCRATCHObservables.justFalse();
    }

    @Override
    public void setCurrentNavigationSection(NavigationSection navigationSection)
    {
        // Ignore in this case
    }

    @Override
    public SCRATCHObservable<Boolean> navigateToSubsection(NavigationSection navigationSection, Object data, Transition transition)
    {
        // Matches supportNavigateToSubsection, which also answers false for every section.
        return SCRATCHObservables.justFalse();
    }

    @Override
    public boolean supportNavigateToSubsection(NavigationSection navigationSection)
    {
        return false;
    }

    @Override
    public SCRATCHObservable<Boolean> navigateToCard(Card card, CardPresentation presentation, Transition transition)
    {
        // The card, presentation and transition are never read, so null arguments give the same
        // false result.
        return SCRATCHObservables.justFalse();
    }

    @Override
    public boolean supportNavigateToCard()
    {
        // Pairs with navigateToCard, which always fails.
        return false;
    }

    @Override
    public SCRATCHObservable<Boolean> navigateToRoute(String routeString, Transition transition)
    {
        // Each of the four navigateToRoute overloads answers false, whether it gets a string or a
        // Route, a transition or options.
        return SCRATCHObservables.justFalse();
    }

    @Override
    public SCRATCHObservable<Boolean> navigateToRoute(Route route, Transition transition)
    {
        return SCRATCHObservables.justFalse();
    }

    @Override
    public boolean supportNavigateToRoute(Route route)
    {
        // False for any route, null included, since the argument is never read.
        return false;
    }

    @Override
    public boolean supportNavigateToRoute(String routeString)
    {
        return false;
    }

    @Override
    public SCRATCHObservable<Boolean> navigateToRoute(Route route, NavigationOption... options)
    {
        return SCRATCHObservables.justFalse();
    }

    @Override
    public SCRATCHObservable<Boolean> navigateToRoute(String routeString, NavigationOption... options)
    {
        return SCRATCHObservables.justFalse();
    }

    @Override
    public SCRATCHObservable<Integer> dataVersion()
    {
        // Stays 0 because nothing here ever changes data.
        return SCRATCHObservables.just(0);
    }

    @Override
    public SCRATCHObservable<Boolean> goBack(Transition transition)
    {
        return SCRATCHObservables.justFalse();
    }

    @Override
    public boolean supportGoBack()
    {
        // Pairs with goBack, which always returns false.
        return false;
    }

    @Override
    public void userAuthenticationComplete(LoginController.Mode mode)
    {
        // Ignore in this case
    }

    @Override
    public void appInitializationComplete()
    {
        // Ignore in this case
    }

    @Override
    public SCRATCHObservable<Boolean> closeCard(NavigationService.Transition navigationServiceTransition)
    {
        return SCRATCHObservables.justFalse();
    }

    @Override
    public SCRATCHObservable<Boolean> closeAllCards(CardType cardType, Transition navigationServiceTransition)
    {
        // The card type is not read; no card is ever closed.
        return SCRATCHObservables.justFalse();
    }

    @Override
    public SCRATCHObservable<Boolean> navigateToInitialSection()
    {
        return SCRATCHObservables.justFalse();
    }

    @Override
    public SCRATCHObservable<Boolean> navigateFromExternalRoute(String route)
    {
        // The external route string is ignored, null included.
        return SCRATCHObservables.justFalse();
    }

    @Override
    public boolean supportNavigateToOnScreenPurchase()
    {
        return false;
    }

    /**
     * Java serialization calls readResolve after reading an object, so a deserialized copy is
     * replaced by the shared instance.
     */
    private Object readResolve()
    {
        return sharedInstance;
    }

    /**
     * Declared to return the interface type, so callers depend only on NavigationService.
     */
    public static NavigationService sharedInstance()
    {
        return sharedInstance;
    }

}
