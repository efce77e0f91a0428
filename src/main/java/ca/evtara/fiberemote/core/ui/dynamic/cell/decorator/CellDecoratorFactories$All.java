/*
 * Merges the four per-item-type cell decorator factory interfaces into one type that a single
 * implementation can provide.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.decorator;

public interface CellDecoratorFactories$All extends CellDecoratorFactories$ForEpgChannelTimeshift,
        CellDecoratorFactories$ForProgramSearchResultItem, CellDecoratorFactories$ForPvrItem, CellDecoratorFactories$ForAssetSearchResultItem {
}
