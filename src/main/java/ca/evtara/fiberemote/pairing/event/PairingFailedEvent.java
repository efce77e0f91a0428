/*
 * Carries a PairingFailViewData on the bus from onPairingFail in PairingFragment to the step page
 * that shows it, such as CodePairingStepFragment.
 */
package ca.evtara.fiberemote.pairing.event;

import ca.evtara.fiberemote.app.pairing.PairingFailViewData;

public class PairingFailedEvent
{
        public final PairingFailViewData pairingFailViewData;

        public PairingFailedEvent( final PairingFailViewData pairingFailViewData )
        {
            this.pairingFailViewData = pairingFailViewData;
        }
}
