/*
 * Bus event posted by a step page's cancel button; PairingFragment closes the pairing on it
 * whatever the step.
 */
package ca.evtara.fiberemote.pairing.event;

import ca.evtara.fiberemote.pairing.step.PairingStep;

public class PairingStepsCancelClickEvent
{
    private final PairingStep pairingStep;

    public PairingStepsCancelClickEvent( final PairingStep pairingStep )
    {
        this.pairingStep = pairingStep;
    }

    public PairingStep getPairingStep()
    {
        return pairingStep;
    }
}
