/*
 * Passes items through unchanged: processItems returns the same list it received, without copying
 * it.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.ui.dynamic.cell.ItemsProcessor;

import java.util.List;

public class NoOpItemProcessor<T> implements ItemsProcessor<T, T>
{
    @Override
    public List<T> processItems(List<T> items)
    {
        return items;
    }
}
