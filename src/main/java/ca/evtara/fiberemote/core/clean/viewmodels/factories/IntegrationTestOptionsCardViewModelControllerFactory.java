/*
 * Wraps another options-card controller factory and reports every controller it produces to the
 * collectors registered at that moment. Both create methods forward to the delegate and then pass
 * the result through notifyCollectors, which appends it to each collector's list and returns it
 * unchanged. A collector stays registered until the cancelable returned by registerCollector is
 * cancelled. A caller should therefore register first, let the controllers be built, and then read
 * getKnownDecorators.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.factories;

import ca.evtara.fiberemote.core.card.RecordingCard;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.route.Route;

import com.dralanor.scratch.core.event.SCRATCHCancelable;

import java.util.ArrayList;
import java.util.List;

public class IntegrationTestOptionsCardViewModelControllerFactory implements OptionsCardViewModelControllerFactory {

    private final OptionsCardViewModelControllerFactory delegate;

    /**
     * Shared by both create paths. A collector registered twice receives each controller twice,
     * and one cancel removes only the first occurrence, because List.remove(Object) removes a
     * single entry.
     */
    private final List<OptionsCardViewModelControllerCollector> registeredCollectors = new ArrayList<>();

    public static class OptionsCardViewModelControllerCollector {
        /**
         * Gathers controllers in creation order and keeps duplicates.
         */
        private final List<OptionsCardViewModelController> knownDecorators = new ArrayList<>();

        public void addDecorator(OptionsCardViewModelController decorator) {
            this.knownDecorators.add(decorator);
        }

        public List<OptionsCardViewModelController> getKnownDecorators() {
            // Returns the backing list itself, not a copy, so a list already obtained also shows
            // controllers added later.
            return knownDecorators;
        }
    }

    public IntegrationTestOptionsCardViewModelControllerFactory(OptionsCardViewModelControllerFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public OptionsCardViewModelController createOptionsCardViewModelController(Route route) {
        return notifyCollectors(delegate.createOptionsCardViewModelController(route));
    }

    @Override
    public OptionsCardViewModelController createRecordingSettingsOptionsCardViewModelController(RecordingCard recordingCard) {
        return notifyCollectors(delegate.createRecordingSettingsOptionsCardViewModelController(recordingCard));
    }

    public SCRATCHCancelable registerCollector(final OptionsCardViewModelControllerCollector collector) {
        this.registeredCollectors.add(collector);
        return new SCRATCHCancelable() {
            @Override
            public void cancel() {
                // Removes one matching entry. Cancelling again after a single registration finds
                // nothing to remove and changes nothing.
                IntegrationTestOptionsCardViewModelControllerFactory.this.registeredCollectors.remove(collector);
            }
        };
    }

    private OptionsCardViewModelController notifyCollectors(OptionsCardViewModelController decorator) {
        // Only collectors registered at this moment see the controller. A collector registered
        // later is not given controllers built earlier.
        for (OptionsCardViewModelControllerCollector collector : registeredCollectors) {
            collector.addDecorator(decorator);
        }
        return decorator;
    }
}
