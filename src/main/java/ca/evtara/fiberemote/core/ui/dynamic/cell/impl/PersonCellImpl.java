/*
 * A cell that adds a details-style subtitle to the title, artwork and selection callback handled
 * by CellImpl.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.card.impl.CardArtworkManager;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.PersonCell;

public class PersonCellImpl extends CellImpl implements PersonCell
{
    protected final CellTextImpl subtitleText;
    public PersonCellImpl(String transactionId, String subtitle, String title, CardArtworkManager artworkManager, Executable.Callback<Cell> onSelectedCallback)
    {
        // The subtitle is wrapped in a CellTextImpl once, at construction, and the same instance
        // is returned on every call.
        super(transactionId, title, artworkManager, onSelectedCallback);
        this.subtitleText = new CellTextImpl(subtitle, CellText.Style.DETAILS, 1);
    }

    @Override
    public CellText getSubtitleText()
    {
        return subtitleText;
    }
}
