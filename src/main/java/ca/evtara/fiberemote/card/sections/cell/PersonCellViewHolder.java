/*
 * Shows a PersonCell in a list row with a circular portrait and two text lines. Once the portrait
 * view is about to draw, the cell's artwork info for that size is fetched on the UI thread queue;
 * a missing URL or a failed download both fall back to a bundled person placeholder, also cropped
 * to a circle. Unbind cancels any pending image request and clears both texts.
 */
package ca.evtara.fiberemote.card.sections.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.ui.dynamic.cell.PersonCell;
import ca.evtara.fiberemote.view.ViewTreeObserverUtils;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class PersonCellViewHolder extends CellViewHolder<PersonCell>
{
    public static CellViewHolder newInstance(ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_cell_person, parent, false);
        return new PersonCellViewHolder(itemView);
    }

    @BindView(R.id.artwork)
    ImageView artwork;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.text1)
    TextView text1;

    /**
     * Private so rows are built only through newInstance, which inflates the person layout.
     */
    private PersonCellViewHolder(View itemView)
    {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void doBind(PersonCell asset, SCRATCHSubscriptionManager localSubscriptionManager)
    {
        // Subscribing through localSubscriptionManager ties the artwork result to this bind, which
        // unbind cancels.
        ViewTreeObserverUtils.addFirstPreDrawListener(artwork, (reqWidth, reqHeight) -> asset
                .artworkInfo(reqWidth, reqHeight, false)
                .observeOn((UiThreadDispatchQueue.newInstance()))
                .subscribe(localSubscriptionManager, artWorkInfo -> {
                    String artworkUrl = artWorkInfo.getArtworkUrl();
                    if (SCRATCHStringUtils.isNullOrEmpty(artworkUrl))
                    {
                        GoImageLoader.newInstance(R.drawable.ic_placeholder_person_table, artwork, artwork.getContext())
                                .circleCrop()
                                .loadAsBitmap();
                    }
                    else
                    {
                        // The download is resized to the requested width and height,
                        // center-cropped, then circle-cropped.
                        GoImageLoader.newInstance(artworkUrl, artwork, artwork.getContext())
                                .centerCrop()
                                .setResizeDimensions(reqWidth, reqHeight)
                                .circleCrop()
                                .startLoading(new GoImageLoader.ImageLoadingCallBack()
                                {
                                    @Override
                                    public void onSuccess()
                                    { // Nothing
                                    }

                                    @Override
                                    public void onError()
                                    {
                                        // A failed download shows the same circular placeholder as
                                        // a missing URL, so a failed load looks the same as an
                                        // absent one.
                                        GoImageLoader.newInstance(R.drawable.ic_placeholder_person_table, artwork, artwork.getContext())
                                                .circleCrop()
                                                .loadAsBitmap();
                                    }
                                });

                    }
                }));
        this.cellPresenter.bindCellText(this.title, asset.getTitleText());
        this.cellPresenter.bindCellText(this.text1, asset.getSubtitleText());
    }

    @Override
    public void doUnbind()
    {
        // Cancelling the request keeps a late download from landing in a row already reused for
        // another person; the image itself is not cleared here.
        GoImageLoader.cancelRequest(artwork.getContext(), artwork);
        this.title.setText(null);
        this.text1.setText(null);
    }
}
