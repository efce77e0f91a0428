/*
 * Keeps the normal row header view but never shows it. The view is created and bound as usual,
 * then set to GONE.
 */
package ca.evtara.fiberemote.tv.dynamic;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

/**
 * A {@link RowHeaderPresenter} whose header view is always hidden.
 */
public class NoHeaderPresenter extends RowHeaderPresenter
{
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent)
    {
        Presenter.ViewHolder viewHolder = super.onCreateViewHolder(parent);
        viewHolder.view.setVisibility(View.GONE);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item)
    {
        // A null item is passed on, so no row data reaches the header. The view is hidden again
        // after the superclass bind, whatever visibility that bind applied.
        super.onBindViewHolder(viewHolder, null);
        viewHolder.view.setVisibility(View.GONE);
    }
}
