/*
 * Shows one critic review in a panel cell, reading the reviewer name, source name and quote from
 * the CinocheCritic held by the sub-section. doBind fills the three TextViews and doUnbind empties
 * them, so a reused cell starts blank.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.card.sections.cell.subsection.CinocheCriticSubSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.vod.entity.CinocheCritic;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolder;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class CinocheCriticSubSectionViewHolder extends PanelViewHolder<CinocheCriticSubSection> {

    @BindView(R.id.reviewer_name)
    TextView reviewerName;
    @BindView(R.id.reviewer_source)
    TextView reviewerSource;
    @BindView(R.id.description)
    TextView description;

    /**
     * Returns the concrete holder type; its layout is inflated without being attached to parent.
     */
    public static CinocheCriticSubSectionViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cell_cinoche_critic, parent, false);
        return new CinocheCriticSubSectionViewHolder(view);
    }

    private CinocheCriticSubSectionViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    protected void doBind(CinocheCriticSubSection criticSubSection, SCRATCHSubscriptionManager scratchSubscriptionManager, NavigationService navigationService) {
        // getCritic is used without a null check, so the sub-section must carry a critic.
        CinocheCritic critic = criticSubSection.getCritic();

        reviewerName.setText(critic.getReviewerName());
        // The source is the only field passed through ViewHelper.setTextOrGone; the name and the
        // quote are set exactly as given.
        ViewHelper.setTextOrGone(reviewerSource, critic.getSourceName());
        description.setText(critic.getQuote());
    }

    @Override
    protected void doUnbind() {
        reviewerName.setText(null);
        reviewerSource.setText(null);
        description.setText(null);
    }
}
