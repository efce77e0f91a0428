/*
 * Shows one critic review in a panel: an icon, the reviewer's name, an optional source name and
 * the quoted text, with the whole row navigating to the review's route when tapped. newInstance
 * inflates the critic cell layout, and the private constructor binds the four views through
 * ButterKnife. doBind reads everything from the sub-section's critic entity and installs the tap
 * handler. doUnbind cancels the icon's image request, clears the texts and removes the handler, so
 * a reused row shows nothing of its previous item.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.card.sections.cell.subsection.RottenTomatoesCriticSubSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesCritic;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolder;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class RottenTomatoesCriticSubSectionViewHolder extends PanelViewHolder<RottenTomatoesCriticSubSection> {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.reviewer_name)
    TextView reviewerName;
    @BindView(R.id.reviewer_source)
    TextView reviewerSource;
    @BindView(R.id.description)
    TextView description;

    public static RottenTomatoesCriticSubSectionViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cell_rotten_tomatoes_critic, parent, false);
        return new RottenTomatoesCriticSubSectionViewHolder(view);
    }

    private RottenTomatoesCriticSubSectionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void doBind(final RottenTomatoesCriticSubSection object,
                          final SCRATCHSubscriptionManager subscriptionManager,
                          final NavigationService flowActivityService) {

        final RottenTomatoesCritic rottenTomatoesCritic = object.getCritic();
        // The icon is handed to the inherited subSectionPresenter instead of being set directly,
        // and doUnbind pairs it with cancelling any image request on the same view.
        subSectionPresenter.bindRottenTomatoesIcon(image, rottenTomatoesCritic.getIcon());
        reviewerName.setText(rottenTomatoesCritic.getReviewerName());
        ViewHelper.setTextOrGone(reviewerSource, rottenTomatoesCritic.getSourceName());
        description.setText(rottenTomatoesCritic.getQuote());

        // The Route is built on each tap from the critic captured at bind time, after
        // blockDoubleClicks runs on the tapped view; clearing the listener in doUnbind drops that
        // captured critic.
        itemView.setOnClickListener((view) -> {
            ViewHelper.blockDoubleClicks(view);
            Route route = new Route(rottenTomatoesCritic.getReviewTargetRoute());
            flowActivityService.navigateToRoute(route, NavigationService.Transition.ANIMATED);
        });
    }

    @Override
    protected void doUnbind() {
        GoImageLoader.cancelRequest(image.getContext(), image);
        reviewerName.setText(null);
        reviewerSource.setText(null);
        description.setText(null);
        itemView.setOnClickListener(null);
    }

}
