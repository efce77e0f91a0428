/*
 * A cell that adds a subtitle text to the base Cell contract.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell;

public interface PersonCell extends Cell {
    CellText getSubtitleText();
}
