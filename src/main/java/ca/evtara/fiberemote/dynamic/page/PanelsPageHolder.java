/*
 * Single process-wide holder for PanelsPage objects, which lets the fragment pass pages by int key
 * instead of through a Bundle.
 */
package ca.evtara.fiberemote.dynamic.page;

import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;
import ca.evtara.fiberemote.util.AndroidObjectHolder;

final class PanelsPageHolder extends AndroidObjectHolder<PanelsPage>
{
    private PanelsPageHolder()
    {
    }


    /**
     * Returns the shared instance on deserialization, so only one holder exists.
     */
    private Object readResolve()
    {
        return sharedInstance;
    }

    private static final AndroidObjectHolder<PanelsPage> sharedInstance = new PanelsPageHolder();

    public static AndroidObjectHolder<PanelsPage> sharedInstance()
    {
        return sharedInstance;
    }
}
