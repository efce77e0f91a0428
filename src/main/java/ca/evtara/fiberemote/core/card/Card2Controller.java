/*
 * Controller contract that also exposes a Route through getRoute.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.route.Route;

public interface Card2Controller extends BaseController {

    Route getRoute();
}
