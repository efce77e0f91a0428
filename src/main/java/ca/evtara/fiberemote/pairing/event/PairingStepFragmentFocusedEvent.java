/*
 * Bus event naming the step the pairing pager is about to show, together with the pairing data.
 * Step pages compare the step with their own and, on a match, reload the data.
 */
package ca.evtara.fiberemote.pairing.event;

import ca.evtara.fiberemote.app.pairing.PairingViewData;
import ca.evtara.fiberemote.pairing.step.PairingStep;

public class PairingStepFragmentFocusedEvent
{

    private final PairingStep pairingStep;
    private final PairingViewData pairingViewData;

    public PairingStepFragmentFocusedEvent( final PairingStep pairingStep, final PairingViewData pairingViewData )
    {
        this.pairingStep = pairingStep;
        this.pairingViewData = pairingViewData;
    }

    public PairingStep getPairingStep()
    {
        return pairingStep;
    }

    public PairingViewData getPairingViewData()
    {
        return pairingViewData;
    }
}
