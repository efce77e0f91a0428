/*
 * Describes an asset cell that adds two text lines, season and episode numbers guarded by a flag,
 * a show type, and a listener for data updates.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.card.ItemWithChannelLogo;

public interface AssetCell extends Cell, ItemWithChannelLogo {

    interface DataChangeListener {
        void onDataUpdated();
    }

    CellText getText1();

    CellText getText2();

    boolean hasSeriesAndEpisodeInfo();

    int getSeasonNumber();

    int getEpisodeNumber();

    void setDataChangeListener(DataChangeListener dataChangeListener);

    ShowType getShowType();
}
