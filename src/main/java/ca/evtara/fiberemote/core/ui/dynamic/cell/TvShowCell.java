/*
 * An asset cell subtype that declares no members beyond AssetCell.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell;

public interface TvShowCell extends AssetCell {

}
