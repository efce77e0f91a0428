/*
 * Declares one method that creates a UniversalCardUseCase from a Route.
 */
package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.route.Route;

public interface UniversalCardUseCasesFactory {
    UniversalCardUseCase createUniversalCardUseCaseForRoute(Route route);
}
