/*
 * Bus event posted when a step's next action is taken. It names that step and may carry updated
 * pairing data, which PairingFragment then adopts.
 */
package ca.evtara.fiberemote.pairing.event;

import ca.evtara.fiberemote.app.pairing.PairingViewData;
import ca.evtara.fiberemote.pairing.step.PairingStep;

public class PairingStepsNextClickEvent
{
    private final PairingViewData pairingViewData;
    private final PairingStep pairingStep;

    public PairingStepsNextClickEvent( final PairingStep currentStep, final PairingViewData pairingViewData )
    {
        this.pairingStep = currentStep;
        this.pairingViewData = pairingViewData;
    }

    /**
     * Without data, PairingFragment keeps its current pairingViewData.
     */
    public PairingStepsNextClickEvent(final PairingStep currentStep)
    {
        this.pairingStep = currentStep;
        this.pairingViewData = null;
    }

    public PairingViewData getPairingPairingViewData()
    {
        return pairingViewData;
    }

    public PairingStep getPairingStep()
    {
        return pairingStep;
    }
}
