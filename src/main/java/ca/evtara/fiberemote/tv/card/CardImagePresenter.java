/*
 * Builds the artwork view for a details overview row. It takes the logo ImageView made by the base
 * presenter and sizes it to the full artwork dimensions read once in the constructor. It anchors
 * the image at the start and clips it to rounded corners. isBoundToImage always returns true, so
 * the row treats the view as holding an image whatever is bound.
 */
package ca.evtara.fiberemote.tv.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.DetailsOverviewLogoPresenter;
import androidx.leanback.widget.DetailsOverviewRow;

import ca.evtara.fiberemote.tv.dynamic.item.views.RoundedRectOutlineProvider;
import ca.virginmobile.tv.android.R;

public class CardImagePresenter extends DetailsOverviewLogoPresenter
{
    /**
     * Pixel sizes read from the dimension provider at construction; every view this presenter
     * creates later uses these same values.
     */
    private final int width;
    private final int height;

    public CardImagePresenter(CardArtworkDimensionProvider dimensionProvider)
    {
        this.width = dimensionProvider.fullWidth();
        this.height = dimensionProvider.fullHeight();
    }

    @Override
    public View onCreateView(ViewGroup parent)
    {
        ImageView imageView = (ImageView) super.onCreateView(parent);
        // Lifting the max bounds keeps the view from capping the fixed layout width and height set
        // below.
        imageView.setMaxWidth(Integer.MAX_VALUE);
        imageView.setMaxHeight(Integer.MAX_VALUE);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        // The cast assumes the parent supplies margin layout params; clearing the left margin
        // makes the artwork sit flush with its container.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        layoutParams.leftMargin = 0;
        imageView.setLayoutParams(layoutParams);
        int cornerRadius = imageView.getResources().getDimensionPixelSize(R.dimen.lb_rounded_rect_corner_radius);
        imageView.setOutlineProvider(new RoundedRectOutlineProvider(cornerRadius));
        // Without clipping, the rounded outline would only shape shadows, and the image would
        // still draw square corners.
        imageView.setClipToOutline(true);
        return imageView;
    }

    @Override
    public boolean isBoundToImage(ViewHolder holder, DetailsOverviewRow row)
    {
        return true;
    }
}
