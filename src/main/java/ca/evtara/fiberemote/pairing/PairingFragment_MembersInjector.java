/*
 * Sets the package-private pairingController field of PairingFragment directly, which is why this
 * class shares the fragment's package.
 */
package ca.evtara.fiberemote.pairing;

public final class PairingFragment_MembersInjector
{
    public static void injectPairingController( final PairingFragment target, final PairingController pairingController )
    {
        target.pairingController = pairingController;
    }
}
