/*
 * Single-method factory that creates the card decorator for a given route.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.route.Route;

public interface CardDecoratorFactory
{
    CardDecorator2 create(Route route);
}
