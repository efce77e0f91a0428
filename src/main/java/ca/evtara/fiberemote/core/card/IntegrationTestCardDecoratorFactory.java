/*
 * Wraps another decorator factory so registered collectors receive every decorator it creates.
 * create delegates first, then hands the new decorator to each collector in registration order,
 * then returns it unchanged. Collectors share the registeredCollectors list, and the
 * SCRATCHCancelable returned on registration removes them from it.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.route.Route;

import com.dralanor.scratch.core.event.SCRATCHCancelable;

import java.util.ArrayList;
import java.util.List;

public class IntegrationTestCardDecoratorFactory implements CardDecoratorFactory {

    private final CardDecoratorFactory delegate;
    private final List<CardDecoratorCollector> registeredCollectors;

    public IntegrationTestCardDecoratorFactory(CardDecoratorFactory delegate) {
        this.registeredCollectors = new ArrayList<CardDecoratorCollector>();
        this.delegate = delegate;
    }

    @Override
    public CardDecorator2 create(Route route) {
        // The delegate builds the decorator. Collectors only record it and never replace it.
        CardDecorator2 cardDecorator = delegate.create(route);
        notifyCollectors(cardDecorator);
        return cardDecorator;
    }

    /**
     * Registering the same collector twice adds it twice. Each cancel removes one occurrence,
     * because List.remove drops the first equal element.
     */
    public SCRATCHCancelable registerCollector(final CardDecoratorCollector collector) {
        registeredCollectors.add(collector);
        return new SCRATCHCancelable() {
            @Override
            public void cancel() {
                registeredCollectors.remove(collector);
            }
        };
    }

    private CardDecorator2 notifyCollectors(CardDecorator2 decorator) {
        // The loop walks the ArrayList directly. A collector that registers or cancels inside
        // addDecorator changes the list mid-iteration, and the iterator then throws
        // ConcurrentModificationException.
        for (CardDecoratorCollector collector : registeredCollectors) {
            collector.addDecorator(decorator);
        }
        return decorator;
    }

    public static class CardDecoratorCollector {

        private final List<CardDecorator2> knownDecorators;

        public CardDecoratorCollector() {
            this.knownDecorators = new ArrayList<CardDecorator2>();
        }

        public void addDecorator(CardDecorator2 decorator) {
            this.knownDecorators.add(decorator);
        }

        /**
         * Returns the live internal list, not a copy, so later decorators appear in a list a
         * caller already holds.
         */
        public List<CardDecorator2> getKnownDecorators() {
            return knownDecorators;
        }
    }
}
