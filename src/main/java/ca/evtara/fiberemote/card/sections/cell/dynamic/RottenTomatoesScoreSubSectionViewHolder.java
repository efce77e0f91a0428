/*
 * Shows critic and audience scores side by side, each as an icon plus a percentage, above a link
 * to the asset's reviews. newInstance inflates the score cell layout, and the private constructor
 * binds the five views through ButterKnife. doBind takes everything from the sub-section's score
 * data: icons and percentages go through the inherited subSectionPresenter, and the link label and
 * tap handler come from the HyperlinkSubSection the data carries. doUnbind cancels both icon image
 * requests and clears the texts and the link's handler.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.card.cardsection.subsections.HyperlinkSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.RottenTomatoesScoreSubSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesScore;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolder;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class RottenTomatoesScoreSubSectionViewHolder extends PanelViewHolder<RottenTomatoesScoreSubSection> {

    @BindView(R.id.critic_image)
    ImageView criticImage;
    @BindView(R.id.critic_percentage_score)
    TextView criticPercentageScore;
    @BindView(R.id.audience_image)
    ImageView audienceImage;
    @BindView(R.id.audience_percentage_score)
    TextView audiencePercentageScore;
    @BindView(R.id.hyperlink)
    TextView hyperlink;

    public static RottenTomatoesScoreSubSectionViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cell_rotten_tomatoes_scores, parent, false);
        return new RottenTomatoesScoreSubSectionViewHolder(view);
    }

    private RottenTomatoesScoreSubSectionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void doBind(final RottenTomatoesScoreSubSection object,
                          final SCRATCHSubscriptionManager subscriptionManager,
                          final NavigationService flowActivityService) {

        final RottenTomatoesScore data = object.getData();
        subSectionPresenter.bindRottenTomatoesIcon(criticImage, data.getCriticIcon());
        subSectionPresenter.bindInteger(criticPercentageScore, data.getCriticPercentage());
        subSectionPresenter.bindRottenTomatoesIcon(audienceImage, data.getAudienceIcon());
        subSectionPresenter.bindInteger(audiencePercentageScore, data.getAudienceScorePercentage());

        // Unlike HyperlinkSubSectionViewHolder, a tap here does not run the sub-section's link
        // command. It builds a Route from the target route and navigates with an animated
        // transition, and clickability is not tied to any canExecute state.
        HyperlinkSubSection assetReviewsHyperlinkSubSection = data.getAssetReviewsHyperlink();
        hyperlink.setText(assetReviewsHyperlinkSubSection.getLabel());
        hyperlink.setOnClickListener((view) -> {
            ViewHelper.blockDoubleClicks(view);
            Route route = new Route(assetReviewsHyperlinkSubSection.getTargetRoute());
            flowActivityService.navigateToRoute(route, NavigationService.Transition.ANIMATED);
        });
        // Gives the link the same localized link role description that
        // HyperlinkSubSectionViewHolder uses, so accessibility services announce both links alike.
        ViewCompat.setAccessibilityDelegate(hyperlink, AccessibilityDelegates.builder()
                .roleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_LINK.get())
                .build());
    }

    @Override
    public void doUnbind() {
        // Each icon view gets its own cancel call, and clearing the listener releases the
        // sub-section and navigation service the lambda captured, so a recycled row keeps neither.
        GoImageLoader.cancelRequest(criticImage.getContext(), criticImage);
        GoImageLoader.cancelRequest(audienceImage.getContext(), audienceImage);
        criticPercentageScore.setText(null);
        audiencePercentageScore.setText(null);
        hyperlink.setText(null);
        hyperlink.setOnClickListener(null);
    }

}
