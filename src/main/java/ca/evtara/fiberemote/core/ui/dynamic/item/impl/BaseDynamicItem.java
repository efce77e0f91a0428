/*
 * Common base for dynamic items, built on the multiple-attach lifecycle of
 * SCRATCHAttachableMultipleTimes. It implements the remaining Cell methods by throwing a
 * RuntimeException, so any subclass that needs one must override it. It also provides
 * validateAttachedAndNotNull, the guard that subclass accessors use before handing out their
 * observables.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public abstract class BaseDynamicItem extends SCRATCHAttachableMultipleTimes implements Cell
{
    /**
     * A new exception is created for each call. Every method below throws it unconditionally, so
     * none of them returns a value unless overridden.
     */
    private static RuntimeException newExceptionDoNotUseThisMethod()
    {
        return new RuntimeException("Do not use this method: this will be removed when refactoring is done.");
    }

    @Override
    public SCRATCHObservable<ArtworkInfo> artworkInfo(int width, int height, boolean isSelected)
    {
        throw newExceptionDoNotUseThisMethod();
    }

    public String getTitle()
    {
        throw newExceptionDoNotUseThisMethod();
    }

    @Override
    public CellText getTitleText()
    {
        throw newExceptionDoNotUseThisMethod();
    }

    @Override
    public String getTargetRoute()
    {
        throw newExceptionDoNotUseThisMethod();
    }

    public String getArtworkUrlForSize(int width, int height)
    {
        throw newExceptionDoNotUseThisMethod();
    }

    public ArtworkType getArtworkTypeForUrl(String artworkUrl)
    {
        throw newExceptionDoNotUseThisMethod();
    }

    public boolean showGrayscaleArtwork()
    {
        throw newExceptionDoNotUseThisMethod();
    }

    public boolean isPrimaryArtworkLoaded()
    {
        throw newExceptionDoNotUseThisMethod();
    }

    protected <T> T validateAttachedAndNotNull(T observable)
    {
        // Both attached and attaching pass. This lets code running inside doAttach, such as a
        // wrapper reading a delegate's observables, use the accessors before attach has finished.
        Validate.isTrue(this.isAttached() || this.isAttaching(), "You must call 'attach()' before binding to observables");
        return Validate.notNull(observable);
    }

}
