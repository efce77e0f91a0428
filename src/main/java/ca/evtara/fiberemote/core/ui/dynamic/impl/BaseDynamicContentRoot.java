/*
 * Gives content roots attach support from SCRATCHAttachableMultipleTimes plus defaults for
 * DynamicContentRoot: no filter button, and an invalidateData that does nothing, which
 * DynamicContentRootControllerImpl calls on each attach.
 */
package ca.evtara.fiberemote.core.ui.dynamic.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;

public abstract class BaseDynamicContentRoot extends SCRATCHAttachableMultipleTimes implements DynamicContentRoot {

    private final MetaLabel wallClockLabel;

    public BaseDynamicContentRoot(final MetaLabel wallClockLabel) {
        this.wallClockLabel = wallClockLabel;
    }

    @Override
    public MetaButtonEx filterButton() {
        return MetaButtonEx.None.sharedInstance();
    }

    @Override
    public void invalidateData() {}
}
