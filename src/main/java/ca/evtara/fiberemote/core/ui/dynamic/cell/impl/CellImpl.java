/*
 * Common base for cells. It holds a title, a target route, an artwork manager and an optional
 * click callback. Having a callback is what makes a cell executable: canExecute reports whether
 * one was given, and execute runs it only after reading that value. Artwork is computed from the
 * manager for each requested size.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.card.impl.CardArtworkManager;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public abstract class CellImpl extends SCRATCHAttachableMultipleTimes implements Cell
{
    protected final CellTextImpl titleText;
    protected final String targetRoute;
    protected final CardArtworkManager cardArtworkManager;
    private final Executable.Callback<Cell> executeCallback;

    public CellImpl(String title, String targetRoute, CardArtworkManager cardArtworkManager, Executable.Callback<Cell> executeCallback)
    {
        // Title and route must be non-null; the title starts as one TITLE-style line, which
        // subclasses may change through the protected titleText.
        this.titleText = new CellTextImpl(Validate.notNull(title), CellText.Style.TITLE, 1);
        this.targetRoute = Validate.notNull(targetRoute);
        this.cardArtworkManager = Validate.notNull(cardArtworkManager);
        this.executeCallback = executeCallback;
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        // The callback never changes after construction, so this is a single fixed value: true
        // with a callback, false without one.
        return SCRATCHObservables.just(executeCallback != null);
    }

    @Override
    public void execute()
    {
        // Reads only the first value. When no callback was given, enabled is false and nothing
        // runs, so executeCallback is never called while null.
        this.canExecute().first().subscribe(new SCRATCHObservableCallback<Boolean>()
        {
            @Override
            public void onEvent(SCRATCHObservableToken token, Boolean enabled)
            {
                if (enabled)
                {
                    executeCallback.onExecute(CellImpl.this);
                }
            }
        });
    }

    @Override
    public SCRATCHObservable<ArtworkInfo> artworkInfo(int widthPixels, int heightPixels, boolean forceRatio)
    {
        // The manager computes the artwork info once per call for the given size and ratio flag;
        // later calls are not cached.
        return SCRATCHObservables.just(cardArtworkManager.getArtworkInfo(widthPixels, heightPixels, forceRatio));
    }

    // region Generated code
    @Override
    public String getTargetRoute()
    {
        return targetRoute;
    }

    @Override
    public CellText getTitleText()
    {
        return titleText;
    }
    // endregion
}
