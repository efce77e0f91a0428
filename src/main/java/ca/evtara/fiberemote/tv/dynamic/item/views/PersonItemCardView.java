/*
 * Card for a person: its lines are centered, its artwork container uses a fixed person height, and
 * after inflation on the UI thread its background shows a circle-cropped placeholder picture at
 * the background's size.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import ca.evtara.fiberemote.core.artwork.RatioCalculator;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.uitree.UILockableQueue;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.imageloader.ImageFlowBinder;

public class PersonItemCardView extends ContentItemCardView {
    int height;

    public PersonItemCardView(Context context, FlowPanel flowPanel, ImageFlowBinder imageFlowBinder, RatioCalculator calculator) {
        super(context, flowPanel, imageFlowBinder, calculator);
    }

    @Override
    public void init(UILockableQueue uiLockQueue) {
        super.init(uiLockQueue);
        // The layout built in the parent constructor is discarded and replaced with one whose
        // lines are centered.
        this.contentItemLayout = ContentItemLayoutFactory.newInstance(getContext(), textViewProvider, panel, Gravity.CENTER);
    }

    @Override
    protected void onInflateFinishedSync(View view) {
        // This is set before the super call because the parent's onInflateFinishedSync calls
        // calculateHeight, which returns this field; reversing the order would size the card with
        // a height of 0.
        height = getContext().getResources().getDimensionPixelSize( R.dimen.content_item_person_height);
        super.onInflateFinishedSync(view);
    }

    @Override
    protected void onInflateFinishedUiThread(View view) {
        super.onInflateFinishedUiThread(view);

        // View.setForeground on a plain View exists only from API 23, so older devices get no
        // foreground drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            artworkContainer.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.content_item_person_foreground, null));
        }

        int placeholderResId = CoreResourceMapper.getResourceForApplicationResource(ApplicationResource.PLACEHOLDER_CELEBRITY_PICTURE, ratioCalculator);

        // Loaded at the background's size, which the parent set to match the artwork container.
        GoImageLoader.newInstance(placeholderResId, background, getContext())
                .centerCrop()
                .setResizeDimensions(background.getLayoutParams().width, background.getLayoutParams().height)
                .circleCrop().loadAsBitmap();
    }

    @Override
    protected int calculateHeight() {
        return height;
    }
}
