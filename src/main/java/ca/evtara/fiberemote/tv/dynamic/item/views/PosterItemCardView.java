/*
 * Card for poster artwork: its height switches between a normal and a large dimension according to
 * the panel's item size, and its background starts with a grey movie placeholder after inflation.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import ca.evtara.fiberemote.core.artwork.RatioCalculator;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinder;

@SuppressLint("ViewConstructor")
public class PosterItemCardView extends ContentItemCardView {

    int height;
    int largeHeight;

    public PosterItemCardView(Context context, FlowPanel flowPanel, ImageFlowBinder imageFlowBinder, RatioCalculator calculator) {
        super(context, flowPanel, imageFlowBinder, calculator);
        this.height = context.getResources().getDimensionPixelSize(R.dimen.content_item_poster_height);
        this.largeHeight = context.getResources().getDimensionPixelSize(R.dimen.content_item_poster_large_height);
    }

    @Override
    protected int calculateHeight() {
        // LARGE panels use content_item_poster_large_height, and any other size uses
        // content_item_poster_height.
        return panel.itemSize() == FlowPanel.ItemSize.LARGE ? largeHeight : height;
    }

    @Override
    protected void onInflateFinishedSync(View view) {
        super.onInflateFinishedSync(view);
        // Runs after the super call so the background field has already been looked up and sized.
        background.setImageResource(CoreResourceMapper.getResourceForApplicationResource(ApplicationResource.PLACEHOLDER_MOVIE_GREY, ratioCalculator));
    }

}
