/*
 * Holds the list of availability result calculators given to its constructor; beyond keeping that
 * list in a final field, it defines no behaviour.
 */
package ca.evtara.fiberemote.core.universal.usecases.impl;

import ca.evtara.fiberemote.core.universal.AvailabilityResultCalculator;
import ca.evtara.fiberemote.core.universal.AvailabilityResultFactory;

import java.util.List;

public class AvailabilityResultFactoryImpl implements AvailabilityResultFactory {

    private final List<AvailabilityResultCalculator> calculators;

    public AvailabilityResultFactoryImpl(List<AvailabilityResultCalculator> calculators) {
        this.calculators = calculators;
    }


}
