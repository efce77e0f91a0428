/*
 * Controller that carries a fixed Route given at construction and returns it from getRoute. The
 * route and the controller factory are stored as passed, with no null checks.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.card.Card2Controller;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.route.Route;

public class Card2ControllerImpl extends BaseControllerImpl implements Card2Controller {
    private final Route route;
    private final ControllerFactory controllerFactory;

    public Card2ControllerImpl(Route route, ControllerFactory controllerFactory) {
        this.route = route;
        this.controllerFactory = controllerFactory;
    }

    @Override
    public Route getRoute() {
        return route;
    }
}
