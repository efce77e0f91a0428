/*
 * Runs a meta action when a cell is executed. Each onExecute takes the first MetaAction the given
 * observable emits, as a promise, and runs it once that promise succeeds. The target cell is not
 * passed to the action, and every call starts a new promise.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class MetaActionCallback implements Executable.Callback<Cell>
{
    /**
     * Inner callback built in the constructor; onExecute only forwards to it.
     */
    private final Executable.Callback<Cell> callback;

    public MetaActionCallback(final SCRATCHObservable<MetaAction<Boolean>> metaActionSCRATCHObservable)
    {
        callback = new Executable.Callback<Cell>()
        {
            @Override
            public void onExecute(Cell cell)
            {
                // only the first emitted action is executed
                metaActionSCRATCHObservable.convert(SCRATCHPromise.<MetaAction<Boolean>>fromFirst())
                .onSuccess(new SCRATCHConsumer<MetaAction<Boolean>>()
                {
                    @Override
                    public void accept(MetaAction<Boolean> booleanMetaAction)
                    {
                        booleanMetaAction.execute();
                    }
                });
            }
        };
    }

    @Override
    public void onExecute(Cell target)
    {
        callback.onExecute(target);
    }
}
