/*
 * Draws the header of each settings row as a single title, taken from the row's HeaderItem, and
 * fades it by selection level. onCreateViewHolder inflates the header layout. onBindViewHolder
 * reads the header of the ListRow being shown and hands it to the holder. onUnbindViewHolder
 * blanks the title again, so a recycled holder never shows an old label.
 */
package ca.evtara.fiberemote.tv.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.virginmobile.tv.android.R;

public class SettingHeaderPresenter extends RowHeaderPresenter {

    /**
     * Holder for one header view; its title field is filled by ButterKnife in the constructor, so
     * bind and unbind can use it at once.
     */
    static class ViewHolder extends RowHeaderPresenter.ViewHolder {
        @BindView(R.id.title)
        TextView title;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(HeaderItem page) {
            title.setText(page.getName());
        }

        public void unbind() {
            title.setText(null);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_holder_setting_header_item, null);
        ButterKnife.bind(this, view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Every item given to this presenter must be a ListRow; any other row type fails this cast
        // with a ClassCastException.
        ListRow listRow = (ListRow) item;
        HeaderItem page = listRow.getHeaderItem();
        ((ViewHolder) viewHolder).bind(page);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ((ViewHolder) viewHolder).unbind();
    }

    /**
     * With a select level of 0.5, for example, alpha is 0.45 + 0.55 × 0.5 = 0.725.
     */
    @Override
    protected void onSelectLevelChanged(RowHeaderPresenter.ViewHolder holder) {
        // Fades the header from 45% opacity (unselected) to fully opaque (selected)
        holder.view.setAlpha(0.45f + (0.55f * holder.getSelectLevel()));
    }
}
