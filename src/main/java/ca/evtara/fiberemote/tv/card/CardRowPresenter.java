/*
 * Full-width details overview row presenter that recolors the action row and details frame
 * whenever a row view holder is created. It also adapts the layout when the card's layout hint is
 * NO_ACTION_BUTTONS. In that case createRowViewHolder collapses the action area to a transparent
 * 1-pixel strip. onLayoutLogo then pushes the logo view down in the half state to take the space
 * the buttons would have used.
 */
package ca.evtara.fiberemote.tv.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.DetailsOverviewLogoPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import ca.evtara.fiberemote.core.card.tv.TvCardDecorator;
import ca.virginmobile.tv.android.R;

public class CardRowPresenter extends FullWidthDetailsOverviewRowPresenter
{
    /**
     * Fixed for the presenter's lifetime, so every row view it creates follows the same layout.
     */
    private final TvCardDecorator.LayoutHint layoutHint;

    public CardRowPresenter(Presenter actionsPresenter, DetailsOverviewLogoPresenter detailsPresenter, TvCardDecorator.LayoutHint layoutHint)
    {
        super(actionsPresenter, detailsPresenter);
        this.layoutHint = layoutHint;
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent)
    {
        RowPresenter.ViewHolder viewHolder = super.createRowViewHolder(parent);
        View actionsRowDetails = viewHolder.view.findViewById(R.id.details_overview_actions_background);
        actionsRowDetails.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.card_actions_row_background));
        View detailsBackground = viewHolder.view.findViewById(R.id.details_frame);
        detailsBackground.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.card_details_view_background));
        // Turns off outline clipping so child views are not cut to the details frame's shape.
        detailsBackground.setClipToOutline(false);
        if (layoutHint == TvCardDecorator.LayoutHint.NO_ACTION_BUTTONS)
        {
            // Replaces the color set above, so in this layout the collapsed strip shows nothing.
            actionsRowDetails.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.transparent));
            //Collapse actionsRowDetails to a minimal height
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionsRowDetails.getLayoutParams();
            // A 1-pixel height keeps the view in the layout while hiding it; the cast assumes its
            // parent is a LinearLayout.
            params.height = 1;
            actionsRowDetails.setLayoutParams(params);
        }
        return viewHolder;
    }

    @Override
    protected void onLayoutLogo(ViewHolder vh, int oldPosition, boolean logoChanged)
    {
        // The base layout runs first so the margin set here overrides what it chose.
        super.onLayoutLogo(vh, oldPosition, logoChanged);
        if (layoutHint == TvCardDecorator.LayoutHint.NO_ACTION_BUTTONS)
        {
            View descriptionView = vh.getLogoViewHolder().view;
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) descriptionView.getLayoutParams();
            // Only the half state gets the new top margin, equal to the blank-height dimension
            // plus the description top margin; in other states the existing params are set back
            // unchanged.
            if (vh.getState() == FullWidthDetailsOverviewRowPresenter.STATE_HALF)
            {
                //Set logo view top margin, because action row is collapsed without action buttons
                layoutParams.topMargin = descriptionView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_blank_height) + descriptionView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_description_margin_top);
            }
            descriptionView.setLayoutParams(layoutParams);
        }
    }
}
