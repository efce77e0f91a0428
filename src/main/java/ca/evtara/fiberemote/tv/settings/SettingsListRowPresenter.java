package ca.evtara.fiberemote.tv.settings;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

/**
 * Row of setting items: the items do not grow when focused, and the rows that are not selected
 * are not dimmed, so every setting stays readable.
 */
public class SettingsListRowPresenter extends ListRowPresenter
{
    public SettingsListRowPresenter()
    {
        super(FocusHighlight.ZOOM_FACTOR_NONE, false);
        setShadowEnabled(false);
        setSelectEffectEnabled(false);
        setKeepChildForeground(false);
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder)
    {
        super.initializeRowViewHolder(holder);
        // Settings are few per row: they are kept left aligned instead of scrolling to the center.
        ((ListRowPresenter.ViewHolder) holder).getGridView().setWindowAlignment(androidx.leanback.widget.BaseGridView.WINDOW_ALIGN_LOW_EDGE);
    }
}
