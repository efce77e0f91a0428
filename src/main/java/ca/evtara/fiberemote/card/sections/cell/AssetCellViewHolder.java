/*
 * Shows an AssetCell in a list row: it inflates the asset cell layout, binds its five views by ID,
 * and on bind hands the artwork, channel logo and three text lines to the shared CellPresenter.
 * Image loads started during bind are subscribed through the local subscription manager. Unbind
 * cancels the pending artwork load and clears the logo and texts so a recycled row shows nothing
 * stale.
 */
package ca.evtara.fiberemote.card.sections.cell;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.artwork.view.ArtworkView;
import ca.evtara.fiberemote.core.ui.dynamic.cell.AssetCell;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class AssetCellViewHolder extends CellViewHolder<AssetCell>
{
    /**
     * Inflates with attachToRoot false, since the RecyclerView attaches the row itself.
     */
    public static CellViewHolder newInstance(ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_cell_asset, parent, false);
        return new AssetCellViewHolder(itemView);
    }

    @BindView(R.id.artwork)
    ImageView artwork;

    @BindView(R.id.channel_artwork)
    ArtworkView channelArtwork;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.text1)
    TextView text1;

    @BindView(R.id.text2)
    TextView text2;

    protected AssetCellViewHolder(View itemView)
    {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.channelArtwork.setPlaceHolderGravity(Gravity.START);
    }

    @Override
    protected void doBind(AssetCell asset, SCRATCHSubscriptionManager localSubscriptionManager)
    {
        this.cellPresenter.bindArtwork(localSubscriptionManager, this.artwork, asset);
        // The title view is passed along so the presenter can switch it between a single line and
        // wrapping, depending on whether a logo URL exists.
        this.cellPresenter.bindChannelArtwork(localSubscriptionManager, this.channelArtwork, this.title, asset);
        this.cellPresenter.bindCellText(this.title, asset.getTitleText());
        this.cellPresenter.bindCellText(this.text1, asset.getText1());
        this.cellPresenter.bindCellText(this.text2, asset.getText2());
    }

    @Override
    public void doUnbind()
    {
        GoImageLoader.cancelRequest(artwork.getContext(), artwork);
        this.channelArtwork.prepareForReuse();
        this.title.setText(null);
        this.text1.setText(null);
        this.text2.setText(null);
    }
}
