/*
 * Hands out one fake operation factory for every PVR type, so all PVR operations go to the same
 * fake implementation.
 */
package ca.evtara.fiberemote.core.pvr.fake;

import ca.evtara.fiberemote.core.pvr.PvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactoryProvider;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

public class FakePvrOperationFactoryProvider implements PvrOperationFactoryProvider<PvrOperationFactory> {

    private final FakePvrOperationFactory fakeFactory;

    public FakePvrOperationFactoryProvider(FakePvrOperationFactory fakeFactory) {
        this.fakeFactory = fakeFactory;
    }

    /**
     * The pvrType argument is ignored, so every type, null included, gets the same instance that
     * was passed to the constructor.
     */
    @Override
    public PvrOperationFactory getFactoryForPvrType(PvrType pvrType) {
        return fakeFactory;
    }
}
