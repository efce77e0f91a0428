package ca.evtara.fiberemote.tv.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.RowPresenter;

import ca.virginmobile.tv.android.R;

/**
 * RowPresenter used while a page is loading. Matches the width of the screen and has no header.
 */
public class LoadingRowPresenter extends RowPresenter
{
    @Override
    protected ViewHolder createRowViewHolder(final ViewGroup parent)
    {
        setHeaderPresenter(null);
        setSelectEffectEnabled(false);

        View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_tv_loading_row, parent, false);
        // Uses the full display width in pixels, not the parent's width. For example, it is 1920
        // on a 1920-pixel-wide display.
        loadingView.getLayoutParams().width = parent.getResources().getDisplayMetrics().widthPixels;

        return new RowPresenter.ViewHolder(loadingView);
    }
}
