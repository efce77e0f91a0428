package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;

import java.util.ArrayList;
import java.util.List;

/**
 * A decorator that builds all cells on the calling thread and reports them in one callback, even
 * for an empty list.
 */
public abstract class SynchronousCellDecorator<T> implements CellDecorator<T>
{
    @Override
    public void createCellsFromList(List<? extends T> listToDecorate, CellCreatedCallback cellCreatedCallback)
    {
        List<Cell> cells = synchronousCreateCellsFromList(listToDecorate);
        cellCreatedCallback.onCellsCreated(cells);
    }

    protected List<Cell> synchronousCreateCellsFromList(List<? extends T> listToDecorate)
    {
        List<Cell> result = new ArrayList<>(listToDecorate.size());
        for (T item : listToDecorate)
        {
            // The index is the position among created cells. Items A, B, C with B giving null
            // produce indices 0 for A and 1 for C.
            Cell cell = createCell(item, result.size());
            if (cell != null)
            {
                result.add(cell);
            }
        }
        return result;
    }

    /**
     * used to create the cell to decorate the object, returns null if we cannot create a cell
     * index is the cell's index in the list of cells that will be passed to the calling object
     */
    protected abstract Cell createCell(T object, int index);
}
