/*
 * Turns a list of CMS link nodes into cells. Each relative path is first rewritten against a base
 * URL, then each node is passed to a subclass's createCell.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell;

import ca.evtara.fiberemote.core.cms.entity.CmsLinkNodeImpl;
import ca.evtara.fiberemote.core.http.UrlUtils;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;

import java.util.ArrayList;
import java.util.List;

public abstract class CellDecoratorCmsLinks implements CellDecorator<CmsLinkNodeImpl> {

    protected final String itemsBaseUrl;

    protected CellDecoratorCmsLinks(String itemsBaseUrl) {
        this.itemsBaseUrl = itemsBaseUrl;
    }

    @Override
    public void createCellsFromList(List<? extends CmsLinkNodeImpl> list, CellCreatedCallback callback) {
        // The callback fires synchronously, before this method returns.
        callback.onCellsCreated(synchronousCreateCellsFromList(list));
    }

    public List<Cell> synchronousCreateCellsFromList(List<? extends CmsLinkNodeImpl> list) {
        final List<Cell> createdCells = new ArrayList<Cell>();
        for (final CmsLinkNodeImpl item : list) {

            if (UrlUtils.isRelativeUrl(item.getPath())) {
                // The item is changed in place, and plain concatenation adds no separator, so
                // itemsBaseUrl must supply one.
                item.setPath(itemsBaseUrl + item.getPath());
            }

            // The sort index is the count of cells kept so far, so skipped nodes leave no gaps: if
            // the second of three nodes yields null, the first and third get 0 and 1.
            Cell cell = createCell(item, createdCells.size());
            if (cell != null) {

                createdCells.add(cell);
            }
        }
        return createdCells;
    }

    public abstract Cell createCell(CmsLinkNodeImpl item, int sortIndex);

}
