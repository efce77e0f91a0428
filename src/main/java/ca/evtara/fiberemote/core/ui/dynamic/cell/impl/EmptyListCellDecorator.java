/*
 * Decorator that ignores its input list and reports an empty list of cells to the callback at
 * once.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;

import java.util.Collections;
import java.util.List;

public class EmptyListCellDecorator<T> implements CellDecorator<T>
{
    @Override
    public void createCellsFromList(List<? extends T> list, final CellCreatedCallback callback)
    {
        callback.onCellsCreated(Collections.emptyList());
    }
}
