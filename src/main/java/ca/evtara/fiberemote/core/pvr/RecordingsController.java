package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;

/**
 * Controller of the recordings section; its dynamic content comes from the PVR store.
 */
public interface RecordingsController extends DynamicContentRootController
{
    @Override
    PvrStore getDynamicContentRoot();
}
